package com.cybeVan.android;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import java.io.File;

/**
 * Main screen: the menu (Recents, Projects, Archive, Trash) beside two panels. The first panel
 * shows the checked menu entry (or a search result), the second the contents of what is tapped
 * there; the second panel is hidden while empty.
 */
public class CTActivity extends AppCompatActivity {

	/**
	 * Lite edition flag; this build is the full edition.
	 */
	public static boolean ctle = false;

	/**
	 * These are static and set only in onCreate, so other classes can use them only after this
	 * activity has been created.
	 */
	public static File documentsDirectory;
	public static File dataDirectory;
	public static File projectsDirectory;
	public static File libraryDirectory;
	public static File trashDirectory;

	/**
	 * Lite edition only: shown while the thumbnails are prepared; ThumbsGenerator dismisses it.
	 */
	public static Dialog firstAccessDialog;

	private MenuFragment menuFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Projects, Library and Trash are separate folders under documents; ThumbsGenerator
		// treats any path with "/Library" as library content.
		documentsDirectory = getExternalFilesDir(null);
		// Data is kept in internal storage; Projects, Library and Trash are kept in the external
		// files directory.
		dataDirectory = new File(getFilesDir(), "data");
		projectsDirectory = new File(documentsDirectory, "Projects");
		libraryDirectory = new File(documentsDirectory, "Library");
		trashDirectory = new File(documentsDirectory, "Trash");
		// mkdirs leaves existing folders as they are, so this is harmless on every launch.
		documentsDirectory.mkdirs();
		dataDirectory.mkdirs();
		projectsDirectory.mkdirs();
		libraryDirectory.mkdirs();
		trashDirectory.mkdirs();

		// Must come before findFragmentById, because the menu fragment and the panels are declared
		// in this layout.
		setContentView(R.layout.ct_activity);

		// The menu's list is in single-choice mode (its layout), so the entry shown stays checked.
		menuFragment = (MenuFragment) getFragmentManager().findFragmentById(R.id.menu_fragment);

		// Counted on every onCreate, which includes each recreation of the activity.
		Preferences.incrementAccessCounter(this);

		if (ctle) {
			// Must exist before ThumbsGenerator finds every thumbnail in place.
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("Preparing drawings, please wait...");
			dialog.setCancelable(false);
			dialog.show();
			firstAccessDialog = dialog;
		}

		new ThumbsGenerator(this, documentsDirectory).start();

		// The license screen opens over this one each time while the preference is still set.
		if (Preferences.getShowEULA(this)) {
			startActivity(new Intent(this, LicenseAgreementActivity.class));
		}
	}

	public void showRecents() {
		checkMenuEntry(MenuFragment.MENU_RECENTS);
		showInFirstPanel(new RecentsFragment());
	}

	/**
	 * project selects that project (and shows its drawings); drawingPath scrolls its drawings to
	 * that drawing. Both may be null.
	 */
	public void showProjects(Project project, String drawingPath) {
		checkMenuEntry(MenuFragment.MENU_PROJECTS);
		showInFirstPanel(ProjectsFragment.newInstance(project, drawingPath));
	}

	/**
	 * project, when not null, is selected and its drawings shown.
	 */
	public void showArchive(Project project) {
		checkMenuEntry(MenuFragment.MENU_ARCHIVE);
		showInFirstPanel(ArchivedProjectsFragment.newInstance(project));
	}

	public void showTrash() {
		checkMenuEntry(MenuFragment.MENU_TRASH);
		showInFirstPanel(TrashFragment.newInstance(null));
	}

	/**
	 * Shows the contents of a trashed project beside the trash.
	 */
	public void showTrash(File project) {
		showInSecondPanel(TrashFragment.newInstance(project));
	}

	/**
	 * Shows the checked menu entry's panel again, freshly loaded, and clears the second panel.
	 */
	public void showFirstPanel() {
		// If no menu entry is checked, no case matches and the panels stay as they are.
		switch (menuFragment.getCheckedItemPosition()) {
			case MenuFragment.MENU_RECENTS:
				showRecents();
				break;
			case MenuFragment.MENU_PROJECTS:
				showProjects(null, null);
				break;
			case MenuFragment.MENU_ARCHIVE:
				showArchive(null);
				break;
			case MenuFragment.MENU_TRASH:
				showTrash();
				break;
		}
	}

	public void showDrawingsAsGrid(File project, String drawingPath) {
		showInSecondPanel(DrawingsFragment.newInstance(project, drawingPath, DrawingsFragment.SHOW_AS_GRID));
	}

	public void showDrawingsAsList(File project, String drawingPath) {
		showInSecondPanel(DrawingsFragment.newInstance(project, drawingPath, DrawingsFragment.SHOW_AS_LIST));
	}

	public void showArchivedDrawingsAsGrid(File project) {
		showInSecondPanel(ArchivedDrawingsFragment.newInstance(project, ArchivedDrawingsFragment.SHOW_AS_GRID));
	}

	public void showArchivedDrawingsAsList(File project) {
		showInSecondPanel(ArchivedDrawingsFragment.newInstance(project, ArchivedDrawingsFragment.SHOW_AS_LIST));
	}

	public void showSearchProjects(String searchText) {
		showInFirstPanel(SearchProjectsFragment.newInstance(searchText));
	}

	public void showSearchArchive(String searchText) {
		showInFirstPanel(SearchArchiveFragment.newInstance(searchText));
	}

	public void startEditor(Drawing drawing) {
		startEditor(drawing, false);
	}

	/**
	 * Opens the drawing read-only (archived and trashed drawings).
	 */
	public void startEditorViewerOnly(Drawing drawing) {
		startEditor(drawing, true);
	}

	/**
	 * The editor receives an absolute path, so it does not depend on the directory statics.
	 */
	private void startEditor(Drawing drawing, boolean viewerOnly) {
		Intent intent = new Intent(this, CTEditorActivity.class);
		intent.putExtra(CTEditorActivity.INTENT_EXTRA_FILE_PATH, drawing.getFile().getAbsolutePath());
		intent.putExtra(CTEditorActivity.INTENT_EXTRA_VIEWER_ONLY, viewerOnly);
		startActivity(intent);
	}

	/**
	 * Keeps the menu's checked entry on the panel shown, also when another panel leads there (e.g.
	 * a recent drawing's project), so showFirstPanel returns to it.
	 */
	private void checkMenuEntry(int position) {
		((ListView) findViewById(R.id.menu_list)).setItemChecked(position, true);
	}

	/**
	 * The second panel is cleared in the same transaction, so contents from the previous entry do
	 * not stay beside the new one.
	 */
	private void showInFirstPanel(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.first_panel, fragment);
		Fragment secondPanelFragment = getFragmentManager().findFragmentById(R.id.second_panel);
		if (secondPanelFragment != null) {
			transaction.remove(secondPanelFragment);
		}
		transaction.commit();
		// The panel is hidden at once, even though the commit itself runs later.
		findViewById(R.id.second_panel).setVisibility(View.GONE);
	}

	private void showInSecondPanel(Fragment fragment) {
		// Each call replaces whatever the second panel held before.
		getFragmentManager().beginTransaction().replace(R.id.second_panel, fragment).commit();
		findViewById(R.id.second_panel).setVisibility(View.VISIBLE);
	}
}
