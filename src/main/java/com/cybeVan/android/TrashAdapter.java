/*
 * List adapter for the trash, showing projects first and drawings after them as two row types.
 * Positions map onto the two lists by offset: with 3 projects and 2 drawings the count is 5 and
 * position 4 is drawings.get(1). Checking a row's box records its position in selectedItems, and
 * the fragment's action mode runs while at least one row is checked. Each row's menu button opens
 * a restore or permanent-delete popup that passes that row's position to the fragment.
 */
package com.cybeVan.android;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

public class TrashAdapter extends BaseAdapter {

	public static final int ITEM_TYPE_PROJECT = 0;
	public static final int ITEM_TYPE_DRAWING = 1;
	
	/**
	 * Supplies the activity for inflating rows and popups, and receives the action-mode, restore
	 * and delete calls.
	 */
	private TrashFragment trashFragment;
	
	private ArrayList<Project> projects;
	private ArrayList<Drawing> drawings;
	
	/**
	 * Holds only checked positions, each mapped to true; unchecking deletes the key, so size() is
	 * the number of checked rows.
	 */
	private SparseBooleanArray selectedItems;
	
	public TrashAdapter(TrashFragment trashFragment, ArrayList<Project> projects, ArrayList<Drawing> drawings) {
		this.trashFragment = trashFragment;
		
		this.projects = projects;
		this.drawings = drawings;
		
		selectedItems = new SparseBooleanArray();
	}
	
