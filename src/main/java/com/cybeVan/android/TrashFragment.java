/*
 * Shows the trash, or the contents of one trashed project, as a list and lets the user open,
 * restore or permanently delete entries. newInstance stores the optional project path in the
 * arguments, and onCreate reads it back to build a TrashHandler over that folder (or over the
 * trash root when it is absent) plus a FileObserver on its .thumbs folder. onCreateView fills the
 * list from the handler. Restore and delete go through the handler for the files and through the
 * adapter for the rows. Entries are acted on either from the options menu for the single checked
 * row or from a contextual action mode for the adapter's selection, and the watcher runs only
 * between onResume and onPause.
 */
package com.cybeVan.android;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.FileObserver;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

public class TrashFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private ListView listView;
	private TextView noItemsView;
	/**
	 * Non-null only while the contextual action mode is showing; startActionMode tests it to avoid
	 * opening a second mode, and onDestroyActionMode resets it.
	 */
	private ActionMode actionMode;
	
	private TrashHandler trashHandler;
	/**
	 * Created in onCreate, but it only delivers events between onResume and onPause.
	 */
	private FileObserver fileObserver;
	
	/**
	 * A null directory leaves the key out of the arguments, which onCreate and onCreateOptionsMenu
	 * read as the trash root itself rather than a project inside it. The key string must be
	 * identical in all three places.
	 */
	public static TrashFragment newInstance(File projectDirectory) {
		TrashFragment fragment = new TrashFragment();
        
		Bundle args = new Bundle();
		if (projectDirectory != null) {
			args.putString("projectDirecory", projectDirectory.getAbsolutePath());
		}
        fragment.setArguments(args);
        
        return fragment;

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		String projectDirecory = getArguments().getString("projectDirecory");
		File project;
		// No key means the top level of the trash, CTActivity.trashDirectory.
		if (projectDirecory == null) {
			project = CTActivity.trashDirectory;
		} else {
			project = new File(projectDirecory);
		}
		trashHandler = new TrashHandler(project);
		
		// listen for changes to thumbnails
		File thumbsDirectory = new File(project, ".thumbs");
		// FileObserver calls onEvent on a background thread, so the list refresh is posted to the
		// UI thread. Only CLOSE_WRITE triggers it; other events such as create or modify are
		// ignored.
		fileObserver = new FileObserver(thumbsDirectory.getAbsolutePath()) {
			@Override
			public void onEvent(int event, String file) {
				// if a thumbnail file has been written
				if (event == FileObserver.CLOSE_WRITE) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshAdapter();
						}
					});
				}
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list, container, false);
		
		listView = (ListView) v.findViewById(R.id.list);
		noItemsView = (TextView) v.findViewById(R.id.no_list_items);

		// adapter binds data to list view
		TrashAdapter trashAdapter = new TrashAdapter(this, trashHandler.getProjectsAsList(), trashHandler.getDrawings());
		listView.setAdapter(trashAdapter);
		// Single choice is what lets the options menu act on getCheckedItemPosition.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		
		// Must run after setAdapter, since it tests the list's row count.
		showProperView();
		
		return v;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// only show Trash search button if this isn't a project in the Trash
		String projectDirecory = getArguments().getString("projectDirecory");
		if (projectDirecory == null) {
			inflater.inflate(R.menu.trash, menu);
		}
		
	    // The project submenu appears only while a row is checked; onItemClick calls
	    // invalidateOptionsMenu so this is rebuilt after each click. The null check covers the
	    // menu being built before onCreateView has set listView.
	    if (listView != null && listView.getCheckedItemCount() > 0) {
			SubMenu subMenu = menu.addSubMenu(R.string.project);
			subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			inflater.inflate(R.menu.trash_item, subMenu);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		
		switch (item.getItemId()) {
			case R.id.action_search_trash:
				// TODO search Trash for drawings
				
				handled = true;
				break;
				
			case R.id.action_restore:
				// Wraps the single checked row in an array so the same method also serves the
				// action mode's multi-row selection.
				restoreItems(new int[] {listView.getCheckedItemPosition()});
				
				((CTActivity) getActivity()).showFirstPanel();
				
				handled = true;
				break;
			
			case R.id.action_permanently_delete:
				permanentlyDeleteItems(new int[] {listView.getCheckedItemPosition()});
				
				handled = true;
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		
		return handled;
	}
	
	public void onPause() {
		// Stopping here keeps thumbnail writes from refreshing a list that is off screen; onResume
		// starts watching again.
		fileObserver.stopWatching();
		
		super.onPause();
	}
	
	public void onResume() {
		fileObserver.startWatching();
		
		super.onResume();
	}
	
	/**
	 * Call after any change in the row count, so that either the list or the empty-list text is
	 * visible, never both.
	 */
	public void showProperView() {
		// if there are no items in LIST
		if (listView.getCount() == 0) {
			// show text displaying that LIST is empty
			listView.setVisibility(View.INVISIBLE);
			noItemsView.setVisibility(View.VISIBLE);
		} else {
			// show LIST
			listView.setVisibility(View.VISIBLE);
			noItemsView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * A project opens a nested trash view for that project's folder, and a drawing opens read-only
	 * in the editor. The options menu is rebuilt afterwards so the project submenu matches the
	 * newly checked row.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TrashAdapter trashAdapter = (TrashAdapter) listView.getAdapter();
		switch (trashAdapter.getItemViewType(position)) {
			// user clicked on a project
			case TrashAdapter.ITEM_TYPE_PROJECT:
				Project project = (Project) trashAdapter.getItem(position);
				((CTActivity) getActivity()).showTrash(project.getFile());
				break;
			// user clicked on a drawing
			case TrashAdapter.ITEM_TYPE_DRAWING:
				Drawing drawing = (Drawing) trashAdapter.getItem(position);
				((CTActivity) getActivity()).startEditorViewerOnly(drawing);
				break;
		}
		
		getActivity().invalidateOptionsMenu();
	}
	
	public void startActionMode() {
		if (actionMode == null) {
			actionMode = getActivity().startActionMode(new ActionModeCallback());
		}
	}
	
	/**
	 * Requires an active mode, because actionMode is null otherwise.
	 */
	public void finishActionMode() {
		actionMode.finish();
	}
	
	/**
	 * Rows are visited from the last position to the first, so when positions ascend, a removal
	 * from the adapter shifts only rows already handled. Projects are dropped from the adapter
	 * here, while drawings are only restored by the handler; the action mode refreshes the adapter
	 * afterwards.
	 */
	public void restoreItems(int[] positions) {
		TrashAdapter trashAdapter = (TrashAdapter) listView.getAdapter();
		
		for (int i=positions.length-1; i>=0; i--) {
			switch (trashAdapter.getItemViewType(positions[i])) {
			// user wanted to restore a project
			case TrashAdapter.ITEM_TYPE_PROJECT:
				Project project = (Project) trashAdapter.getItem(positions[i]);
				trashHandler.restoreProject(project);
				
				trashAdapter.removeProject(project);

				break;

			// user wanted to restore a drawing
			case TrashAdapter.ITEM_TYPE_DRAWING:
				Drawing drawing = (Drawing) trashAdapter.getItem(positions[i]);
				trashHandler.restoreDrawing(drawing);
				
				break;
			}
		}
	}

	/**
	 * Only shows a confirmation dialog, and nothing is deleted until YES is pressed, which may be
	 * after the caller has already finished the action mode. positions is final so the YES
	 * listener can read it.
	 */
	public void permanentlyDeleteItems(final int[] positions) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		 
        // set dialog message
        alertDialog
            .setTitle("Confirm Delete...")
            .setMessage("Are you really sure you want to delete these items?\nThis operation cannot be undone.")
            .setIcon(R.drawable.warning_dark)
            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Read when YES is pressed, before any row is removed, so it still names the
                	// row that the options menu acted on.
                	int checkedItemPosition = listView.getCheckedItemPosition();
                	boolean showFirstPanel = false;
                	
            		TrashAdapter trashAdapter = (TrashAdapter) listView.getAdapter();
            		
            		for (int i=positions.length-1; i>=0; i--) {
            			if (positions[i] == checkedItemPosition) {
            				// If the checked row is among those deleted, the activity goes back to
            				// its first panel instead of this list being updated.
            				showFirstPanel = true;
            			}
            			
            			switch (trashAdapter.getItemViewType(positions[i])) {
	            			// user wanted to delete a project
	            			case TrashAdapter.ITEM_TYPE_PROJECT:
	            				Project project = (Project) trashAdapter.getItem(positions[i]);
	            				trashHandler.permanentlyDeleteProject(project);
	            				
	            				trashAdapter.removeProject(project);
	
	            				break;
	            				
	        				// user wanted to delete a drawing
	            			case TrashAdapter.ITEM_TYPE_DRAWING:
	            				Drawing drawing = (Drawing) trashAdapter.getItem(positions[i]);
	            				trashHandler.permanentlyDeleteDrawing(drawing);
	            				
	            				break;
            			}
            		}
            		
            		if (showFirstPanel) {
            			((CTActivity) getActivity()).showFirstPanel();
            		} else {
            			// The positions of a selection still checked have shifted: it is cleared as
            			// the list is refreshed.
            			trashAdapter.removeSelection();
            			showProperView();
            		}
                }
			});
        // NO closes the dialog and deletes nothing.
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.cancel();
            }
        });
  
        // show alert message
        alertDialog.show();
	}
	
	/**
	 * Only asks the list to redraw from the adapter's current data; the trash folder on disk is
	 * not scanned again.
	 */
	public void refreshAdapter() {
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Provides action mode functionality for the trash
	 */
	private class ActionModeCallback implements ActionMode.Callback {
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.trash_item, menu);
			
			return true;
		}

		/**
		 * Returns false because the menu inflated in onCreateActionMode is never changed.
		 */
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean handled = true;
		
			TrashAdapter trashAdapter = (TrashAdapter) listView.getAdapter();
			// The selection is read once, before the switch. Each action then finishes the mode,
			// which clears the selection through onDestroyActionMode.
			int[] selectedItems = trashAdapter.getSelectedItems();
			
        	switch (item.getItemId()) {
	    		case R.id.action_restore:
	    			restoreItems(selectedItems);
	    			
	    			refreshAdapter();
	    			
	    			showProperView();

	    			mode.finish();
	    			break;
	    		case R.id.action_permanently_delete:
	    			// Only the dialog is shown at this point, so there is no refresh here; the YES
	    			// handler updates the view itself.
	    			permanentlyDeleteItems(selectedItems);
	    			
	    			mode.finish();
	    			break;
	    		default:
	    			handled = false;
	    			break;
        	}
        	
        	return handled;
		}

		/**
		 * Runs however the mode ends. Clearing actionMode lets startActionMode open a new mode
		 * later.
		 */
		public void onDestroyActionMode(ActionMode mode) {
			if (listView != null) {
				((TrashAdapter) listView.getAdapter()).removeSelection();
			}
			actionMode = null;
		}
	}
}
