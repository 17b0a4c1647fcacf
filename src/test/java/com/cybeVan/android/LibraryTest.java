/*
 * Exercises the editor's objects library end to end under Robolectric. The test writes a category
 * folder with an object file under CTActivity.libraryDirectory, opens a drawing, and drives the
 * library panel through its ViewPager: page 0 lists categories and page 1 shows the chosen
 * category's grid of objects. Along the way it creates a category through a dialog, renames and
 * removes an object through its popup menu, and adds the selection as a new object. The enter and
 * objectMenu helpers act on the most recent dialog or popup, so each must run right after the step
 * that opens it.
 */
package com.cybeVan.android;

import static com.cybeVan.android.EditorTest.called;
import static com.cybeVan.android.EditorTest.click;
import static com.cybeVan.android.EditorTest.dialog;
import static com.cybeVan.android.EditorTest.drawing;
import static com.cybeVan.android.EditorTest.engine;
import static com.cybeVan.android.EditorTest.idle;
import static com.cybeVan.android.EditorTest.open;
import static com.cybeVan.android.EditorTest.visibility;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;

/**
 * The editor's objects library: category folders under CTActivity.libraryDirectory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class LibraryTest {

	/**
	 * Acts on whatever dialog() returns as the latest dialog, so the dialog holding inputId must
	 * be the one just opened.
	 */
	private static void enter(int inputId, String name) {
		((EditText) dialog().findViewById(inputId)).setText(name);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Taps an entry of the first library object's "more" menu. */
	private static void objectMenu(AdapterView<?> grid, int itemId) throws Exception {
		// Pending main-looper work runs first so the grid has laid out its children; without it
		// getChildAt(0) may not exist yet.
		idle();
		grid.getChildAt(0).findViewById(R.id.library_grid_item_more).performClick();
		// The menu is not clicked through views: the shadow returns the listener the grid item
		// set, and it is called with the item found by id.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	@Test
	public void libraryCategoriesAndObjects() throws Exception {
		// The drawing's bytes are "drawing" so that the object later saved from it can be compared
		// byte for byte.
		File file = drawing("Plan.dwg", "drawing".getBytes());
		File chair = new File(CTActivity.libraryDirectory, "Furniture/Chair.dwg");
		chair.getParentFile().mkdirs();
		Files.write(chair.toPath(), "chair".getBytes());
		final CTEditorActivity editor = open(file, false);

		click(editor, R.id.toolButtonGroup8);
		idle();
		assertEquals(View.VISIBLE, visibility(editor, R.id.library));
		assertTrue(called("disattivaTasti true"));
		ViewPager pager = (ViewPager) editor.findViewById(R.id.library_content);
		LibraryAdapter pages = (LibraryAdapter) pager.getAdapter();
		AdapterView<?> categories = (AdapterView<?>) pages.getView(0).findViewById(R.id.library_categories_list);
		click(editor, R.id.library_new_category);
		enter(R.id.dialog_input, "Doors");
		assertTrue(new File(CTActivity.libraryDirectory, "Doors").isDirectory());
		// With Doors created, Furniture is expected at position 1, so the new category is listed
		// ahead of it.
		assertEquals("Furniture", categories.getItemAtPosition(1));

		// Choosing a category moves the pager to page 1, shows the category name in the header and
		// disables new-category.
		categories.performItemClick(null, 1, 1);
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Furniture", ((TextView) editor.findViewById(R.id.library_category)).getText().toString());
		assertFalse(editor.findViewById(R.id.library_new_category).isEnabled());
		View page = pages.getView(1);
		AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.library_grid);
		// This tap on Chair happens before the rename, which is why the assertion further down
		// names the old Chair path.
		grid.performItemClick(null, 0, 0);
		objectMenu(grid, R.id.action_rename_library_object);
		enter(R.id.rename_dialog_new_name, "Armchair");
		// Renaming keeps the folder and the .dwg extension: "Armchair" becomes
		// Furniture/Armchair.dwg.
		File armchair = new File(chair.getParentFile(), "Armchair.dwg");
		assertTrue(armchair.exists() && !chair.exists());
		objectMenu(grid, R.id.action_remove_library_object);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(armchair.exists());

		// The engine enables "add to library" while something is selected.
		engine(editor, new Runnable() {
			public void run() {
				LibraryObjects.setAddToLibraryButtonEnabled(true);
			}
		});
		// The button is expected enabled only after the engine's call.
		assertTrue(page.findViewById(R.id.library_grid_add_to_library_button).isEnabled());
		page.findViewById(R.id.library_grid_add_to_library_button).performClick();
		enter(R.id.dialog_input, "Table");
		idle();
		// The typed name becomes Table.dwg in the category shown, Furniture, which is chair's
		// parent folder.
		File table = new File(chair.getParentFile(), "Table.dwg");
		// The new object holds the open drawing's bytes, not the chair's.
		assertArrayEquals("drawing".getBytes(), Files.readAllBytes(table.toPath()));
		assertTrue(called("addObjectLibraryToDrawing " + chair + " Chair", "addSelectionToLibrary " + table));

		// The first back returns to the categories page and re-enables new-category; the second
		// back closes the library.
		click(editor, R.id.library_back);
		idle();
		assertEquals(0, pager.getCurrentItem());
		assertTrue(editor.findViewById(R.id.library_new_category).isEnabled());
		click(editor, R.id.library_back);
		assertEquals(View.GONE, visibility(editor, R.id.library));
	}
}
