/*
 * Shows the side menu list and turns a tapped position into the matching CTActivity screen, so the
 * host activity must be a CTActivity. Once the activity is created, the fragment simulates a tap
 * on the projects entry so that screen opens first. The splash-screen button appears only if
 * setShowSplashScreenButton(true) and its listener are both set before the view is created.
 */
package com.cybeVan.android;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class MenuFragment extends Fragment {
	/**
	 * Projects are shown on start.
	 */
	private static final int DEFAULT_SELECTED_MENU_ITEM = MenuFragment.MENU_PROJECTS;
	public static final int MENU_RECENTS = 0;
	public static final int MENU_PROJECTS = 1;
	public static final int MENU_ARCHIVE = 2;
	public static final int MENU_TRASH = 3;
	private ListView menuList;
	private boolean showSplashScreenButton;
	private View.OnClickListener splashScreenButtonClickListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu, container, false);

		menuList = (ListView) view.findViewById(R.id.menu_list);
		MenuAdapter menuAdapter = new MenuAdapter(getActivity());
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The positions follow MenuAdapter's entry order: recents, projects, archive,
				// trash.
				switch (position) {
				case MENU_RECENTS:
					((CTActivity)getActivity()).showRecents();
					break;
				case MENU_PROJECTS:
					((CTActivity)getActivity()).showProjects(null, null);
					break;
				case MENU_ARCHIVE:
					((CTActivity)getActivity()).showArchive(null);
					break;
				case MENU_TRASH:
					((CTActivity)getActivity()).showTrash();
					break;
				default:
					break;
				}
			}
		});
		
		if(showSplashScreenButton) {
			TextView splashScreenButton = (TextView) view.findViewById(R.id.menu_show_splash_screen);
			splashScreenButton.setVisibility(View.VISIBLE);
			splashScreenButton.setOnClickListener(splashScreenButtonClickListener);
		}
		
		return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getChildAt may return null when the rows are not laid out yet. The listener above never
		// uses its view argument, so the switch still opens the projects screen.
		menuList.performItemClick(menuList.getChildAt(DEFAULT_SELECTED_MENU_ITEM), DEFAULT_SELECTED_MENU_ITEM, menuList.getItemIdAtPosition(DEFAULT_SELECTED_MENU_ITEM));
	}
	
	public int getCheckedItemPosition() {
		return menuList.getCheckedItemPosition();
	}

	/**
	 * Read only in onCreateView, so changing it afterwards does not affect a view that already
	 * exists.
	 */
	public void setShowSplashScreenButton(boolean showSplashScreenButton) {
		this.showSplashScreenButton = showSplashScreenButton;
	}

	public void setSplashScreenButtonClickListener(View.OnClickListener splashScreenButtonClickListener) {
		this.splashScreenButtonClickListener = splashScreenButtonClickListener;
	}
}
