/*
 * Checks the Recents entry of the main menu, which lists drawings of active projects ordered by
 * modification time, newest first. A tap opens the editor, and a row's button switches to Projects
 * with the drawing's project selected. A second test limits the list to ten entries and leaves out
 * files that are not drawings.
 */
package com.cybeVan.android;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecentsTest extends MainScreenBase {

	/** The newest drawings of active projects; a tap opens one, its button shows its project. */
	@Test
	public void recentsOpenADrawingOrShowItsProject() throws Exception {
		drawing("Projects/p1/a.dwg", 1000000);
		File b = drawing("Projects/p1/b.dxf", 3000000);
		drawing("Projects/p2/c.dwg", 2000000);
		// Newest of all, but it sits in an archived project, so it is not listed.
		drawing("Projects/.old/z.dwg", 5000000);
		start();

		menu(MenuFragment.MENU_RECENTS);
		AdapterView<?> recents = list(FIRST);
		// Times 3000000, 2000000 and 1000000 give the order b, c, a.
		assertEquals(Arrays.asList("b", "c", "a"), names(recents));
		tap(recents, 0);
		assertEditor(b, false);

		rowView(recents, "c").findViewById(R.id.recents_item_button).performClick();
		idle();
		assertEquals(MenuFragment.MENU_PROJECTS, ((ListView) activity.findViewById(R.id.menu_list)).getCheckedItemPosition());
		ListView projects = (ListView) list(FIRST);
		assertEquals(row(projects, "p2"), projects.getCheckedItemPosition());
		assertEquals(Arrays.asList("c"), names(list(SECOND)));
	}

	/** Only the ten newest drawings are recent; other files are no drawings. */
	@Test
	public void recentsAreTheTenNewestDrawings() throws Exception {
		List<String> newest = new ArrayList<String>();
		// Drawing d_i goes into project p(i % 3) with time i·1000000; d12 down to d3 are expected,
		// while d2 and d1 are the oldest two and fall outside the ten.
		for (int i = 12; i > 0; i--) {
			drawing("Projects/p" + i % 3 + "/d" + i + ".dwg", i * 1000000L);
			if (i > 2) {
				newest.add("d" + i);
			}
		}
		// The newest file of all, but a .pdf is not a drawing and stays out of Recents.
		drawing("Projects/p1/d13.pdf", 13000000);
		start();

		menu(MenuFragment.MENU_RECENTS);
		assertEquals(newest, names(list(FIRST)));
	}
}
