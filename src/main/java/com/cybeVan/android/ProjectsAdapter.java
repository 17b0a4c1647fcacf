package com.cybeVan.android;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a projects list (active or archived); it keeps a reference to the caller's list rather
 * than a copy. The per-project actions are in the fragment's options menu, on the checked row.
 */
public class ProjectsAdapter extends BaseAdapter {

	private Fragment fragment;
	/**
	 * Changes the owner makes to this list show after notifyDataSetChanged.
	 */
	private ArrayList<Project> projects;

	public ProjectsAdapter(Fragment fragment, ArrayList<Project> projects) {
		this.fragment = fragment;
		this.projects = projects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) fragment.getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.project_item, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.project_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getName drops an archived project's leading dot.
		holder.name.setText(getItem(position).getName());

		return convertView;
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Project getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are not used: the fragments go by position.
		return 0;
	}

	private class ViewHolder {
		TextView name;
	}
}
