package com.cybeVan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class TrashTest extends MainScreenBase {

	private static final int BUTTON = R.id.trash_drawing_item_button;

	static File meta(File drawing, String originalProject) throws Exception {
		File meta = new File(drawing.getPath() + ".meta");
		Files.write(meta.toPath(), originalProject.getBytes());
		return meta;
	}

	static String originalProject(AdapterView<?> trash, String name) {
		return ((TextView) rowView(trash, name).findViewById(R.id.trash_drawing_item_original_project)).getText()
				.toString();
	}

	/**
	 * Job 6: trashed projects and drawings; open a project and a drawing read-only; restore a drawing
	 * to its project from .meta and a project with its drawings; delete for good once confirmed.
	 */
	@Test
	public void trashOpensRestoresAndDeletes() throws Exception {
		File x = drawing("Trash/tp/x.dwg", 1000000);
		File d = drawing("Trash/d.dwg", 2000000);
		File dMeta = meta(d, file("Projects/orig").getAbsolutePath());
		File e = drawing("Trash/e.dxf", 3000000);
		File eMeta = meta(e, file("Projects/orig").getAbsolutePath());
		start();

		menu(MenuFragment.MENU_TRASH);
		AdapterView<?> trash = list(FIRST);
		assertEquals(Arrays.asList("tp", "e", "d"), names(trash));
		assertEquals("orig", originalProject(trash, "d"));
		tap(trash, row(trash, "tp"));
		AdapterView<?> inProject = list(SECOND);
		assertEquals(Arrays.asList("x"), names(inProject));
		tap(inProject, 0);
		assertEditor(x, true);

		tap(trash, row(trash, "d"));
		assertEditor(d, true);
		option(R.id.action_restore);
		assertTrue(file("Projects/orig/d.dwg").isFile());
		assertFalse(d.exists() || dMeta.exists());
		trash = list(FIRST);
		assertEquals(Arrays.asList("tp", "e"), names(trash));

		popup(trash, "tp", R.id.trash_project_item_button, R.id.action_restore);
		assertTrue(file("Projects/tp/x.dwg").isFile());
		assertFalse(x.exists());
		assertEquals(Arrays.asList("e"), names(trash));

		popup(trash, "e", BUTTON, R.id.action_permanently_delete);
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(e.exists());
		popup(trash, "e", BUTTON, R.id.action_permanently_delete);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(e.exists() || eMeta.exists());
		assertEquals(0, list(FIRST).getCount());
	}

	/** Rule: a .meta without a project sends the drawing back to a project named after its folder. */
	@Test
	public void anEmptyMetaRestoresToAProjectNamedAfterTheFolder() throws Exception {
		File d = drawing("Trash/d.dwg", 1000000);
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
