package com.cybeVan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class ArchiveTest extends MainScreenBase {

	private static final int CHECK = R.id.drawing_list_item_check;

	/**
	 * Job 5: archived projects and their drawings in grid and list, opened read-only, shared, exported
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
		assertEquals(2, projects.getCount());
		tap(projects, row(projects, "arch"));
		assertTrue(list(SECOND) instanceof GridView);
		assertEquals(Arrays.asList("a", "b"), names(list(SECOND)));
		option(R.id.action_archived_drawings_list);
		AdapterView<?> drawings = list(SECOND);
		assertTrue(drawings instanceof ListView);
		tap(drawings, row(drawings, "a"));
		assertEditor(a, true);

		popup(drawings, "a", R.id.drawing_list_item_button, R.id.action_share_archived_drawing);
		assertEquals(Arrays.asList(Uri.fromFile(a)), shared());
		popup(drawings, "a", R.id.drawing_list_item_button, R.id.action_export_png_archived_drawing);
		assertExported(file("a.png"));
		check(drawings, "a", CHECK);
		check(drawings, "b", CHECK);
		actionItem(R.id.action_share_pdf_archived_drawing);
		File aPdf = new File(a.getParentFile(), "a.pdf");
		File bPdf = new File(b.getParentFile(), "b.pdf");
		assertEquals(Arrays.asList(Uri.fromFile(bPdf), Uri.fromFile(aPdf)), shared());
		assertTrue(aPdf.length() > 0 && bPdf.length() > 0);

		option(R.id.action_search_archive);
		answer(R.id.dialog_input, "B");
		AdapterView<?> found = list(FIRST);
		assertEquals(Arrays.asList("b"), names(found));
		tap(found, 0);
		assertEditor(b, true);

		menu(MenuFragment.MENU_ARCHIVE);
		tap(list(FIRST), row(list(FIRST), "arch"));
		option(R.id.action_restore_project);
		assertTrue(file("Projects/arch/a.dwg").isFile());
		assertFalse(file("Projects/.arch").exists());
		assertEquals(Arrays.asList("gone"), names(list(FIRST)));
		tap(list(FIRST), 0);
		option(R.id.action_remove_archived_project);
		assertTrue(file("Trash/.gone/g.dwg").isFile());
		assertEquals(0, list(FIRST).getCount());
	}
}
