/*
 * Supplies the cells of the drawings grid, each showing a drawing's name, upper-cased extension
 * and grid preview, plus a selection checkbox and a button that opens a popup menu for that one
 * drawing. Checked positions are kept in a SparseBooleanArray keyed by list position. A checkbox
 * click that leaves any position checked calls the fragment's startActionMode, and one that leaves
 * none calls finishActionMode. The fragment reads the positions back through getSelectedItems and
 * clears them with removeSelection. Popup choices go to DrawingsFragment with the drawing's
 * position, wrapped in a one-element array for every action but rename.
 */
package com.cybeVan.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;

import java.util.ArrayList;

public class DrawingsGridAdapter extends BaseAdapter {
    private DrawingsFragment drawingsFragment;
    private ArrayList<Drawing> drawings;
    /**
     * Keys are list positions, and only checked ones are stored, because unchecking deletes the
     * key; size() is therefore the count of checked cells.
     */
    private SparseBooleanArray selectedItems;

    /**
     * Kept in each cell's tag so that a recycled cell skips the findViewById lookups.
     */
    private class ViewHolder {
        CheckBox checkBox;
        ImageView button;
        ImageView image;
        TextView name;
        TextView imageType;
    }

    public DrawingsGridAdapter(DrawingsFragment drawingsFragment, ArrayList<Drawing> drawings) {
        this.drawingsFragment = drawingsFragment;
        this.drawings = drawings;
        this.selectedItems = new SparseBooleanArray();
    }

    /**
     * Binds every part of the cell for position, whether the cell is new or recycled. Both
     * listeners are set again on each call because a recycled cell still carries listeners that
     * captured the position it showed before.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Drawing drawing = getItem(position);
        ViewHolder holder = null;

        LayoutInflater vi = (LayoutInflater) drawingsFragment.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = vi.inflate(R.layout.drawing_grid_item, null);
            holder = new ViewHolder();

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.drawing_grid_item_check);
            holder.imageType = (TextView) convertView.findViewById(R.id.drawing_grid_item_image_type);
            holder.image = (ImageView) convertView.findViewById(R.id.drawing_grid_item_image);
            holder.name = (TextView) convertView.findViewById(R.id.drawing_grid_item_name);
            holder.button = (ImageView) convertView.findViewById(R.id.drawing_grid_item_button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // SparseBooleanArray.get gives false for a missing key, so a recycled cell shows unchecked
        // unless this position was stored.
        holder.checkBox.setChecked(this.selectedItems.get(position));
        holder.checkBox.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // A CheckBox toggles before its click listener runs, so isChecked already reports
                // the new state.
                if (checkBox.isChecked()) {
                    DrawingsGridAdapter.this.selectedItems.put(position, true);
                } else {
                    DrawingsGridAdapter.this.selectedItems.delete(position);
                }
                // Runs on every click, not only the first or last, so the fragment is told
                // whenever the count is above zero or back at zero.
                if (DrawingsGridAdapter.this.selectedItems.size() > 0) {
                    drawingsFragment.startActionMode();
                } else {
                    drawingsFragment.finishActionMode();
                }
            }
        });

        holder.name.setText(drawing.getName());

        // A drawing whose getExtension is "dxf" is labelled "DXF".
        String imageType = drawing.getExtension().toUpperCase();
        holder.imageType.setText(imageType);

        Bitmap drawingImage  = drawing.getImage(Drawing.IMAGE_GRID);
        // With no grid preview the image view is set GONE so it takes no space. The other branch
        // sets VISIBLE again because a recycled cell may have been hidden for an earlier drawing.
        if (drawingImage == null) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(drawingImage);            
        }

        holder.button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final PopupMenu popup = new PopupMenu(drawingsFragment.getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.drawings_item, popup.getMenu());

                // When CTActivity.ctle is set, the duplicate, move, share, PNG export and PDF
                // share entries are hidden, while rename, remove and any other menu entries stay
                // as inflated.
                if (CTActivity.ctle) {
                    Menu m = popup.getMenu();

                    MenuItem mi = m.findItem(R.id.action_duplicate_drawing);
                    mi.setVisible(false);

                    mi = m.findItem(R.id.action_move_drawing);
                    mi.setVisible(false);

                    mi = m.findItem(R.id.action_share_drawing);
                    mi.setVisible(false);
                    
                    mi = m.findItem(R.id.action_export_png_drawing);
                    mi.setVisible(false);
                    
                    mi = m.findItem(R.id.action_share_pdf_drawing);
                    mi.setVisible(false);                    
                }

                popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning true marks the click consumed for the seven handled ids; an
                        // unmatched id returns false.
                        boolean result = true;
                        int action = item.getItemId();
                        if (action == R.id.action_rename_drawing) {
                            drawingsFragment.renameDrawing(position);
                        } else if (action == R.id.action_remove_drawing) {
                            drawingsFragment.removeDrawings(new int[]{position});
                        } else if (action == R.id.action_share_drawing) {
                            drawingsFragment.shareDrawings(new int[]{position});
                        } else if (action == R.id.action_duplicate_drawing) {
                            drawingsFragment.duplicateDrawings(new int[]{position});
                        } else if (action == R.id.action_move_drawing) {
                            drawingsFragment.moveDrawings(new int[]{position});
                        } else if (action == R.id.action_export_png_drawing) {
                            drawingsFragment.exportPNG(new int[] { position });
                        } else if (action == R.id.action_share_pdf_drawing) {
                            drawingsFragment.sharePDF(new int[] { position });
                        } else {
                            result = false;
                        }

                        return result;
                    }
                });
                popup.show();
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return this.drawings.size();
    }

    @Override
    public Drawing getItem(int position) {
        return this.drawings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Copies the stored positions in the ascending key order SparseBooleanArray keeps: checking 5
     * then 2 gives {2, 5}, and no checks give an empty array.
     */
    public int[] getSelectedItems() {
        int[] res = new int[this.selectedItems.size()];

        for (int i = 0; i < this.selectedItems.size(); i++) {
            int selected = this.selectedItems.keyAt(i);
            res[i] = selected;
        }

        return res;
    }

    /**
     * Replacing the array drops every check at once, and notifyDataSetChanged makes the shown
     * cells rebind so their checkboxes clear. Action mode is not finished here.
     */
    public void removeSelection() {
        selectedItems = new SparseBooleanArray(); 
        notifyDataSetChanged();
    }
}
