package com.cybeVan.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.cybeVan.android.stubs.ShadowTeighaDWGJni;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class DrawingsTest extends MainScreenBase {

	/**
	 * The grid's row button; in list mode the row button is drawing_list_item_button.
	 */
	private static final int BUTTON = R.id.drawing_grid_item_button;

	/**
	 * Grid and list; new drawing; open; rename, duplicate, move, share, export PNG and share
	 * PDF from a row's menu; several removed to the trash at once through the action mode.
	 */
	@Test
	public void drawingsAreMadeOpenedChangedSharedExportedAndTrashed() throws Exception {
		drawing("Projects/p/a.dwg", 3000000);
		File b = drawing("Projects/p/b.dxf", 2000000);
		file("Projects/q").mkdirs();
		File p = file("Projects/p");
		start();
		tap(list(FIRST), row(list(FIRST), "p"));
		assertTrue(list(SECOND) instanceof GridView);
		option(R.id.action_drawings_list);
		assertTrue(list(SECOND) instanceof ListView);
		assertEquals(Arrays.asList("a", "b"), names(list(SECOND)));
		option(R.id.action_drawings_grid);
		AdapterView<?> drawings = list(SECOND);
		assertTrue(drawings instanceof GridView);

		option(R.id.action_new_drawing);
		answer(R.id.dialog_input, "c");
		assertEditor(new File(p, "c.dwg"), false);
		// The new drawing is listed first, ahead of the existing ones.
		assertEquals(Arrays.asList("c", "a", "b"), names(drawings));
		tap(drawings, row(drawings, "b"));
		assertEditor(b, false);

		popup(drawings, "a", BUTTON, R.id.action_rename_drawing);
		answer(R.id.rename_dialog_new_name, "a2");
		assertTrue(new File(p, "a2.dwg").isFile());
		popup(drawings, "b", BUTTON, R.id.action_duplicate_drawing);
		// A duplicate gets " copy" before the extension and holds the same bytes.
		assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(p, "b copy.dxf").toPath()));
		popup(drawings, "a2", BUTTON, R.id.action_move_drawing);
		// q is the only other active project, so OK moves the drawing there.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(file("Projects/q/a2.dwg").isFile());
		// a2 has left p, and the duplicate is listed after its original.
		assertEquals(Arrays.asList("c", "b", "b copy"), names(drawings));

		popup(drawings, "b", BUTTON, R.id.action_share_drawing);
		assertEquals(Arrays.asList(Uri.fromFile(b)), shared());
		popup(drawings, "b", BUTTON, R.id.action_export_png_drawing);
		assertExported(file("b.png"));
		assertGalleryOpens();
		popup(drawings, "b", BUTTON, R.id.action_share_pdf_drawing);
		assertEquals(Arrays.asList(Uri.fromFile(new File(p, "b.pdf"))), shared());
		assertTrue(new File(p, "b.pdf").length() > 0);

		check(drawings, "c", R.id.drawing_grid_item_check);
		check(drawings, "b copy", R.id.drawing_grid_item_check);
		actionItem(R.id.action_remove_drawing);
		assertEquals(Arrays.asList("b"), names(drawings));
		assertTrue(file("Trash/c.dwg").isFile());
		assertTrue(file("Trash/b copy.dxf").isFile());
		// The .meta file beside a trashed drawing holds the absolute path of the project folder it
		// came from.
		assertEquals(p.getAbsolutePath(), new String(Files.readAllBytes(file("Trash/b copy.dxf.meta").toPath())));
	}

	/** A duplicate, a move or a removal to the trash replaces no drawing of the same name. */
	@Test
	public void aDrawingOfTheSameNameIsNeverReplaced() throws Exception {
		drawing("Projects/p/a.dwg", 2000000);
		drawing("Projects/p/b.dwg", 1000000);
		File qb = drawing("Projects/q/b.dwg", 1000000);
		File trashedA = drawing("Trash/a.dwg", 1000000);
		start();
		tap(list(FIRST), row(list(FIRST), "p"));
		AdapterView<?> drawings = list(SECOND);

		popup(drawings, "a", BUTTON, R.id.action_duplicate_drawing);
		popup(drawings, "a", BUTTON, R.id.action_duplicate_drawing);
		// The second duplicate finds "a copy" taken, so it becomes "a copy copy".
		assertEquals(Arrays.asList("a", "b", "a copy", "a copy copy"), names(drawings));
		popup(drawings, "b", BUTTON, R.id.action_move_drawing);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Each file here holds its own relative path, so the contents show which file ended up
		// where.
		assertEquals("Projects/q/b.dwg", new String(Files.readAllBytes(qb.toPath())));
		assertEquals("Projects/p/b.dwg", new String(Files.readAllBytes(file("Projects/q/b copy.dwg").toPath())));
		popup(drawings, "a", BUTTON, R.id.action_remove_drawing);
		assertEquals("Trash/a.dwg", new String(Files.readAllBytes(trashedA.toPath())));
		// Trash/a.dwg already exists, so the trashed drawing becomes "a copy.dwg", with its own
		// .meta.
		assertEquals("Projects/p/a.dwg", new String(Files.readAllBytes(file("Trash/a copy.dwg").toPath())));
		assertTrue(file("Trash/a copy.dwg.meta").isFile());
	}

	/** An export or a PDF share started before the panel is left still ends with its dialog or share. */
	@Test
	public void exportAndPdfShareEndAfterThePanelIsLeft() throws Exception {
		File a = drawing("Projects/p/a.dwg", 1000000);
		start();
		tap(list(FIRST), 0);
		Fragment drawings = panel(SECOND);
		// The engine is held until the panel is left, so the work started waits for that.
		synchronized (ShadowTeighaDWGJni.class) {
			popup(list(SECOND), "a", BUTTON, R.id.action_export_png_drawing);
			popup(list(SECOND), "a", BUTTON, R.id.action_share_pdf_drawing);
			menu(MenuFragment.MENU_TRASH);
			assertFalse(drawings.isAdded());
		}
		assertEquals(Arrays.asList(Uri.fromFile(new File(a.getParentFile(), "a.pdf"))), shared());
		assertExported(file("a.png"));
		assertGalleryOpens();
	}

	/** With no other active project, moving only says so. */
	@Test
	public void movingWithoutAnotherProjectIsRefused() throws Exception {
		File a = drawing("Projects/p/a.dwg", 1000000);
		// A dotted folder is an archived project and does not count as another project to move to.
		file("Projects/.archived").mkdirs();
		start();
		tap(list(FIRST), 0);

		popup(list(SECOND), "a", BUTTON, R.id.action_move_drawing);
		assertEquals("There is only one project: create another project to move drawings to.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFile());
	}

	/** The lite edition offers to buy the full one instead of making a new drawing. */
	@Test
	public void theLiteEditionOffersToBuyInsteadOfANewDrawing() throws Exception {
		drawing("Projects/p/a.dwg", 1000000);
		start();
		tap(list(FIRST), 0);

		// The flag is global: running thumbnail threads read it too, and dismiss the dialog a lite start makes.
		CTActivity.firstAccessDialog = new Dialog(activity);
		CTActivity.ctle = true;
		try {
			shadowOf(activity).clickMenuItem(R.id.action_new_drawing);
		} finally {
			// Reset in finally so a failure does not leave the lite flag set for later tests.
			CTActivity.ctle = false;
			CTActivity.firstAccessDialog = null;
		}
		idle();
		AlertDialog dialog = dialog();
		assertEquals("New drawing", shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).getView().performClick();
		// In the lite edition, tapping the dialog opens the store page of the full edition.
		assertEquals(Uri.parse("market://details?id=com.cybevan.androidfull"),
				shadowOf(activity).getNextStartedActivity().getData());
		// The lite dialog has no name field, so no drawing can be made from it.
		assertNull(dialog.findViewById(R.id.dialog_input));
	}
}
