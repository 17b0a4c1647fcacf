/*
 * Drives project management on the main screen through the MainScreenBase helpers, checking the
 * folders on disk as it goes. Projects are folders under Projects: a leading dot marks one as
 * archived, and removing a project moves its drawings under Trash. The tests cover new, rename,
 * archive, search, open and remove; refusal of empty or duplicate names; cleanup of the names
 * typed; and a blank search that finds every active item. The first panel shows projects or search
 * results, and the second shows the selected project's drawings.
 */
package com.cybeVan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class ProjectsTest extends MainScreenBase {

	/** New, rename, archive, search and open a result, tap to show drawings, remove to trash. */
	@Test
	public void projectsAreMadeRenamedArchivedSearchedAndTrashed() throws Exception {
		File a = drawing("Projects/old/a.dwg", 1000000);
		start();

		option(R.id.action_new_project);
		// " new:one " is expected as the folder new_one: the spaces are trimmed and ':' becomes
		// '_'.
		answer(R.id.dialog_input, " new:one ");
		assertTrue(file("Projects/new_one").isDirectory());
		ListView projects = (ListView) list(FIRST);
		// The new project is selected, and its empty drawing list appears in the second panel.
		assertEquals(row(projects, "new_one"), projects.getCheckedItemPosition());
		assertEquals(0, list(SECOND).getCount());

		option(R.id.action_rename_project);
		assertEquals("new_one", ((EditText) dialog().findViewById(R.id.dialog_input)).getText().toString());
		answer(R.id.dialog_input, "renamed");
		assertTrue(file("Projects/renamed").isDirectory());
		assertFalse(file("Projects/new_one").exists());
		row(projects, "renamed");

		// The list is told at once, before the panel is shown again.
		shadowOf(activity).clickMenuItem(R.id.action_archive_project);
		// Right after the click, before the looper runs, the list already holds only "old".
		assertEquals(1, projects.getCount());
		idle();
		// Archiving renames the folder with a leading dot.
		assertTrue(file("Projects/.renamed").isDirectory());
		assertEquals(Arrays.asList("old"), names(list(FIRST)));

		option(R.id.action_search_projects);
		// "A" finds drawing "a", so the search ignores case; project "old" does not match.
		answer(R.id.dialog_input, "A");
		AdapterView<?> found = list(FIRST);
		assertTrue(panel(FIRST) instanceof SearchProjectsFragment);
		assertEquals(Arrays.asList("a"), names(found));
		tap(found, 0);
		assertEditor(a, false);

		menu(MenuFragment.MENU_PROJECTS);
		projects = (ListView) list(FIRST);
		tap(projects, row(projects, "old"));
		assertEquals(Arrays.asList("a"), names(list(SECOND)));
		shadowOf(activity).clickMenuItem(R.id.action_remove_project);
		// The empty-list view shows before the looper runs; the drawings move to Trash only after
		// idle.
		assertEquals(View.VISIBLE, panel(FIRST).getView().findViewById(R.id.no_list_items).getVisibility());
		idle();
		assertTrue(file("Trash/old/a.dwg").isFile());
		assertFalse(file("Projects/old").exists());
		assertEquals(0, list(FIRST).getCount());
	}

	/** A name already taken is refused with a warning, an empty one ignored. */
	@Test
	public void duplicateAndEmptyNamesAreRefused() throws Exception {
		drawing("Projects/p/a.dwg", 1000000);
		start();

		option(R.id.action_new_project);
		AlertDialog dialog = answer(R.id.dialog_input, " ");
		// A blank name keeps the dialog open with its warning hidden.
		assertTrue(dialog.isShowing());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.dialog_info).getVisibility());
		answer(R.id.dialog_input, "p");
		assertTrue(dialog.isShowing());
		// A taken name keeps the dialog open and shows the warning.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_info).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(Arrays.asList("p"), Arrays.asList(file("Projects").list()));

		tap(list(FIRST), 0);
		option(R.id.action_new_drawing);
		// A drawing name already used in the project is refused in the same way, and the list
		// keeps a single "a".
		dialog = answer(R.id.dialog_input, "a");
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_info).getVisibility());
		assertEquals(Arrays.asList("a"), names(list(SECOND)));
	}

	/** A leading dot means archived; a new project's leading dot is cleaned away. */
	@Test
	public void aLeadingDotMeansArchived() throws Exception {
		drawing("Projects/p/a.dwg", 1000000);
		drawing("Projects/.q/b.dwg", 1000000);
		start();
		assertEquals(Arrays.asList("p"), names(list(FIRST)));

		option(R.id.action_new_project);
		answer(R.id.dialog_input, ".r");
		// A leading dot in a new name becomes '_', so ".r" is created active as _r rather than
		// archived.
		assertTrue(file("Projects/_r").isDirectory());
		assertEquals(new HashSet<String>(Arrays.asList("p", "_r")), new HashSet<String>(names(list(FIRST))));

		menu(MenuFragment.MENU_ARCHIVE);
		assertEquals(Arrays.asList("q"), names(list(FIRST)));
	}

	/** A blank search finds every active project and drawing; a found project opens selected. */
	@Test
	public void aBlankSearchFindsEverything() throws Exception {
		drawing("Projects/p/a.dwg", 1000000);
		drawing("Projects/q/b.dxf", 1000000);
		drawing("Projects/.r/c.dwg", 1000000);
		start();

		option(R.id.action_search_projects);
		answer(R.id.dialog_input, "  ");
		AdapterView<?> found = list(FIRST);
		// The blank search finds the active projects p and q and their drawings, but neither the
		// archived .r nor its c.
		assertEquals(new HashSet<String>(Arrays.asList("p", "q", "a", "b")), new HashSet<String>(names(found)));

		// Tapping a found project switches back to the projects list with that project checked and
		// its drawings shown.
		tap(found, row(found, "q"));
		ListView projects = (ListView) list(FIRST);
		assertEquals(row(projects, "q"), projects.getCheckedItemPosition());
		assertEquals(Arrays.asList("b"), names(list(SECOND)));
	}
}