	@Override
	public int getCount() {
		return projects.size() + drawings.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions below projects.size() are projects; the rest are drawings shifted down by that
		// size.
		return position < projects.size() ? projects.get(position) : drawings.get(position - projects.size());
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)trashFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		switch (getItemViewType(position)) {
			case ITEM_TYPE_PROJECT:
				final Project project = (Project)getItem(position);

				ProjectViewHolder projectViewHolder;
				// A recycled row of the other kind (archived or normal) is inflated afresh, as the
				// layout is picked only on inflation.
				if (view == null || ((ProjectViewHolder)view.getTag()).archived != project.isArchived()) {
					if (project.isArchived()) {
						view = inflater.inflate(R.layout.trash_archived_project_item, null);
					} else {
						view = inflater.inflate(R.layout.trash_project_item, null);
					}
					
					projectViewHolder = new ProjectViewHolder();
					projectViewHolder.archived = project.isArchived();
					projectViewHolder.checkBox = (CheckBox)view.findViewById(R.id.trash_project_item_check);
					projectViewHolder.name = (TextView)view.findViewById(R.id.trash_project_item_name);
					projectViewHolder.button = (ImageView)view.findViewById(R.id.trash_project_item_button);
					
					view.setTag(projectViewHolder);
				} else {
					projectViewHolder = (ProjectViewHolder)view.getTag();
				}
				
				// Recycled rows keep their old check state and listener, so both are set again on
				// every bind from selectedItems and this row's position.
				projectViewHolder.checkBox.setChecked(selectedItems.get(position));
				projectViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if (((CheckBox)view).isChecked()) {
							selectedItems.put(position, true);
						} else {
							selectedItems.delete(position);
						}
						
						// The first check starts action mode and unchecking the last one finishes
						// it.
						if (selectedItems.size() > 0) {
							trashFragment.startActionMode();
						} else {
							trashFragment.finishActionMode();
						}
					}
				});
				projectViewHolder.name.setText(project.getName());
				projectViewHolder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PopupMenu popup = new PopupMenu(trashFragment.getActivity(), view);
						MenuInflater inflater = popup.getMenuInflater();
						inflater.inflate(R.menu.trash_item, popup.getMenu());
						
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								boolean result = true;
								int itemId = item.getItemId();
								if (itemId == R.id.action_restore) {
									// Restore hands a one-item position array to the fragment and
									// then clears the selection, whose positions have shifted,
									// which refreshes the view; permanent delete leaves both to
									// the fragment.
									trashFragment.restoreItems(new int[] {position});
									
									removeSelection();
									trashFragment.showProperView();
								} else if (itemId == R.id.action_permanently_delete) {
									trashFragment.permanentlyDeleteItems(new int[] {position});
								} else {
									result = false;
								}
								
								return result;
							}
						});
						
						popup.show();
					}
				});
				
				break;
				
			case ITEM_TYPE_DRAWING:
				Drawing drawing = (Drawing)getItem(position);
				
				DrawingViewHolder drawingViewHolder;
				// ListView hands back rows by view type, so a reused view here came from a drawing
				// row, and drawings have only one layout.
				if (view == null) {
					view = inflater.inflate(R.layout.trash_drawing_item, null);
					
					drawingViewHolder = new DrawingViewHolder();
					drawingViewHolder.checkBox = (CheckBox)view.findViewById(R.id.trash_drawing_item_check);
					drawingViewHolder.imageType = (TextView)view.findViewById(R.id.trash_drawing_item_image_type);
					drawingViewHolder.image = (ImageView)view.findViewById(R.id.trash_drawing_item_image);
					drawingViewHolder.name = (TextView)view.findViewById(R.id.trash_drawing_item_name);
					drawingViewHolder.originalProject = (TextView)view.findViewById(R.id.trash_drawing_item_original_project);
					drawingViewHolder.button = (ImageView)view.findViewById(R.id.trash_drawing_item_button);
					
					view.setTag(drawingViewHolder);
				} else {
					drawingViewHolder = (DrawingViewHolder)view.getTag();
				}
				
				drawingViewHolder.checkBox.setChecked(selectedItems.get(position));
				drawingViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if (((CheckBox)view).isChecked()) {
							selectedItems.put(position, true);
						} else {
							selectedItems.delete(position);
						}
						
						if (selectedItems.size() > 0) {
							trashFragment.startActionMode();
						} else {
							trashFragment.finishActionMode();
						}
					}
				});
				// For example, extension "dwg" is shown as "DWG".
				String imageType = drawing.getExtension().toUpperCase();
				drawingViewHolder.imageType.setText(imageType);
				drawingViewHolder.image.setImageBitmap(drawing.getImage(Drawing.IMAGE_LIST));
				drawingViewHolder.name.setText(drawing.getName());
				
				// The empty text clears a project name left over from a recycled row.
				if (drawing.getOriginalProject() != null) {
					drawingViewHolder.originalProject.setText(drawing.getOriginalProject().getName());
				} else {
					drawingViewHolder.originalProject.setText("");
				}
				drawingViewHolder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PopupMenu popup = new PopupMenu(trashFragment.getActivity(), view);
						MenuInflater inflater = popup.getMenuInflater();
						inflater.inflate(R.menu.trash_item, popup.getMenu());
						
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								boolean result = true;
								int itemId = item.getItemId();
								if (itemId == R.id.action_restore) {
									trashFragment.restoreItems(new int[] {position});
									
									removeSelection();
									trashFragment.showProperView();
								} else if (itemId == R.id.action_permanently_delete) {
									trashFragment.permanentlyDeleteItems(new int[] {position});
								} else {
									result = false;
								}
								
								return result;
							}
						});
						
						popup.show();
					}
				});
				
				break;
		}
		
		return view;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Uses the same offset test as getItem; its values 0 and 1 stay below getViewTypeCount.
		return position < projects.size() ? ITEM_TYPE_PROJECT : ITEM_TYPE_DRAWING;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * SparseBooleanArray keeps its keys sorted, so checking position 4 and then 1 returns {1, 4}.
	 */
	public int[] getSelectedItems() {
		int[] result = new int[selectedItems.size()];
		for (int i = 0; i < selectedItems.size(); i++) {
			result[i] = selectedItems.keyAt(i);
		}
		return result;
	}
	
	/**
	 * A fresh array drops every checked position; notifyDataSetChanged rebinds the rows so their
	 * boxes show unchecked.
	 */
	public void removeSelection() {
		selectedItems = new SparseBooleanArray();
		notifyDataSetChanged();
	}
	
	/**
	 * Removes the project from the list shared with the caller; it neither notifies the list nor
	 * shifts selected positions, so a later notifyDataSetChanged is what shows the change.
	 */
	public void removeProject(Project project) {
		projects.remove(project);
	}
	
	/**
	 * archived records which layout the row was inflated from, so getView can spot a recycled row
	 * of the other kind.
	 */
	private static class ProjectViewHolder {
		boolean archived;
		CheckBox checkBox;
		TextView name;
		ImageView button;
	}
	
	/**
	 * Caches a drawing row's child views so rebinding skips findViewById.
	 */
	private static class DrawingViewHolder {
		CheckBox checkBox;
		TextView imageType;
		ImageView image;
		TextView name;
		TextView originalProject;
		ImageView button;
	}
	
}
