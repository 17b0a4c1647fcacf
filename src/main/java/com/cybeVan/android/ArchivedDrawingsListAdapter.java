/*
 * Adapts the drawings list handed in by ArchivedDrawingsFragment to list rows, each showing a
 * checkbox, a list-size thumbnail, the name and an overflow button. The ticked rows are kept as
 * position keys in a SparseBooleanArray. A checkbox click updates that map, then has the fragment
 * start the action mode while any tick remains and finish it when none does. Each row's overflow
 * button pops up a menu whose three actions run on that row's position alone. The fragment reads
 * the ticks through getSelectedItems and clears them through removeSelection when the mode is
 * destroyed.
 */
package com.cybeVan.android;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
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

public class ArchivedDrawingsListAdapter extends BaseAdapter{

	private ArchivedDrawingsFragment drawingsFragment;
	private ArrayList<Drawing> drawings;
	/**
	 * A position is present only while its row is ticked, because unticking removes the key, so
	 * size() counts the ticked rows.
	 */
	private SparseBooleanArray selectedItems;

	public ArchivedDrawingsListAdapter(ArchivedDrawingsFragment drawingsFragment, ArrayList<Drawing> drawings) {
		this.drawingsFragment = drawingsFragment;
		this.drawings = drawings;
		selectedItems = new SparseBooleanArray();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Drawing drawing = getItem(position);
		ViewHolder holder;

		// The inflater comes from the fragment's activity, so rows can be bound only while the
		// fragment is attached.
		LayoutInflater inflater = (LayoutInflater) drawingsFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawing_list_item, null);

			// The child views are looked up once per new row and kept in its tag, so a reused row
			// goes straight to binding.
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.drawing_list_item_check);
			holder.image = (ImageView) convertView.findViewById(R.id.drawing_list_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.drawing_list_item_name);
			holder.button = (ImageView) convertView.findViewById(R.id.drawing_list_item_button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reused rows would otherwise keep another position's tick, so the state is set from the
		// map each time; absent keys read as false.
		holder.checkBox.setChecked(selectedItems.get(position));
		// Rebound on every call so the listener captures this row's position; setChecked above
		// does not fire a click listener.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkBoxView = (CheckBox) v;
				if (checkBoxView.isChecked()) {
					selectedItems.put(position, true);
				} else {
					selectedItems.delete(position);
				}

				// Example: unticking the last of two ticked rows drops size from 1 to 0, which
				// finishes the mode; any tick while the mode is open leaves it open.
				if (selectedItems.size() > 0){
					drawingsFragment.startActionMode();
				}
				else{
					drawingsFragment.finishActionMode();
				}
			}
		});

		holder.name.setText(drawing.getName());

		holder.image.setImageBitmap(drawing.getImage(Drawing.IMAGE_LIST));

		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PopupMenu popup = new PopupMenu(drawingsFragment.getActivity(), view);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.archived_drawings_item, popup.getMenu());
				
				// Under CTActivity.ctle the popup hides all three actions, just as the action mode
				// does.
				if (CTActivity.ctle){
					Menu menu = popup.getMenu();
					menu.findItem(R.id.action_share_archived_drawing).setVisible(false);
					menu.findItem(R.id.action_export_png_archived_drawing).setVisible(false);
					menu.findItem(R.id.action_share_pdf_archived_drawing).setVisible(false);
				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			        @Override
			        public boolean onMenuItemClick(MenuItem item) {
			        	// Only an id outside the three actions sets this to false and reports the
			        	// click as unhandled.
			        	boolean handled = true;

			        	int id = item.getItemId();
			            if (id == R.id.action_share_archived_drawing) {
			            	// The row's position is wrapped in a one-element array so that the
			            	// same fragment method serves single rows and multi-row selections.
			            	drawingsFragment.shareDrawings(new int[]{position});
			            }
			            else if (id == R.id.action_export_png_archived_drawing) {
			            	drawingsFragment.exportPNG(new int[]{position});
			            }
			            else if (id == R.id.action_share_pdf_archived_drawing) {
			            	drawingsFragment.sharePDF(new int[]{position});
			            }
			            else {
			            	handled = false;
			            }
			            
			            return handled;
			        }
			    });
				popup.show();
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		return drawings.size();
	}

	@Override
	public Drawing getItem(int position) {
		return drawings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each row reports id 0, and the fragment locates drawings by position rather than by id.
		return 0;
	}

	public int[] getSelectedItems() {
		// Keys come out in ascending order because SparseBooleanArray keeps them sorted; ticking
		// rows 3 and then 0 gives {0, 3}.
		int[] selectedItems = new int[this.selectedItems.size()];
		for (int i = 0; i < this.selectedItems.size(); i++){
			selectedItems[i] = this.selectedItems.keyAt(i);
		}
		return selectedItems;
	}

	public void removeSelection() {
		// Swapping in an empty map drops every tick, and notifyDataSetChanged rebinds the visible
		// rows so their checkboxes appear cleared.
		selectedItems = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	/**
	 * Holds one row's child views, stored as the row's tag for reuse when it is recycled.
	 */
	private class ViewHolder {
		CheckBox checkBox;
		ImageView image;
		TextView name;
		ImageView button;
	}

} // End of class ArchivedDrawingsListAdapter.
