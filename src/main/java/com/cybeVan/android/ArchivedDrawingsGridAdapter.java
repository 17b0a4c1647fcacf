/*
 * Adapts the drawings list that ArchivedDrawingsFragment passes in to grid cells, each with a
 * checkbox, a grid-size thumbnail, the name and an overflow button. Ticked positions live in a
 * SparseBooleanArray keyed by position. A checkbox click updates that map, then asks the fragment
 * to open the action mode while it is non-empty and to finish it once it empties. The overflow
 * button opens a popup with the same three actions, applied to that cell's position alone. The
 * fragment reads the ticks through getSelectedItems and clears them through removeSelection when
 * the mode ends.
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

public class ArchivedDrawingsGridAdapter extends BaseAdapter {

	private ArchivedDrawingsFragment drawingsFragment;
	private ArrayList<Drawing> drawings;
	/**
	 * Unticking deletes the key instead of storing false, so size() is exactly the number of
	 * ticked cells.
	 */
	private SparseBooleanArray selectedItems;

	public ArchivedDrawingsGridAdapter(ArchivedDrawingsFragment drawingsFragment, ArrayList<Drawing> drawings) {
		this.drawingsFragment = drawingsFragment;
		this.drawings = drawings;
		selectedItems = new SparseBooleanArray();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Drawing drawing = getItem(position);
		ViewHolder holder;

		// Takes the inflater from the fragment's activity, so binding needs the fragment to be
		// attached.
		LayoutInflater inflater = (LayoutInflater) drawingsFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawing_grid_item, null);

			// The holder caches the four child views in the cell's tag, so a recycled cell skips
			// the findViewById lookups.
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.drawing_grid_item_check);
			holder.image = (ImageView) convertView.findViewById(R.id.drawing_grid_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.drawing_grid_item_name);
			holder.button = (ImageView) convertView.findViewById(R.id.drawing_grid_item_button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled cell still shows the old position's state, so it is reset on every bind; get
		// returns false for positions not in the map.
		holder.checkBox.setChecked(selectedItems.get(position));
		// A fresh listener on each bind captures the current position, and because it is a click
		// listener, the setChecked call above does not fire it.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkBoxView = (CheckBox) v;
				if (checkBoxView.isChecked()) {
					selectedItems.put(position, true);
				} else {
					selectedItems.delete(position);
				}

				// Example: ticking positions 2 and then 5 opens the mode on the first tick, and
				// the second call does nothing in the fragment; unticking both brings size to 0
				// and finishes it.
				if (selectedItems.size() > 0){
					drawingsFragment.startActionMode();
				}
				else{
					drawingsFragment.finishActionMode();
				}
			}
		});

		holder.name.setText(drawing.getName());

		holder.image.setImageBitmap(drawing.getImage(Drawing.IMAGE_GRID));

		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PopupMenu popup = new PopupMenu(drawingsFragment.getActivity(), view);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.archived_drawings_item, popup.getMenu());
				
				if (CTActivity.ctle){
					Menu menu = popup.getMenu();
					menu.findItem(R.id.action_share_archived_drawing).setVisible(false);
					menu.findItem(R.id.action_export_png_archived_drawing).setVisible(false);
					menu.findItem(R.id.action_share_pdf_archived_drawing).setVisible(false);
				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			        @Override
			        public boolean onMenuItemClick(MenuItem item) {
			        	// Stays true for the three known actions and becomes false otherwise, so
			        	// the popup treats other items as unhandled.
			        	boolean handled = true;

			        	int id = item.getItemId();
			            if (id == R.id.action_share_archived_drawing) {
			            	// A one-element array runs the same fragment operation that the action
			            	// mode uses for a multi-cell selection.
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
		// Every cell reports id 0; the fragment's click handling uses the position instead.
		return 0;
	}

	public int[] getSelectedItems() {
		// SparseBooleanArray keeps its keys sorted, so ticks at 5 and then 2 come back as {2, 5}.
		int[] selectedItems = new int[this.selectedItems.size()];
		for (int i = 0; i < this.selectedItems.size(); i++){
			selectedItems[i] = this.selectedItems.keyAt(i);
		}
		return selectedItems;
	}

	public void removeSelection() {
		// A fresh map empties the selection, and notifyDataSetChanged rebinds the visible cells so
		// each checkbox is redrawn unchecked.
		selectedItems = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	/**
	 * Holds the child views of one cell, stored as the cell's tag for reuse when it is recycled.
	 */
	private class ViewHolder {
		CheckBox checkBox;
		ImageView image;
		TextView name;
		ImageView button;
	}

} // End of class ArchivedDrawingsGridAdapter.
