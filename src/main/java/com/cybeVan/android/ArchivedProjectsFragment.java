/*
 * Shows the archived projects in a single-choice list and routes taps and menu actions to the
 * hosting CTActivity. onCreate builds the archived-kind ProjectsHandler, onCreateView binds its
 * project list to a ProjectsAdapter, and onActivityCreated can select a project passed by path. A
 * tap asks the activity to fill the second panel and rebuilds the options menu, which carries the
 * project submenu only while a row is checked. Restore and remove change the handler first, then
 * have the activity rebuild the first panel.
 */
package com.cybeVan.android;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

/**
 * Lists archived projects; a tap shows the project's drawings read-only, and the checked project
 * can be restored or removed to the trash. The list position is the index into the handler's list.
 */
public class ArchivedProjectsFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Null until onCreateView runs, which is why onCreateOptionsMenu checks it before use.
	 */
	private ListView listView;
	private TextView noProjectsView;
	/**
	 * Built in onCreate, before onCreateView reads its project list.
	 */
	private ProjectsHandler projectsHandler;

	/**
	 * project may be null; when given, it is selected once the list is shown.
	 */
	public static ArchivedProjectsFragment newInstance(Project project) {
		ArchivedProjectsFragment f = new ArchivedProjectsFragment();

		Bundle args = new Bundle();
		if (project != null) {
			// Only the absolute path goes into the bundle; onActivityCreated builds a new Project
			// from it and looks it up by position.
			args.putString("projectPath", project.getFile().getAbsolutePath());
		}
		// The bundle is set even when empty, so getArguments() in onActivityCreated is never null;
		// the key is just absent.
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		projectsHandler = new ProjectsHandler(ProjectsHandler.KIND_ARCHIVED);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list, container, false);
		listView = (ListView) v.findViewById(R.id.list);
		noProjectsView = (TextView) v.findViewById(R.id.no_list_items);
		// onItemClick reads getProjects().get(position), so the adapter's rows must stay in the
		// same order as the handler's list.
		ProjectsAdapter projectsAdapter = new ProjectsAdapter(this,
				projectsHandler.getProjects());
		listView.setAdapter(projectsAdapter);
		// Single choice lets getCheckedItemPosition name the one project that restore and remove
		// act on.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);

		// Must follow setAdapter, since it decides visibility from the list's item count.
		showProperView();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String projectPath = getArguments().getString("projectPath");
		if (projectPath != null) {
			Project project = new Project(new File(projectPath));
			int projectIndex = projectsHandler.positionOf(project);
			// positionOf gives -1 when the path no longer matches an archived project; then
			// nothing is selected. In single-choice mode the simulated tap also checks the row.
			if (projectIndex > -1) {
				// Simulates a tap, which shows that project's drawings.
				listView.performItemClick(null, projectIndex, 0);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.archived_projects, menu);

		// The per-project actions appear while a project is checked; onItemClick invalidates the
		// menu after each selection.
		if (listView != null && listView.getCheckedItemCount() > 0) {
			SubMenu submenu = menu.addSubMenu(R.string.project);
			// The submenu's own item is forced onto the action bar rather than into the overflow.
			submenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			inflater.inflate(R.menu.archived_projects_item, submenu);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		int itemId = item.getItemId();
		if (itemId == R.id.action_search_archive) {
			searchArchive();
			handled = true;
		} else if (itemId == R.id.action_restore_project) {
			// Reached only from the submenu, which exists only while a row is checked, so the
			// position is a valid index.
			restoreProject(getCheckedItemPosition());
			handled = true;
		} else if (itemId == R.id.action_remove_archived_project) {
			removeProject(getCheckedItemPosition());
			handled = true;
		}

		if (!handled) {
			// Items not handled here fall through to the default handling.
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private void showProperView() {
		// INVISIBLE rather than GONE keeps the layout space of whichever view is hidden.
		if (listView.getCount() == 0) {
			listView.setVisibility(View.INVISIBLE);
			noProjectsView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noProjectsView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// The list position is used directly as the index into the handler's list.
		File projectFile = projectsHandler.getProjects().get(position).getFile();
		// ctle is false in this build, so the grid form is shown.
		if (CTActivity.ctle) {
			((CTActivity) getActivity()).showArchivedDrawingsAsList(projectFile);
		} else {
			((CTActivity) getActivity()).showArchivedDrawingsAsGrid(projectFile);
		}

		// Rebuilds the menu so the project submenu appears now that a row is checked.
		getActivity().invalidateOptionsMenu();
	}

	public void searchArchive() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				getActivity());
		dialogBuilder.setTitle("Search...");
		dialogBuilder
				.setMessage("Look for archived projects or drawings containing:");

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.input_dialog, null);
		final EditText input = (EditText) view
				.findViewById(R.id.dialog_input);
		TextView info = ((TextView) view.findViewById(R.id.dialog_info));
		info.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.info_dark, 0, 0, 0);
		info.setText("Tip: leave blank to get all elements.");

		dialogBuilder.setView(view);

		dialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// An empty string is passed on as is; the dialog's tip states that blank
						// returns all elements.
						String searchText = input.getText().toString();
						((CTActivity) getActivity())
								.showSearchArchive(searchText);
						dialog.dismiss();
					}
				});
		dialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
					}
				});
		dialogBuilder.show();
	}

	/**
	 * Moves the project back among the active ones; the archive is shown again, reloaded.
	 */
	public void restoreProject(int position) {
		// The adapter is told first so this list stops showing the moved project before
		// showFirstPanel replaces the fragment with a fresh one.
		projectsHandler.restoreProject(position);
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		((CTActivity) getActivity()).showFirstPanel();
	}

	/**
	 * Moves the project to the trash; the archive is shown again, reloaded.
	 */
	public void removeProject(int position) {
		projectsHandler.trashProject(position);
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		((CTActivity) getActivity()).showFirstPanel();
	}

	/**
	 * Returns ListView.INVALID_POSITION (-1) when no row is checked.
	 */
	public int getCheckedItemPosition() {
		return listView.getCheckedItemPosition();
	}
}
