/*
 * Shows active project directories in a single-choice ListView whose adapter is built from a
 * ProjectsHandler's list. Create, rename, remove and archive each change the handler's list first,
 * then call notifyDataSetChanged and switch between the list and the empty-list text. Tapping a
 * project asks the host CTActivity to show that project's drawings, as a list or a grid depending
 * on CTActivity.ctle. It then rebuilds the options menu, so a project submenu with rename, remove
 * and archive replaces "new project" once a row is checked. The arguments "projectPath" and
 * "drawingPath" preselect a project and pass a drawing path through to the drawing views.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class ProjectsFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView noProjectsView;
	private ProjectsHandler projectsHandler;

	/**
	 * Either argument may be null, in which case its key is simply left out and reads back as null
	 * later. Arguments are always set here, so getArguments() is non-null for instances made this
	 * way.
	 */
	public static ProjectsFragment newInstance(Project project,
			String drawingPath) {
		ProjectsFragment f = new ProjectsFragment();

		// Supply fragment arguments.
		Bundle args = new Bundle();
		if (project != null) {
			args.putString("projectPath", project.getFile().getAbsolutePath());
		}
		if (drawingPath != null) {
			args.putString("drawingPath", drawingPath);
		}
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Scans the projects directory once, when the fragment is created, keeping only
		// directories whose names do not start with a dot.
		projectsHandler = new ProjectsHandler(ProjectsHandler.KIND_ACTIVE);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list, container, false);
		// Get the ListView and set its adapter.
		listView = (ListView) v.findViewById(R.id.list);
		noProjectsView = (TextView) v.findViewById(R.id.no_list_items);
		// The adapter is given the handler's own list object, which later changes update in place.
		ProjectsAdapter projectsAdapter = new ProjectsAdapter(this,
				projectsHandler.getProjects());
		listView.setAdapter(projectsAdapter);
		// Single choice lets getCheckedItemPosition name the one project that the submenu actions
		// work on.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);

		showProperView();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so listView already exists when the preselected project is
		// looked up.
		String projectPath = getArguments().getString("projectPath");
		if (projectPath != null) {
			// If the fragment was launched with a selected project, we look for
			// it in the list.
			Project project = new Project(new File(projectPath));
			// positionOf matches on absolute path and returns -1 for a project that is not in the
			// active list, for example one that is archived or deleted.
			int projectIndex = projectsHandler.positionOf(project);
			if (projectIndex > -1) {
				// A click with a null view still marks the row as checked and calls onItemClick,
				// just as a user tap would.
				listView.performItemClick(null, projectIndex, 0);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.projects, menu);

		// listView is still null if the menu is built before the view exists, and in that case
		// only the base menu is shown.
		if (listView != null && listView.getCheckedItemCount() > 0) {
			menu.findItem(R.id.action_new_project).setVisible(false);
			SubMenu submenu = menu.addSubMenu(R.string.project);
			// The project submenu is always shown in the action bar.
			submenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			
			inflater.inflate(R.menu.projects_item, submenu);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		int itemId = item.getItemId();
		// A blank entry is passed on as an empty string, which the dialog's tip says returns every
		// element.
		if (itemId == R.id.action_search_projects) {

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					getActivity());
			dialogBuilder.setTitle("Search...");
			dialogBuilder
					.setMessage("Look for projects or drawings containing:");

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
							String searchText = input.getText()
									.toString();
							((CTActivity) getActivity())
							.showSearchProjects(searchText);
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

			handled = true;
		} else if (itemId == R.id.action_new_project) {
			createNewProject(null);
			handled = true;
		} else if (itemId == R.id.action_rename_project) {
			// The rename, remove and archive items come only from the submenu, which is added only
			// while a row is checked, so a real position is expected here.
			renameProject(getCheckedItemPosition());
			handled = true;
		} else if (itemId == R.id.action_remove_project) {
			removeProject(getCheckedItemPosition());
			handled = true;
		} else if (itemId == R.id.action_archive_project) {
			archiveProject(getCheckedItemPosition());
			handled = true;
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private void showProperView() {
		// INVISIBLE rather than GONE keeps both views' space in the layout while they swap.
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
		File projectFile = getProjectFile(position);
		// The same drawingPath argument is passed on every click, including the automatic click
		// made in onActivityCreated.
		String drawingPath = getArguments().getString("drawingPath");
		if (CTActivity.ctle) {
			// If it's the extended layout we show the drawings of the current
			// project in the list view.
			((CTActivity) getActivity()).showDrawingsAsList(projectFile,
					drawingPath);
		} else {
			// Otherwise we show them in a grid view.
			((CTActivity) getActivity()).showDrawingsAsGrid(projectFile,
					drawingPath);
		}

		// Rebuilding the menu lets onCreateOptionsMenu see that a row is now checked and add the
		// project submenu.
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * drawingFile is optional; when it is given, that file is moved into the newly created
	 * project.
	 */
	public void createNewProject(final File drawingFile) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				getActivity());
		dialogBuilder.setTitle("Create new project");
		dialogBuilder.setMessage("Project name:");
		
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.input_dialog, null);
		final EditText input = (EditText) view
				.findViewById(R.id.dialog_input);
		final TextView info = ((TextView) view.findViewById(R.id.dialog_info));
		info.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.warning_dark, 0, 0, 0);
		info.setText("Project already exists, choose another name.");
		
		// The warning stays hidden until a name that already exists is entered.
		info.setVisibility(View.INVISIBLE);
		dialogBuilder.setView(view);

		dialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Replaced below so the dialog stays open on invalid names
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
		// getButton only returns the button after the dialog has been shown, so show() must come
		// before the listener is swapped.
		final AlertDialog dialog = dialogBuilder.show();

		Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String projectName = input.getText().toString();
				// If the prepared name is empty, nothing happens and the dialog stays open with no
				// message.
				projectName = FileUtils.prepareNameForFileSystem(projectName);
				if (!projectName.equals("")) {
					// existsProject checks the disk for any file or directory with that exact
					// name.
					if (projectsHandler.existsProject(projectName)) {
						info.setVisibility(View.VISIBLE);
					} else {

						// The new project is added at the top of the list, matching the
						// newest-first order.
						Project project = projectsHandler
								.createProject(projectName);
						if (drawingFile != null) {
							File newDrawingFile = new File(
									project.getFile(), drawingFile.getName());
							// A rename cannot cross storage volumes, so a failed one is done as a
							// copy that then removes the original.
							if (!drawingFile.renameTo(newDrawingFile)) {
								try {
									FileUtils.copy(drawingFile, newDrawingFile);
									// The original is deleted only after the copy succeeds; if the
									// copy throws, the original stays where it was.
									drawingFile.delete();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// The list and its visibility are brought up to date before the host
						// switches to the new project.
						refreshAdapter();
						showProperView();

						// Show the new project to make it easier for the user
						// to add the file to it.
						((CTActivity) getActivity()).showProjects(
								project, null);
						dialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * position comes from the checked row and indexes straight into the handler's list.
	 */
	public void renameProject(final int position) {
		Project project = projectsHandler.getProjects().get(position);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				getActivity());
		dialogBuilder.setTitle("Renaming project " + project.getFileName());
		dialogBuilder.setMessage("New project name:");
		
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.input_dialog, null);
		final EditText input = (EditText) view
				.findViewById(R.id.dialog_input);
		// The field starts with the current name. Submitting it unchanged finds the existing
		// directory and shows the "already exists" warning.
		input.setText(project.getFileName());
		final TextView info = ((TextView) view.findViewById(R.id.dialog_info));
		info.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.warning_dark, 0, 0, 0);
		info.setText("Project already exists, choose another name.");
		
		info.setVisibility(View.INVISIBLE);
		dialogBuilder.setView(view);

		dialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Replaced below so the dialog stays open on invalid names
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
		final AlertDialog dialog = dialogBuilder.show();

		Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newProjectName = input.getText().toString();
				newProjectName = FileUtils.prepareNameForFileSystem(newProjectName);
				if (!newProjectName.equals("")) {
					if (projectsHandler.existsProject(newProjectName)) {
						info.setVisibility(View.VISIBLE);
					} else {
						// The project keeps its position in the list and only its File is
						// replaced, so the checked row still points at it.
						projectsHandler.renameProject(position, newProjectName);
						refreshAdapter();
						dialog.dismiss();
					}
				}
			}
		});
	}

	private void refreshAdapter() {
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * The project list is changed in place, so the adapter is told before the panel is shown again.
	 */
	public void removeProject(int position) {
		// Moves the directory into the trash directory and drops it from the list.
		projectsHandler.trashProject(position);
		refreshAdapter();
		((CTActivity) getActivity()).showFirstPanel();
		showProperView();
	}

	public void archiveProject(int position) {
		// Renames the directory with a leading dot, which takes it out of the active list.
		projectsHandler.archiveProject(position);
		refreshAdapter();
		((CTActivity) getActivity()).showFirstPanel();
		showProperView();
	}

	/**
	 * A ListView position indexes straight into the handler's list.
	 */
	public File getProjectFile(int position) {
		return projectsHandler.getProjects().get(position)
				.getFile();
	}

	public int getCheckedItemPosition() {
		return listView.getCheckedItemPosition();
	}

}
