/*
 * Builds the objects library's first pager page from a list of category names and keeps that list
 * sorted without regard to case. The constructor adds the page as the first addView call on
 * LibraryAdapter and wires the activity's new-category button to a dialog that creates the folder
 * and adds its name. A tap appends a LibraryObjects page for that folder, scrolls to it, disables
 * the new-category button and turns the back button into a revert icon.
 */
package com.cybeVan.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The objects library's first page: the category folders of the library directory. A tap adds a
 * LibraryObjects page for that category; the editor's back button removes it again.
 */
public class LibraryCategoriesList implements AdapterView.OnItemClickListener {
	private CTEditorActivity activity;
	private LibraryAdapter libraryAdapter;
	private ViewPager libraryContent;
	private File libraryDirectory;
	/**
	 * Shared with categoriesAdapter and the caller; sorting and adding change it in place.
	 */
	private ArrayList<String> names;
	private ArrayAdapter<String> categoriesAdapter;
	
	public LibraryCategoriesList(final CTEditorActivity activity, LibraryAdapter libraryAdapter, ViewPager libraryContent, final File libraryDirectory, final ArrayList<String> names) {
		this.activity = activity;
		this.libraryAdapter = libraryAdapter;
		this.libraryContent = libraryContent;
		this.libraryDirectory = libraryDirectory;
		this.names = names;
		
		// The folder listing comes in no set order.
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		
		View view = activity.getLayoutInflater().inflate(R.layout.library_categories, null);
		ListView listView = (ListView) view.findViewById(R.id.library_categories_list);
		// The adapter shares the names list, so a new category shows after notifyDataSetChanged.
		categoriesAdapter = new ArrayAdapter<String>(activity, R.layout.library_category_item, R.id.library_category_item_name, names);
		listView.setAdapter(categoriesAdapter);
		listView.setOnItemClickListener(this);
		
		// Titled like the editor's library header before any page is selected.
		libraryAdapter.addView(view, activity.getString(R.string.library));
		
		// This button belongs to the activity's layout, not to the page built above.
		Button libraryNewCategory = (Button) activity.findViewById(R.id.library_new_category);
		libraryNewCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createNewCategory();
			}
		});
	}
	
	private void createNewCategory() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle("Create new category");
		dialogBuilder.setMessage("Category name:");
		
		View view = activity.getLayoutInflater().inflate(R.layout.input_dialog, null);
		final EditText input = (EditText) view.findViewById(R.id.dialog_input);
		final TextView info = (TextView) view.findViewById(R.id.dialog_info);
		info.setCompoundDrawablesWithIntrinsicBounds(R.drawable.warning_dark, 0, 0, 0);
		info.setText("Category already exists, choose another name.");
		// Hidden until a name clashes with an existing entry.
		info.setVisibility(View.INVISIBLE);
		
		dialogBuilder.setView(view);
		
		// Left empty so the button exists; its real handler is set after show() so that a clash
		// keeps the dialog open instead of dismissing it.
		dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		
		dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		
		// getButton only returns the button once the dialog has been shown.
		final AlertDialog dialog = dialogBuilder.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String categoryName = input.getText().toString();
				categoryName = FileUtils.prepareNameForFileSystem(categoryName);
				
				// A name that is empty after preparation does nothing, and the dialog stays open.
				if (!categoryName.equals("")) {
					File category = new File(libraryDirectory, categoryName);
					// Any existing entry of that name in the library directory counts as a clash,
					// not only a folder.
					if (category.exists()) {
						info.setVisibility(View.VISIBLE);
						return;
					}
					
					category.mkdir();
					names.add(categoryName);
					// Sorted again so the new name takes its place in order; notifyDataSetChanged
					// then redraws from the shared list.
					Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
					categoriesAdapter.notifyDataSetChanged();
					
					dialog.dismiss();
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same sorted list the adapter shows, so the row and the folder
		// match.
		File category = new File(libraryDirectory, names.get(position));
		LibraryObjects libraryObjects = new LibraryObjects(activity, category);
		// The page is appended and its index returned: with only the categories page at 0, the
		// first category opens as page 1.
		int page = libraryAdapter.addView(libraryObjects.getView(), category.getName());
		libraryContent.setCurrentItem(page, true);
		
		// The editor's back button sets these back once the categories page shows again.
		activity.findViewById(R.id.library_new_category).setEnabled(false);
		ImageButton libraryBackButton = (ImageButton) activity.findViewById(R.id.library_back);
		libraryBackButton.setImageDrawable(activity.getResources().getDrawable(android.R.drawable.ic_menu_revert));
	}
}
