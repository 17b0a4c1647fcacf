/*
 * Feeds a list of Drawing objects to a list in RecentsFragment. Each row shows the drawing's name,
 * its extension in upper case and its IMAGE_GRID image. Rows are reused through a ViewHolder
 * stored in the view's tag. Each row's button asks the host CTActivity to show projects, using the
 * drawing's parent directory as the project and the drawing's absolute path.
 */
package com.cybeVan.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class RecentsAdapter extends BaseAdapter {

	private ArrayList<Drawing> drawings;
	private RecentsFragment recentsFragment;

	public RecentsAdapter(RecentsFragment recentsFragment,
			ArrayList<Drawing> drawings) {
		this.recentsFragment = recentsFragment;
		this.drawings = drawings;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Drawing drawing = getItem(position);
		ViewHolder holder;

		// The inflater comes from the fragment's activity on every call, so the fragment must be
		// attached whenever rows are bound.
		LayoutInflater inflater = (LayoutInflater) recentsFragment
				.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {

			// Inflate a new view and setup the view holder for future use
			convertView = inflater.inflate(R.layout.recents_item, null);

			holder = new ViewHolder();
			holder.imageType = (TextView) convertView
					.findViewById(R.id.recents_item_image_type);
			holder.image = (ImageView) convertView
					.findViewById(R.id.recents_item_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.recents_item_name);
			holder.button = (ImageView) convertView
					.findViewById(R.id.recents_item_button);

			convertView.setTag(holder);
		} else {
			// View is being recycled, retrieve the viewHolder object from tag
			holder = (ViewHolder) convertView.getTag();
		}

		// transfer data from the data object to the cache holder

		holder.name.setText(drawing.getName());

		// Example: an extension of "png" is shown as "PNG".
		String imageType = drawing.getExtension().toUpperCase();
		holder.imageType.setText(imageType);

		holder.image.setImageBitmap(drawing.getImage(Drawing.IMAGE_GRID));

		// The listener is set again on each bind so that a recycled row responds for its current
		// drawing, not the one it showed before.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The directory holding the drawing is treated as its project.
				Project project = new Project(drawing.getFile()
						.getParentFile());
				((CTActivity)recentsFragment.getActivity()).showProjects(
						project, drawing.getFile().getAbsolutePath());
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
		return 0;
	}

	// Caches the child views of a list item
	private class ViewHolder {
		TextView imageType;
		ImageView image;
		TextView name;
		ImageView button;
	}
}
