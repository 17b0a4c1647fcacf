/*
 * These Robolectric tests cover the main screen's trash. Each lays out files under Trash and
 * Projects, starts the screen, opens the trash menu, and then acts on the trash list through row
 * taps, row popups, option items and confirmation dialogs. The outcome is checked on disk. A
 * trashed drawing's .meta file holds the absolute path of the project it came from, and
 * originalProject reads back the name its row shows. A folder inside Trash is a trashed project,
 * and one whose name starts with a dot is shown without the dot.
 */
package com.cybeVan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class TrashTest extends MainScreenBase {

	/**
	 * The popup button of a drawing row; project rows use trash_project_item_button instead.
	 */
	private static final int BUTTON = R.id.trash_drawing_item_button;

	/**
	 * The .meta file sits beside the drawing, named after its full path plus ".meta". The empty
	 * string is allowed and is the last test's case.
	 */
	static File meta(File drawing, String originalProject) throws Exception {
		File meta = new File(drawing.getPath() + ".meta");
		Files.write(meta.toPath(), originalProject.getBytes());
		return meta;
	}

	/**
	 * For a .meta holding the path of Projects/orig, the row shows "orig".
	 */
	static String originalProject(AdapterView<?> trash, String name) {
		return ((TextView) rowView(trash, name).findViewById(R.id.trash_drawing_item_original_project)).getText()
				.toString();
	}

	/**
	 * Trashed projects and drawings; open a project and a drawing read-only; restore a drawing
	 * to its project from .meta and a project with its drawings; delete for good once confirmed.
	 */
	@Test
	public void trashOpensRestoresAndDeletes() throws Exception {
		File x = drawing("Trash/tp/x.dwg", 1000000);
		File d = drawing("Trash/d.dwg", 2000000);
		// Both d and e point back to Projects/orig, while x lies inside the trashed project tp and
		// has no .meta.
		File dMeta = meta(d, file("Projects/orig").getAbsolutePath());
		File e = drawing("Trash/e.dxf", 3000000);
		File eMeta = meta(e, file("Projects/orig").getAbsolutePath());
		start();

		menu(MenuFragment.MENU_TRASH);
		AdapterView<?> trash = list(FIRST);
		assertEquals(Arrays.asList("tp", "e", "d"), names(trash));
		assertEquals("orig", originalProject(trash, "d"));
		// Tapping a project row lists that project's drawings in the second list.
		tap(trash, row(trash, "tp"));
		AdapterView<?> inProject = list(SECOND);
		assertEquals(Arrays.asList("x"), names(inProject));
		tap(inProject, 0);
		assertEditor(x, true);

		tap(trash, row(trash, "d"));
		assertEditor(d, true);
		// Restoring from the open editor moves d into its .meta project and removes the .meta too.
		option(R.id.action_restore);
		assertTrue(file("Projects/orig/d.dwg").isFile());
		assertFalse(d.exists() || dMeta.exists());
		// The list is fetched again because the restore changed its rows.
		trash = list(FIRST);
		assertEquals(Arrays.asList("tp", "e"), names(trash));

		// Restoring a project moves its drawings to a project of the same name under Projects.
		popup(trash, "tp", R.id.trash_project_item_button, R.id.action_restore);
		assertTrue(file("Projects/tp/x.dwg").isFile());
		assertFalse(x.exists());
		assertEquals(Arrays.asList("e"), names(trash));

		// The first confirmation is refused with the negative button, so e must survive. The
		// second is accepted, which deletes both e and its .meta and leaves the trash empty.
		popup(trash, "e", BUTTON, R.id.action_permanently_delete);
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(e.exists());
		popup(trash, "e", BUTTON, R.id.action_permanently_delete);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(e.exists() || eMeta.exists());
		assertEquals(0, list(FIRST).getCount());
	}

	/** A restored drawing or project replaces no drawing of the same name in its project. */
	@Test
	public void aRestoreReplacesNoDrawingOfTheSameName() throws Exception {
		// The target projects already hold drawings named like the trashed ones.
		File kept = drawing("Projects/orig/d.dwg", 1000000);
		File keptX = drawing("Projects/tp/x.dwg", 1000000);
		meta(drawing("Trash/d.dwg", 1000000), file("Projects/orig").getAbsolutePath());
		drawing("Trash/tp/x.dwg", 1000000);
		start();

		menu(MenuFragment.MENU_TRASH);
		AdapterView<?> trash = list(FIRST);
		popup(trash, "d", BUTTON, R.id.action_restore);
		popup(trash, "tp", R.id.trash_project_item_button, R.id.action_restore);
		// Each file holds its own relative path as content, so the kept drawing keeps its bytes.
		// The restored one lands beside it with " copy" added before the extension.
		assertEquals("Projects/orig/d.dwg", new String(Files.readAllBytes(kept.toPath())));
		assertEquals("Trash/d.dwg", new String(Files.readAllBytes(file("Projects/orig/d copy.dwg").toPath())));
		assertEquals("Projects/tp/x.dwg", new String(Files.readAllBytes(keptX.toPath())));
		assertEquals("Trash/tp/x.dwg", new String(Files.readAllBytes(file("Projects/tp/x copy.dwg").toPath())));
	}

	/** A restore from a row's menu clears the checks, as the rows' positions have shifted. */
	@Test
	public void aRestoreFromARowsMenuClearsTheChecks() throws Exception {
		drawing("Trash/tp/x.dwg", 1000000);
		File d = drawing("Trash/d.dwg", 2000000);
		File e = drawing("Trash/e.dxf", 3000000);
		start();

		menu(MenuFragment.MENU_TRASH);
		AdapterView<?> trash = list(FIRST);
		// Checking e and then restoring tp removes the tp row, which shifts e's position. So the
		// check must be cleared, not carried over to another row.
		check(trash, "e", R.id.trash_drawing_item_check);
		popup(trash, "tp", R.id.trash_project_item_button, R.id.action_restore);
		assertFalse(((CheckBox) rowView(trash, "e").findViewById(R.id.trash_drawing_item_check)).isChecked());
		// With nothing checked, the toolbar restore moves nothing, so d and e stay in Trash.
		actionItem(R.id.action_restore);
		assertTrue(d.isFile() && e.isFile());
	}

	/** A recycled project row takes the layout of its own project, archived or not. */
	@Test
	public void aRecycledProjectRowTakesItsProjectsLayout() throws Exception {
		drawing("Trash/tp/x.dwg", 1000000);
		// The dot-prefixed folder is an archived project, listed as "ap".
		drawing("Trash/.ap/y.dwg", 1000000);
		start();

		menu(MenuFragment.MENU_TRASH);
		AdapterView<?> trash = list(FIRST);
		View archivedRow = rowView(trash, "ap");
		// The archived row is passed as the view to recycle for tp. The icon must still be
		// folder_light, and icons are compared by ConstantState because the two Drawable objects
		// differ.
		View row = trash.getAdapter().getView(row(trash, "tp"), archivedRow, trash);
		Drawable icon = ((TextView) row.findViewById(R.id.trash_project_item_name)).getCompoundDrawables()[0];
		assertEquals(activity.getDrawable(R.drawable.folder_light).getConstantState(), icon.getConstantState());
	}

	/** A .meta without a project sends the drawing back to a project named after its folder. */
	@Test
	public void anEmptyMetaRestoresToAProjectNamedAfterTheFolder() throws Exception {
		File d = drawing("Trash/d.dwg", 1000000);
		// An empty .meta names no project, so the row shows an empty project and the restore uses
		// the name of the folder the drawing was in: Projects/Trash.
		File dMeta = meta(d, "");
		start();

		menu(MenuFragment.MENU_TRASH);
		AdapterView<?> trash = list(FIRST);
		assertEquals("", originalProject(trash, "d"));
		popup(trash, "d", BUTTON, R.id.action_restore);
		assertTrue(file("Projects/Trash/d.dwg").isFile());
		assertFalse(dMeta.exists());
	}
}
