/*
 * Feeds four fixed menu rows, each pairing a label from the menu_entries string array with an
 * icon, and draws each as a text row with the icon on the left. The order matters, because
 * positions 0 to 3 are the MENU_* constants that MenuFragment switches on.
 */
package com.cybeVan.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
	private Context context;
	protected ArrayList<MenuEntry> menuEntries;
	
	public MenuAdapter(Context context) {
		this.context = context;

		// The array must hold at least four strings; with fewer, the indexing below throws
		// ArrayIndexOutOfBoundsException.
		String[] menuEntriesArray = context.getResources().getStringArray(R.array.menu_entries);
		menuEntries = new ArrayList<>();
		menuEntries.add(new MenuEntry(R.drawable.time_light, menuEntriesArray[0]));
		menuEntries.add(new MenuEntry(R.drawable.folder_light, menuEntriesArray[1]));
		menuEntries.add(new MenuEntry(R.drawable.archive_light, menuEntriesArray[2]));
		menuEntries.add(new MenuEntry(R.drawable.trash_light, menuEntriesArray[3]));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.menu_item, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.menu_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MenuEntry menuEntry = getItem(position);
		holder.name.setText(menuEntry.getName());
		// The icon goes on the left of the text; the zeros mean no top, right or bottom drawable.
		holder.name.setCompoundDrawablesWithIntrinsicBounds(menuEntry.getIconResource(), 0, 0, 0);
		return convertView;
	}	


	@Override
	public int getCount() {
		return menuEntries.size();
	}

	@Override
	public MenuEntry getItem(int position) {
		return menuEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not identify entries.
		return 0;
	}

	private class ViewHolder {
		TextView name;
	}
	
	
	protected class MenuEntry {
		private int iconResource;
		private String name;
		
		public MenuEntry(int iconResource, String name) {
			this.iconResource = iconResource;
			this.name = name;
		}

		/**
		 * Private, but the enclosing adapter can still call it, because Java lets an outer class
		 * reach the private members of its nested classes.
		 */
		private String getName() {
			return name;
		}
		
		private int getIconResource() {
			return iconResource;
		}
	}
}
