package com.cybeVan.android;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The objects library's pages: the categories list first, then the page of the opened category.
 * Each page is a ready view with a title.
 */
public class LibraryAdapter extends PagerAdapter {
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<String> titles = new ArrayList<String>();
	
	/**
	 * The pages come ready-made, so the context is not kept.
	 */
	public LibraryAdapter(Context context) {
	}
	
	/**
	 * Returns the new page's position.
	 */
	public int addView(View view, String title) {
		views.add(view);
		titles.add(title);
		notifyDataSetChanged();
		// The new page is last, e.g. the second page added gets position 1.
		return views.size() - 1;
	}
	
	/**
	 * The ViewPager drops the removed page itself, since getItemPosition no longer finds it.
	 */
	public void removeView(ViewPager pager, View view) {
		// The view must have been added; indexOf gives -1 otherwise.
		int position = views.indexOf(view);
		views.remove(position);
		titles.remove(position);
		notifyDataSetChanged();
	}
	
	public View getView(int position) {
		return views.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		int position = views.indexOf(object);
		if (position == -1) {
			// Telling the pager POSITION_NONE makes it destroy the page at the next update.
			return POSITION_NONE;
		}
		return position;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the adapter keeps it, so the page can be attached again.
		container.removeView((View) object);
	}
	
	@Override
	public int getCount() {
		return views.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so identity is the match.
		return view == object;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
