package com.cybeVan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.ActionMenuView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the main screen tests (not a test itself): folders and drawings made on disk,
 * CTActivity started as the launcher starts it, and taps on its lists, menus, dialogs and action
 * modes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MainScreenBase {

	/**
	 * Fragment container ids of the two panels, used with panel() and list().
	 */
	static final int FIRST = R.id.first_panel;
	static final int SECOND = R.id.second_panel;

	CTActivity activity;

	/** A file under the app's documents folder, e.g. "Projects/p/a.dwg". */
	static File file(String path) {
		// Under the app's external files folder, which CTActivity.documentsDirectory points to in
		// assertGalleryOpens.
		return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), path);
	}

	/** A drawing (any non-empty file) last modified at the given time. */
	static File drawing(String path, long modified) throws IOException {
		File file = file(path);
		file.getParentFile().mkdirs();
		// The path as content keeps the file non-empty, which matters because empty files get no
		// thumbnails.
		Files.write(file.toPath(), path.getBytes());
		// Set after writing, since the write itself stamps the current time; recents are ordered
		// by this time.
		file.setLastModified(modified);
		return file;
	}

	/** Starts the main screen; the licence agreement it asks for on a first run is left aside. */
	CTActivity start() {
		activity = Robolectric.buildActivity(CTActivity.class).setup().get();
		idle();
		// Drops the licence agreement that a first run starts, so later checks of started
		// activities see only what the test caused.
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits a bounded while for what a background thread does, running what it posts. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 × 50 ms = 10 s. Idling each round runs what the background thread posted to
		// the main looper, and the final assert fails on timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	Fragment panel(int panel) {
		return activity.getFragmentManager().findFragmentById(panel);
	}

	/** The list or grid shown in a panel. */
	AdapterView<?> list(int panel) {
		View view = panel(panel).getView();
		View list = view.findViewById(R.id.list);
		// A panel shows either a list or a grid; the list is taken when both exist.
		return (AdapterView<?>) (list != null ? list : view.findViewById(R.id.grid));
	}

	/** Taps a main menu entry (MenuFragment.MENU_*). */
	void menu(int entry) {
		tap((AdapterView<?>) activity.findViewById(R.id.menu_list), entry);
	}

	/** Taps an options menu item. */
	void option(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(null, position, 0);
		idle();
	}

	/** The names of the projects and drawings listed. */
	static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Every item must be a Project or a Drawing; any other item fails the cast.
			names.add(item instanceof Project ? ((Project) item).getName() : ((Drawing) item).getName());
		}
		return names;
	}

	static int row(AdapterView<?> list, String name) {
		int position = names(list).indexOf(name);
		// The message names the missing row.
		assertTrue(name + " listed", position >= 0);
		return position;
	}

	/** The row of that name as its adapter makes it. */
	static View rowView(AdapterView<?> list, String name) {
		// A fresh row made without a recycled view; taps on it reach the listeners the adapter
		// sets, not a row on screen.
		return list.getAdapter().getView(row(list, name), null, list);
	}

	/** Taps a row's button, then the item of the popup menu it shows. */
	static void popup(AdapterView<?> list, String name, int button, int item) {
		rowView(list, name).findViewById(button).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The popup is not really shown, so its listener is called directly with the chosen item.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		idle();
	}

	/** Taps a row's check box (several rows checked start the action mode). */
	static void check(AdapterView<?> list, String name, int checkBox) {
		rowView(list, name).findViewById(checkBox).performClick();
		idle();
	}

	/** Taps an item of the action mode's bar. */
	void actionItem(int id) {
		ViewGroup bar = activity.findViewById(android.support.v7.appcompat.R.id.action_context_bar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ActionMenuView) {
				// Fails unless a menu view in the bar handles the item.
				assertTrue(((ActionMenuView) bar.getChildAt(i)).getMenu().performIdentifierAction(id, 0));
			}
		}
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types the text into the latest dialog's field and taps its positive button. */
	static AlertDialog answer(int field, String text) {
		AlertDialog dialog = dialog();
		((EditText) dialog.findViewById(field)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return dialog;
	}

	void assertEditor(File drawing, boolean viewerOnly) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CTEditorActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(drawing.getAbsolutePath(), intent.getStringExtra(CTEditorActivity.INTENT_EXTRA_FILE_PATH));
		// The default is the opposite of the expected value, so a missing extra fails.
		assertEquals(viewerOnly, intent.getBooleanExtra(CTEditorActivity.INTENT_EXTRA_VIEWER_ONLY, !viewerOnly));
	}

	/** The streams of the share intent in the chooser started next (waiting for one from a thread). */
	List<Uri> shared() throws InterruptedException {
		// The share intent is started from a background thread, hence the wait.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		return share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	}

	/** Waits for the exported image and the dialog saying so. */
	static void assertExported(File png) throws InterruptedException {
		// Both conditions are needed: the file has content, and the latest dialog has the title
		// "Images exported".
		waitFor(() -> png.length() > 0 && dialog() != null
				&& "Images exported".equals(String.valueOf(shadowOf(dialog()).getTitle())));
	}

	/** Taps the export dialog's "open gallery": the folder of the images opens, as PNG images. */
	void assertGalleryOpens() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(CTActivity.documentsDirectory), view.getData());
		assertEquals("image/png", view.getType());
	}
}
