/*
 * Supplies one grid cell per LibraryObject in the list it was given, showing the name, the
 * thumbnail and a "more" button whose popup menu calls LibraryObjects to rename or delete. The
 * list reference is stored as given, so changes the handler makes to that same list appear after
 * notifyDataSetChanged.
 */
package com.cybeVan.android;

import android.graphics.Bitmap;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

public class LibraryObjectsAdapter extends BaseAdapter {
	private LibraryObjects manager;
	private ArrayList<LibraryObject> libraryObjects;
	
	public LibraryObjectsAdapter(LibraryObjects manager, ArrayList<LibraryObject> libraryObjects) {
		this.manager = manager;
		this.libraryObjects = libraryObjects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Cells are recycled, and a ViewHolder stored as the tag means each inflated cell looks up
		// its child views only once.
		if (convertView == null) {
			convertView = manager.getActivity().getLayoutInflater().inflate(R.layout.library_grid_item, parent, false);
			holder = new ViewHolder();

			holder.image = (ImageView) convertView.findViewById(R.id.library_grid_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.library_grid_item_name);
			holder.more = (ImageView) convertView.findViewById(R.id.library_grid_item_more);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LibraryObject libraryObject = getItem(position);
		if(libraryObject != null) {
			holder.name.setText(libraryObject.getName());
			Bitmap drawingImage = libraryObject.getImage();
			// With no thumbnail the image is hidden. The VISIBLE branch is needed because a
			// recycled cell may have been hidden for an earlier item.
			if(drawingImage == null) {
				holder.image.setVisibility(View.GONE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageBitmap(drawingImage);
			}
			
			// The listener is set again on every bind, so a recycled cell acts on its current
			// position rather than the one it was first built for.
			holder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupMenu popup = new PopupMenu(manager.getActivity(), v);
					MenuInflater inflater = popup.getMenuInflater();
					inflater.inflate(R.menu.library_object_item, popup.getMenu());
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem item) {
							int id = item.getItemId();
							if (id == R.id.action_rename_library_object) {
								manager.renameLibraryObject(position);
								return true;
							} else if (id == R.id.action_remove_library_object) {
								manager.permanentlyDeleteLibraryObject(position);
								return true;
							}
							return false;
						}
					});
					popup.show();
				}

			});
		}
		return convertView;
	}	


	@Override
	public int getCount() {
		return libraryObjects.size();
	}

	@Override
	public LibraryObject getItem(int i) {
		return libraryObjects.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every item reports id 0, so ids never tell items apart.
		return 0;
	}

	private class ViewHolder {
		ImageView image;
		TextView name;
		ImageView more;
	}
}
