/*
 * These Robolectric tests drive the editor's settings dialog and check what reaches the engine.
 * The settings helper opens the dialog with the settings button, taps options and then presses the
 * neutral button; with no taps it leaves the dialog open so the caller can read its checks. The
 * engine is the test shadow of TeighaDWGJni, whose 13 settings start from their defaults in each
 * test and persist within it. So a changed value is checked twice: once as the recorded
 * updateSettings call, and again as the dialog's checks or the numpad keys when the dialog or
 * editor is opened again.
 */
package com.cybeVan.android;

import static com.cybeVan.android.EditorTest.called;
import static com.cybeVan.android.EditorTest.click;
import static com.cybeVan.android.EditorTest.dialog;
import static com.cybeVan.android.EditorTest.drawing;
import static com.cybeVan.android.EditorTest.idle;
import static com.cybeVan.android.EditorTest.open;
import static com.cybeVan.android.EditorTest.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The editor's settings dialog over the engine's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class SettingsTest {

	/** Opens the settings dialog, taps the given entries and closes it with "Close". */
	private static AlertDialog settings(CTEditorActivity editor, int... taps) throws Exception {
		click(editor, R.id.settings_button);
		AlertDialog dialog = dialog();
		for (int id : taps) {
			dialog.findViewById(id).performClick();
		}
		// With no taps the dialog stays open so its checks can be read; the caller must then
		// cancel it itself.
		if (taps.length > 0) {
			// The neutral button is the dialog's close button; idle runs before returning so the
			// assertions that follow see its effect.
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			idle();
		}
		return dialog;
	}

	/**
	 * Each id must name a CompoundButton such as a check box or radio button; any other view makes
	 * the cast throw and the test fail.
	 */
	private static void assertChecked(AlertDialog dialog, boolean checked, int... ids) {
		for (int id : ids) {
			assertEquals(checked, ((CompoundButton) dialog.findViewById(id)).isChecked());
		}
	}

	/**
	 * The three imperial-only numpad keys (feet, hyphen, slash) must all share the given
	 * visibility, View.GONE or View.VISIBLE.
	 */
	private static void assertImperialKeys(CTEditorActivity editor, int visibility) {
		for (int id : new int[]{R.id.numpad_feet, R.id.numpad_hyphen, R.id.numpad_fslash}) {
			assertEquals(visibility, visibility(editor, id));
		}
	}

	@Test
	public void settingsDialogShowsEngineSettingsAndSendsChangedOnes() throws Exception {
		CTEditorActivity editor = open();
		// The engine's settings: decimal, grid, guides, DWG 2013, white background.
		AlertDialog dialog = settings(editor);
		assertChecked(dialog, true, R.id.setting_visualization_unit_decimal, R.id.setting_grid, R.id.setting_guides,
				R.id.setting_dwg_version_2013, R.id.setting_background_white);
		assertChecked(dialog, false, R.id.setting_grip_by_1_unit, R.id.setting_zoom_lines_hatch_scale,
				R.id.setting_zoom_text_dimension_scale, R.id.setting_unicode, R.id.setting_30_deg, R.id.setting_45_deg,
				R.id.setting_60_deg, R.id.setting_hovering);
		dialog.cancel();

		// Guides starts checked, so tapping it turns it off; the other taps pick imperial, 45
		// degrees, DWG 2007, a black background and hovering.
		settings(editor, R.id.setting_visualization_unit_imperial, R.id.setting_45_deg, R.id.setting_guides,
				R.id.setting_dwg_version_2007, R.id.setting_background_black, R.id.setting_hovering);
		// Traced in the shadow's argument order: unit 1 (imperial), grip false, grid true
		// (untouched), both zoom scales and unicode false, snaps 30/45/60 false/true/false, guides
		// false, version 2007, background 1 (black), hovering true.
		assertTrue(called("updateSettings 1 false true false false false false true false false 2007 1 true"));
		dialog = settings(editor);
		assertChecked(dialog, true, R.id.setting_visualization_unit_imperial, R.id.setting_45_deg,
				R.id.setting_dwg_version_2007, R.id.setting_background_black, R.id.setting_hovering);
		assertChecked(dialog, false, R.id.setting_guides);
	}

	@Test
	public void numpadImperialKeysFollowUnitSetting() throws Exception {
		File file = drawing("Plan.dwg", "drawing".getBytes());
		CTEditorActivity editor = open(file, false);
		assertImperialKeys(editor, View.GONE);
		settings(editor, R.id.setting_visualization_unit_imperial);
		assertImperialKeys(editor, View.VISIBLE);

		// The engine keeps the unit: the editor opened again starts with the imperial keys.
		editor = open(file, false);
		assertImperialKeys(editor, View.VISIBLE);
		settings(editor, R.id.setting_visualization_unit_decimal);
		assertImperialKeys(editor, View.GONE);
	}
}
