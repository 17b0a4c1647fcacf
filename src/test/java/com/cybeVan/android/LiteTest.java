/*
 * Checks the lite edition, where CTActivity.ctle is true and drawings and library objects sit
 * encrypted on disk. liteDrawing prepares the encrypted files, waits for their thumbnails and only
 * then turns the flag on; the After method turns it off again. One test covers what lite shows:
 * the trial notice, the tutorial steps, the "Get Pro" market link, and the full-only actions being
 * blocked. The other checks that the drawing and the object are opened through decrypted copies
 * that are deleted afterwards, while the drawing stays encrypted after saving.
 */
package com.cybeVan.android;

import static com.cybeVan.android.EditorTest.called;
import static com.cybeVan.android.EditorTest.check;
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
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The lite edition: CTActivity.ctle set, its drawings and library objects encrypted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class LiteTest {

	/**
	 * Set by liteDrawing and read later in the same test when checking the path of the object's
	 * decrypted copy.
	 */
	private File chair;

	/**
	 * ctle is static, so it is reset after each test; later tests in the same run then see the
	 * full edition.
	 */
	@After
	public void fullEdition() {
		CTActivity.ctle = false;
	}

	/**
	 * Writes an encrypted drawing and library object "Furniture/Chair.dwg" as the lite edition keeps
	 * them, waits (as the lite main screen does) until ThumbsGenerator has their thumbnails, then
	 * switches to the lite edition.
	 */
	private File liteDrawing(String name) throws Exception {
		File file = drawing(name, "drawing".getBytes());
		chair = new File(CTActivity.libraryDirectory, "Furniture/Chair.dwg");
		chair.getParentFile().mkdirs();
		Files.write(chair.toPath(), "chair".getBytes());
		// The plain bytes are written first and then encrypted in place, so the file and the chair
		// both end up holding ciphertext.
		FileUtils.encryptFile(file);
		FileUtils.encryptFile(chair);
		File[] thumbs = {new Drawing(file).getCurrentImageFile(Drawing.IMAGE_GRID),
				new Drawing(file).getCurrentImageFile(Drawing.IMAGE_LIST), new LibraryObject(chair).getCurrentImageFile()};
		// Polls at most 200 times, 50 ms apart (about 10 s), and stops once all three thumbnails
		// exist; no failure is raised if they never appear.
		for (int i = 0; i < 200 && !(thumbs[0].exists() && thumbs[1].exists() && thumbs[2].exists()); i++) {
			Thread.sleep(50);
		}
		// Whatever a full-edition grid allowed before.
		LibraryObjects.setAddToLibraryButtonEnabled(false);
		CTActivity.ctle = true;
		return file;
	}

	/**
	 * Keeps the children of main_content that contain a tut_text view, in child order, so index i
	 * can be matched with tut1[i].
	 */
	private static List<View> tutorialSteps(CTEditorActivity editor) {
		List<View> steps = new ArrayList<View>();
		ViewGroup mainContent = (ViewGroup) editor.findViewById(R.id.main_content);
		for (int i = 0; i < mainContent.getChildCount(); i++) {
			if (mainContent.getChildAt(i).findViewById(R.id.tut_text) != null) {
				steps.add(mainContent.getChildAt(i));
			}
		}
		return steps;
	}

	@Test
	public void liteEditorShowsNoticeTutorialGetProAndHidesFullOnlyActions() throws Exception {
		final CTEditorActivity editor = open(liteDrawing("Tutorial 1.dwg"), false);
		// The first lite opening of the editor shows the trial notice, which has to be dismissed
		// before the tutorial can be used.
		assertEquals(editor.getString(R.string.first_time_open_editor_trial), shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertEquals(View.VISIBLE, visibility(editor, R.id.tut_navigation));
		String[] texts = editor.getResources().getStringArray(R.array.tut1);
		List<View> steps = tutorialSteps(editor);
		assertEquals(texts.length, steps.size());
		// Each tut1 string carries four leading characters that the step does not display;
		// substring(4) drops them.
		assertEquals(texts[1].substring(4), ((TextView) steps.get(1).findViewById(R.id.tut_text)).getText().toString());
		assertEquals(View.VISIBLE, steps.get(0).getVisibility());
		// Only the first step starts visible; next_tut_button reveals the next one.
		assertEquals(View.INVISIBLE, steps.get(1).getVisibility());
		click(editor, R.id.next_tut_button);
		assertEquals(View.VISIBLE, steps.get(1).getVisibility());

		click(editor, R.id.getPro);
		assertEquals("Get cybeVan Pro", shadowOf(dialog()).getTitle().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the Get Pro dialog starts a VIEW intent whose data is the
		// market_com_cybevan_androidfull string.
		Intent market = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(editor.getString(R.string.market_com_cybevan_androidfull), market.getDataString());

		// Adding the selection to the library is full-only: the button stays off.
		click(editor, R.id.toolButtonGroup8);
		LibraryAdapter pages = (LibraryAdapter) ((ViewPager) editor.findViewById(R.id.library_content)).getAdapter();
		((AdapterView<?>) pages.getView(0).findViewById(R.id.library_categories_list)).performItemClick(null, 0, 0);
		// The engine asks for the button, as in the full edition, but in lite it is expected to
		// stay disabled.
		engine(editor, new Runnable() {
			public void run() {
				LibraryObjects.setAddToLibraryButtonEnabled(true);
			}
		});
		assertFalse(pages.getView(1).findViewById(R.id.library_grid_add_to_library_button).isEnabled());
		check(editor, R.id.full_screen_button, true);
		// In lite, turning on full screen shows freeFullScreenPlug.
		assertEquals(View.VISIBLE, visibility(editor, R.id.freeFullScreenPlug));
	}

	@Test
	public void liteOpensEncryptedDrawingAndObjectThroughDecryptedCopies() throws Exception {
		File file = liteDrawing("Plan.dwg");
		byte[] encrypted = Files.readAllBytes(file.toPath());
		CTEditorActivity editor = open(file, false);
		// The engine is expected to open a ".dec" sibling of the drawing, and that copy is gone
		// once opening finishes.
		assertTrue(called("open " + file + ".dec 160"));
		assertFalse(new File(file + ".dec").exists());

		click(editor, R.id.toolButtonGroup8);
		LibraryAdapter pages = (LibraryAdapter) ((ViewPager) editor.findViewById(R.id.library_content)).getAdapter();
		((AdapterView<?>) pages.getView(0).findViewById(R.id.library_categories_list)).performItemClick(null, 0, 0);
		((AdapterView<?>) pages.getView(1).findViewById(R.id.library_grid)).performItemClick(null, 0, 0);
		// Tapping the object adds it from a ".decLibrary" copy; the back press then saves the
		// drawing and finishes the editor.
		editor.onBackPressed();
		idle();
		assertTrue(called("addObjectLibraryToDrawing " + chair + ".decLibrary Chair", "save " + file));
		assertFalse(new File(chair + ".decLibrary").exists());
		assertTrue(editor.isFinishing());

		// The drawing stays encrypted; its decrypted copy is the drawing.
		assertArrayEquals(encrypted, Files.readAllBytes(file.toPath()));
		File copy = new File(file + ".copy");
		// Decrypting into a separate .copy file shows that the saved drawing still decrypts to the
		// original bytes.
		assertTrue(FileUtils.decryptFile(file, copy));
		assertArrayEquals("drawing".getBytes(), Files.readAllBytes(copy.toPath()));
	}
}
