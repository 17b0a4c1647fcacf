/*
 * Opens CTEditorActivity from CTActivity the way the app does, under Robolectric, and checks what
 * reaches the engine through the call strings ShadowTeighaDWGJni records, such as "executeAction
 * 12". Static helpers create a drawing in project "House", open it, pump the GL and main queues,
 * run engine callbacks on the GL thread, and match or count recorded calls; LayersTest imports
 * them. The engine's calls into the activity are static CTEditorActivity methods, and tests send
 * them through engine() so they run where the engine would make them. Each test then drives
 * buttons and ribbon panels and asserts on views and calls.
 */
package com.cybeVan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybeVan.android.stubs.ShadowGLSurfaceView;
import com.cybeVan.android.stubs.ShadowTeighaDWGJni;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The editor started from the main screen as the app starts it. The helpers below
 * are shared by the other editor test classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class EditorTest {

	/** Starts the main screen (CTActivity makes its folders) and writes a drawing into project "House". */
	static File drawing(String name, byte[] bytes) throws Exception {
		// The activity is built only for its side effect; the path below relies on the static
		// CTActivity.projectsDirectory being set by then.
		Robolectric.buildActivity(CTActivity.class).setup();
		File file = new File(CTActivity.projectsDirectory, "House/" + name);
		// The result of mkdirs is ignored because the folder may already exist from an earlier
		// drawing in the same test.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return file;
	}

	/** Opens the drawing through CTActivity.startEditor(ViewerOnly) and waits until it is loaded. */
	static CTEditorActivity open(File file, boolean viewerOnly) throws Exception {
		// A fresh CTActivity is used for each open, so its started-activity queue holds only what
		// this start produced.
		CTActivity main = Robolectric.buildActivity(CTActivity.class).setup().get();
		if (viewerOnly) {
			main.startEditorViewerOnly(new Drawing(file));
		} else {
			main.startEditor(new Drawing(file));
		}
		// The start may queue other activities first; the loop skips them until it reaches the
		// editor's intent, and the test fails with an exception if there is none.
		Intent intent = shadowOf(main).getNextStartedActivity();
		while (!intent.getComponent().getClassName().equals(CTEditorActivity.class.getName())) {
			intent = shadowOf(main).getNextStartedActivity();
		}
		// The intent built by CTActivity is passed on so the editor gets the drawing exactly as
		// the app hands it over; idle() then lets loading finish on both threads.
		CTEditorActivity editor = Robolectric.buildActivity(CTEditorActivity.class, intent).setup().get();
		idle();
		return editor;
	}

	static CTEditorActivity open() throws Exception {
		// Opens House/Plan.dwg for editing.
		return open(drawing("Plan.dwg", "drawing".getBytes()), false);
	}

	/** Lets the GL thread and then the main thread run what is queued, twice (each queues work for the other). */
	static void idle() throws Exception {
		// Two rounds cover work on one thread queuing more work for the other and then back again.
		for (int i = 0; i < 2; i++) {
			ShadowGLSurfaceView.idle();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs a callback on the GL thread, where the native engine makes its calls into the activity. */
	static void engine(CTEditorActivity editor, Runnable callback) throws Exception {
		// The callback only runs when idle() drains the GL queue right after.
		editor.getTeighaDwgView().queueEvent(callback);
		idle();
	}

	static boolean called(String... calls) {
		// containsAll ignores order and repeats, so count() is used wherever a call must happen an
		// exact number of times.
		return ShadowTeighaDWGJni.calls().containsAll(Arrays.asList(calls));
	}

	/** How many engine calls start with the given name (and arguments). */
	static int count(String start) {
		// Matches by prefix, so count("executeAction 1") would also count "executeAction 12";
		// callers end the name with a space or give full arguments, as in count("createRenderer
		// ").
		int count = 0;
		for (String call : ShadowTeighaDWGJni.calls()) {
			if (call.startsWith(start)) {
				count++;
			}
		}
		return count;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(CTEditorActivity editor, int... ids) {
		for (int id : ids) {
			// Clicks run in the order given, which matters where a second tap on a group toggles
			// it off.
			editor.findViewById(id).performClick();
		}
	}

	static void check(CTEditorActivity editor, int id, boolean checked) {
		((CompoundButton) editor.findViewById(id)).setChecked(checked);
	}

	static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void opensDrawingThroughEngineAndBackSavesAndCloses() throws Exception {
		File file = drawing("Plan.dwg", "drawing".getBytes());
		CTEditorActivity editor = open(file, false);
		assertTrue(called("setCurrentWorkingDirectories " + CTActivity.documentsDirectory + " " + CTActivity.dataDirectory,
				"open " + file.getAbsolutePath() + " 160"));
		// Exactly one renderer must be created for one open.
		assertEquals(1, count("createRenderer "));
		// The last ProgressDialog shown is taken as the loading dialog; if none was shown, loading
		// stays null and the assertion below throws.
		ProgressDialog loading = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				loading = (ProgressDialog) dialog;
			}
		}
		assertFalse(loading.isShowing());

		// Back must save to the same path it opened and finish the editor.
		editor.onBackPressed();
		idle();
		assertTrue(called("save " + file.getAbsolutePath()));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void toolButtonsAndGroupsSendTheirEngineActions() throws Exception {
		final CTEditorActivity editor = open();
		click(editor, R.id.toolButtonGroup2, R.id.toolButtonGroup1);
		ToolButton delete = (ToolButton) editor.findViewById(R.id.delete_button);
		// Delete stays disabled until the engine reports a selection.
		assertFalse(delete.isEnabled());
		click(editor, R.id.toolButtonGroup9);
		// The engine enables the selection tools through a static callback, as it would after a
		// selection.
		engine(editor, new Runnable() {
			public void run() {
				CTEditorActivity.setSelectionToolsEnabled(true);
			}
		});
		assertTrue(delete.isEnabled());
		// Delete is never clicked directly here; count below checks that action 12 reaches the
		// engine exactly once from this sequence.
		click(editor, R.id.toolButtonGroup9, R.id.undo_button, R.id.redo_button, R.id.regen_button);
		idle();
		// line 0, marquee 49, delete 12, undo 63, redo 64, regen 50
		assertTrue(called("disattivaTasti true", "executeAction 0", "executeAction 49", "executeAction 12",
				"executeAction 63", "executeAction 64", "executeAction 50"));
		assertEquals(1, count("executeAction 12"));
	}

	@Test
	public void toolGroupTapTogglesHighlightAndActive() throws Exception {
		CTEditorActivity editor = open();
		ToolButton select = (ToolButton) editor.findViewById(R.id.select_button);
		ToolButton line = (ToolButton) editor.findViewById(R.id.line_button);
		click(editor, R.id.toolButtonGroup1);
		// Tapping a group highlights and activates its tool; tapping another group clears the
		// first.
		assertTrue(select.isHighlighted() && select.isActive());
		click(editor, R.id.toolButtonGroup2);
		assertTrue(line.isHighlighted() && line.isActive());
		assertFalse(select.isHighlighted() || select.isActive());
		click(editor, R.id.toolButtonGroup2);
		assertFalse(line.isHighlighted() || line.isActive());
		// Both taps on group 2 send line's action 0, so turning the group off sends it again and
		// the count is 2.
		idle();
		assertEquals(2, count("executeAction 0"));
	}

	@Test
	public void ribbonSendsPropertiesAndShowsInfoHelpAndFullScreen() throws Exception {
		final CTEditorActivity editor = open();
		check(editor, R.id.colors_button, true);
		// Checking a ribbon button opens its panel.
		assertEquals(View.VISIBLE, visibility(editor, R.id.colors));
		((ViewGroup) editor.findViewById(R.id.colors_list)).getChildAt(1).performClick();
		// The palette entry at the tapped index 1 is the colour expected in the first setColor
		// call; by-layer is expected to send "setColor 0 0 0 true".
		int palette = editor.getResources().getIntArray(R.array.palette)[1];
		click(editor, R.id.colors_by_layer, R.id.colors_custom);
		// The picker's colour is read before OK, so the expected setColor matches what the dialog
		// sends.
		int custom = ((ColorPicker) dialog().findViewById(R.id.picker)).getColor();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		check(editor, R.id.line_width_button, true);
		// Opening another panel closes the colours panel.
		assertEquals(View.GONE, visibility(editor, R.id.colors));
		((ViewGroup) editor.findViewById(R.id.line_width_list)).getChildAt(3).performClick();
		check(editor, R.id.line_style_button, true);
		((ViewGroup) editor.findViewById(R.id.line_style)).getChildAt(4).performClick();
		check(editor, R.id.hatch_button, true);
		((ViewGroup) editor.findViewById(R.id.hatch)).getChildAt(0).performClick();
		check(editor, R.id.text_size_button, true);
		click(editor, R.id.text_size_plus);
		// Each list sends its tapped index plus one: line width child 3 gives 4, line style child
		// 4 gives 5, hatch child 0 gives 1.
		idle();
		assertEquals("14.4", ((TextView) editor.findViewById(R.id.text_size_button)).getText().toString());
		assertTrue(called("setColor " + Color.red(palette) + " " + Color.green(palette) + " " + Color.blue(palette) + " false",
				"setColor 0 0 0 true", "setColor " + Color.red(custom) + " " + Color.green(custom) + " " + Color.blue(custom) + " false",
				"setLineWidth 4", "setLineType 5", "setHatchPattern 1", "setFontSize true"));

		// Info list: the engine sends the selection's info; the list stops at the length until "more".
		check(editor, R.id.info_button, true);
		// The first info entry becomes the button's text and the rest fill the list.
		engine(editor, new Runnable() {
			public void run() {
				CTEditorActivity.updateInfoList(new String[]{"Line", "Length: 5", "Angle: 30"});
				CTEditorActivity.setHelpText("Pick the first point");
			}
		});
		assertEquals("Line", ((TextView) editor.findViewById(R.id.info_button)).getText().toString());
		ListView infoList = (ListView) editor.findViewById(R.id.info_list);
		// One row ("Length: 5") shows until more reveals the second.
		assertEquals(1, infoList.getAdapter().getCount());
		click(editor, R.id.info_list_more_button);
		assertEquals(2, infoList.getAdapter().getCount());
		assertEquals(View.GONE, visibility(editor, R.id.info_list_more_button));
		check(editor, R.id.info_button, false);
		// Opening and closing the info panel reports its visibility to the engine both ways.
		assertTrue(called("infoViewChangedVisibility true", "infoViewChangedVisibility false"));

		check(editor, R.id.help_button, true);
		assertEquals(View.VISIBLE, visibility(editor, R.id.help));
		// The help panel shows the text the engine set earlier, while it was closed.
		assertEquals("Pick the first point", ((TextView) editor.findViewById(R.id.help)).getText().toString());

		check(editor, R.id.full_screen_button, true);
		assertEquals(View.VISIBLE, visibility(editor, R.id.threeD_visualization));
		click(editor, R.id.goto_3d);
		// The 3D control is offered only in full screen; leaving full screen also leaves 3D and
		// hides it, sending goto2D.
		assertTrue(editor.is3DVizActive);
		check(editor, R.id.full_screen_button, false);
		assertFalse(editor.is3DVizActive);
		assertEquals(View.GONE, visibility(editor, R.id.threeD_visualization));
		assertTrue(called("goto3D", "goto2D"));
	}

	@Test
	public void numpadPointImageTextAndErrors() throws Exception {
		final CTEditorActivity editor = open();
		engine(editor, new Runnable() {
			public void run() {
				CTEditorActivity.showNumpad();
			}
		});
		assertEquals(View.VISIBLE, visibility(editor, R.id.numpad));
		click(editor, R.id.numpad_7);
		engine(editor, new Runnable() {
			public void run() {
				CTEditorActivity.hideNumpad();
			}
		});
		// Two seconds of main-looper time are run before checking, so a hide posted with a delay
		// has taken effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, visibility(editor, R.id.numpad));

		// Point by coordinates: all three fields needed, each a number.
		for (String z : new String[]{"3", " ", "-"}) {
			// Three tries: z of "3" inserts the point, a blank z and a lone minus sign do not,
			// which count confirms at one insert.
			click(editor, R.id.point_xyz_button);
			((EditText) dialog().findViewById(R.id.point_coordinates_x)).setText("1");
			((EditText) dialog().findViewById(R.id.point_coordinates_y)).setText("2.5");
			((EditText) dialog().findViewById(R.id.point_coordinates_z)).setText(z);
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}

		// An image picked from the gallery.
		File image = new File(editor.getCacheDir(), "photo.jpg");
		// The file only has to exist with some content; its path is what must reach the engine.
		Files.write(image.toPath(), new byte[]{1});
		click(editor, R.id.image_button);
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri uri = Uri.parse("content://gallery/images/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][]{{image.getAbsolutePath()}});
		// The URI resolves to a cursor whose DATA column holds the file path, which the editor
		// passes to insertImageInDrawing.
		shadowOf(editor.getContentResolver()).setCursor(uri, cursor);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// A provider that gives no file path inserts nothing.
		Uri noPath = Uri.parse("content://gallery/images/8");
		RoboCursor noPathCursor = new RoboCursor();
		noPathCursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DISPLAY_NAME));
		noPathCursor.setResults(new Object[][]{{"photo.jpg"}});
		// This cursor has no DATA column, so the second result must not add an insert.
		shadowOf(editor.getContentResolver()).setCursor(noPath, noPathCursor);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(noPath));

		// Text asked by the engine: OK sends it trimmed, Cancel sends an empty text.
		for (final int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			// OK sends "Room 1" without the trailing space; Cancel sends "insertTextInDrawing "
			// with an empty text.
			engine(editor, new Runnable() {
				public void run() {
					CTEditorActivity.showTextEditor("Room 1 ");
				}
			});
			dialog().getButton(button).performClick();
		}
		engine(editor, new Runnable() {
			public void run() {
				CTEditorActivity.displayError("Nothing to trim");
			}
		});
		idle();
		List<String> calls = ShadowTeighaDWGJni.calls();
		assertTrue(calls.containsAll(Arrays.asList("executeAction 58", "insertPointInDrawing 1.0 2.5 3.0",
				"insertImageInDrawing " + image.getAbsolutePath(), "insertTextInDrawing Room 1", "insertTextInDrawing ")));
		// Only the fully valid coordinates and the image with a path reach the engine.
		assertEquals(1, count("insertPointInDrawing"));
		assertEquals(1, count("insertImageInDrawing"));
		assertEquals("Nothing to trim", ShadowToast.getTextOfLatestToast());
	}

	/** A drag with the secondary button held ends the touch; a later drag still moves. */
	@Test
	public void aDragWithTheSecondaryButtonLeavesLaterDragsWorking() throws Exception {
		// The first drag holds the secondary button and the second holds none; only the second
		// must reach CTtouchesMoved.
		CTEditorActivity editor = open();
		for (int buttonState : new int[]{MotionEvent.BUTTON_SECONDARY, 0}) {
			editor.getTeighaDwgView().onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
			// A one-finger move counts once more than 100 ms have passed since the touch down.
			Thread.sleep(150);
			editor.getTeighaDwgView().onTouchEvent(touch(MotionEvent.ACTION_MOVE, buttonState));
			idle();
		}
		assertEquals(1, count("CTtouchesMoved"));
	}

	/**
	 * A single mouse pointer at (10, 10) with the given button state; the down and move events
	 * differ only in action and buttons.
	 */
	private static MotionEvent touch(int action, int buttonState) {
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		properties.id = 0;
		properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = 10;
		coords.y = 10;
		return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[]{properties},
				new MotionEvent.PointerCoords[]{coords}, 0, buttonState, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void viewerOnlyEditorHidesEditingTools() throws Exception {
		// A drawing opened viewer-only hides every editing control; regen stays visible.
		CTEditorActivity editor = open(drawing("Old.dwg", "drawing".getBytes()), true);
		for (int id : new int[]{R.id.toolButtonGroup1, R.id.toolButtonGroup2, R.id.toolButtonGroup9, R.id.line_button,
				R.id.delete_button, R.id.library_button, R.id.layers_button, R.id.colors_button, R.id.info_button,
				R.id.help_button, R.id.undo_button, R.id.redo_button}) {
			assertEquals(View.GONE, visibility(editor, id));
		}
		assertEquals(View.VISIBLE, visibility(editor, R.id.regen_button));
		// Touches on the drawing view are not passed to the engine in viewer-only mode.
		editor.getTeighaDwgView().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle();
		assertEquals(0, count("CTtouchesBegan"));
	}
}
