/*
 * Drives the main screen's archive panel under Robolectric through helpers inherited from
 * MainScreenBase, which lay drawings out on disk, start the activity and tap its lists, menus and
 * popups. Project folders under Projects whose names start with a dot are what the archive lists,
 * so "arch" and "gone" appear while "active" does not. The first test takes one archived project
 * through opening, sharing, exporting, searching, restoring and trashing, in that order, each step
 * building on the state the last one left. The second test holds the engine's class lock so that
 * background work can only finish after the panel has been left.
 */
package com.cybeVan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.cybeVan.android.stubs.ShadowTeighaDWGJni;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class ArchiveTest extends MainScreenBase {

	/**
	 * Used only after the drawings panel is switched to its list layout, so the rows carry the
	 * list item's check box rather than the grid one.
	 */
	private static final int CHECK = R.id.drawing_list_item_check;

	/**
	 * Archived projects and their drawings in grid and list, opened read-only, shared, exported
	 * and shared as PDF (two at once through the action mode); search; restore; remove to trash.
	 */
	@Test
	public void archiveShowsSharesSearchesRestoresAndTrashes() throws Exception {
		File a = drawing("Projects/.arch/a.dwg", 2000000);
		File b = drawing("Projects/.arch/b.dxf", 1000000);
		drawing("Projects/.gone/g.dwg", 1000000);
		drawing("Projects/active/c.dwg", 1000000);
		start();

		menu(MenuFragment.MENU_ARCHIVE);
		AdapterView<?> projects = list(FIRST);
		// Two archived folders, .arch and .gone; the active project is not counted.
		assertEquals(2, projects.getCount());
		tap(projects, row(projects, "arch"));
		// Drawings of an archived project open in the grid first.
		assertTrue(list(SECOND) instanceof GridView);
		assertEquals(Arrays.asList("a", "b"), names(list(SECOND)));
		option(R.id.action_archived_drawings_list);
		AdapterView<?> drawings = list(SECOND);
		assertTrue(drawings instanceof ListView);
		tap(drawings, row(drawings, "a"));
		// The second argument of true expects the read-only editor.
		assertEditor(a, true);

		popup(drawings, "a", R.id.drawing_list_item_button, R.id.action_share_archived_drawing);
		assertEquals(Arrays.asList(Uri.fromFile(a)), shared());
		popup(drawings, "a", R.id.drawing_list_item_button, R.id.action_export_png_archived_drawing);
		assertExported(file("a.png"));
		assertGalleryOpens();
		check(drawings, "a", CHECK);
		check(drawings, "b", CHECK);
		actionItem(R.id.action_share_pdf_archived_drawing);
		File aPdf = new File(a.getParentFile(), "a.pdf");
		File bPdf = new File(b.getParentFile(), "b.pdf");
		// The expected order is b's PDF before a's, although a was checked first; each PDF lands
		// beside its drawing inside the dotted folder.
		assertEquals(Arrays.asList(Uri.fromFile(bPdf), Uri.fromFile(aPdf)), shared());
		assertTrue(aPdf.length() > 0 && bPdf.length() > 0);

		option(R.id.action_search_archive);
		// The search matches ignoring case, so "B" finds drawing "b", and no archived project name
		// contains a "b".
		answer(R.id.dialog_input, "B");
		AdapterView<?> found = list(FIRST);
		assertEquals(Arrays.asList("b"), names(found));
		tap(found, 0);
		assertEditor(b, true);

		menu(MenuFragment.MENU_ARCHIVE);
		projects = list(FIRST);
		tap(projects, row(projects, "arch"));
		// The count drops at once, before idle() lets the restore move the files.
		shadowOf(activity).clickMenuItem(R.id.action_restore_project);
		assertEquals(1, projects.getCount());
		idle();
		assertTrue(file("Projects/arch/a.dwg").isFile());
		assertFalse(file("Projects/.arch").exists());
		assertEquals(Arrays.asList("gone"), names(list(FIRST)));
		tap(list(FIRST), 0);
		option(R.id.action_remove_archived_project);
		// The trashed folder keeps its leading dot inside Trash.
		assertTrue(file("Trash/.gone/g.dwg").isFile());
		assertEquals(0, list(FIRST).getCount());
	}

	/** An export or a PDF share started before the panel is left still ends with its dialog or share. */
	@Test
	public void exportAndPdfShareEndAfterThePanelIsLeft() throws Exception {
		File a = drawing("Projects/.arch/a.dwg", 1000000);
		start();
		menu(MenuFragment.MENU_ARCHIVE);
		tap(list(FIRST), 0);
		Fragment drawings = panel(SECOND);
		// The engine is held until the panel is left, so the work started waits for that.
		synchronized (ShadowTeighaDWGJni.class) {
			popup(list(SECOND), "a", R.id.drawing_grid_item_button, R.id.action_export_png_archived_drawing);
			popup(list(SECOND), "a", R.id.drawing_grid_item_button, R.id.action_share_pdf_archived_drawing);
			menu(MenuFragment.MENU_TRASH);
			// The panel is detached while the lock is still held, so neither task can have
			// finished yet.
			assertFalse(drawings.isAdded());
		}
		// Once the lock is released, both tasks end even though their fragment is gone.
		assertEquals(Arrays.asList(Uri.fromFile(new File(a.getParentFile(), "a.pdf"))), shared());
		assertExported(file("a.png"));
		assertGalleryOpens();
	}
}
