/*
 * Drives the editor's layers panel, opened from EditorTest's helpers, and checks the layer calls
 * ShadowTeighaDWGJni records. Layer names entered in the input dialog are checked against existing
 * ones, ignoring case and outer spaces, before anything is sent. Per-row controls act on the layer
 * at that position; the frozen toggle sends the row index, while the others send the layer name.
 * The last test writes the layer table through TeighaDWGJni directly and checks that the panel and
 * the colour panel read the current layer back from it.
 */
package com.cybeVan.android;

import static com.cybeVan.android.EditorTest.called;
import static com.cybeVan.android.EditorTest.check;
import static com.cybeVan.android.EditorTest.click;
import static com.cybeVan.android.EditorTest.count;
import static com.cybeVan.android.EditorTest.dialog;
import static com.cybeVan.android.EditorTest.idle;
import static com.cybeVan.android.EditorTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The editor's layers panel over the engine's layer table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class LayersTest {

	/** Types a name into the open layer dialog and taps OK. */
	private static void enter(String name) {
		((EditText) dialog().findViewById(R.id.dialog_input)).setText(name);
		// On a refused name the dialog stays open, so the tests can check it afterwards.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * idle() runs first so the list has laid out its rows; getChildAt counts from the first
	 * visible row, which equals the position only while every row is on screen.
	 */
	private static View row(CTEditorActivity editor, int position, int id) throws Exception {
		idle();
		ListView list = (ListView) editor.findViewById(R.id.layers_list);
		// Returns the control with the given id inside that row.
		return list.getChildAt(position).findViewById(id);
	}

	private static String layersButton(CTEditorActivity editor) {
		return ((TextView) editor.findViewById(R.id.layers_button)).getText().toString();
	}

	@Test
	public void layersPanelAddsRenamesAndChangesLayers() throws Exception {
		CTEditorActivity editor = open();
		check(editor, R.id.layers_button, true);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.layers).getVisibility());
		ListView list = (ListView) editor.findViewById(R.id.layers_list);
		// A new drawing has one layer before any are added.
		assertEquals(1, list.getAdapter().getCount());
		for (String name : new String[]{"Walls", "Temp"}) {
			click(editor, R.id.layers_add_layer);
			enter(name);
		}
		assertEquals(3, list.getAdapter().getCount());

		row(editor, 1, R.id.layer_item_rename).performClick();
		enter("Doors");
		// Tapping a row makes its layer current, and the layers button then shows its name.
		list.performItemClick(row(editor, 1, R.id.layer_item_name), 1, 1);
		assertEquals("Doors", layersButton(editor));
		row(editor, 1, R.id.layer_item_color).performClick();
		int color = ((ColorPicker) dialog().findViewById(R.id.picker)).getColor();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Freezing row 0 sends its index, "toggleFrozenLayer 0", unlike the name-based calls.
		row(editor, 0, R.id.layer_item_frozen).performClick();
		row(editor, 1, R.id.layer_item_select).performClick();
		row(editor, 1, R.id.layer_item_move).performClick();
		// Row 2 is "Temp", which leaves two layers.
		row(editor, 2, R.id.layer_item_remove).performClick();
		idle();
		assertTrue(called("createNewLayer Walls", "createNewLayer Temp", "renameLayer Walls Doors", "setCurrentLayer Doors",
				"setLayerColor Doors " + Color.red(color) + " " + Color.green(color) + " " + Color.blue(color),
				"toggleFrozenLayer 0", "selectAllEntitesInLayer Doors", "moveSelectedEntitiesToLayer Doors", "removeLayer Temp"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Doors", ((TextView) row(editor, 1, R.id.layer_item_name)).getText().toString());
		assertTrue(((CompoundButton) row(editor, 0, R.id.layer_item_frozen)).isChecked());
		// The renamed layer was made current above, so row 1's current box is checked.
		assertTrue(((CompoundButton) row(editor, 1, R.id.layer_item_current)).isChecked());
	}

	@Test
	public void duplicateLayerNameIsRefused() throws Exception {
		CTEditorActivity editor = open();
		check(editor, R.id.layers_button, true);
		click(editor, R.id.layers_add_layer);
		enter("Walls");
		click(editor, R.id.layers_add_layer);
		// " walls " clashes with "Walls" once trimmed and compared ignoring case.
		enter(" walls ");
		assertTrue(dialog().isShowing());
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.dialog_info).getVisibility());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		row(editor, 1, R.id.layer_item_rename).performClick();
		// "0" is the first layer's name, so renaming Walls to it is refused in the same way.
		enter("0");
		assertTrue(dialog().isShowing());
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.dialog_info).getVisibility());
		// Only the first "Walls" was created and no rename was sent.
		assertEquals(1, count("createNewLayer"));
		assertEquals(0, count("renameLayer"));
	}

	@Test
	public void currentLayerIsTakenFromLayerInfo() throws Exception {
		CTEditorActivity editor = open();
		// The drawing's current layer, as the engine holds it: "Walls", red.
		TeighaDWGJni.createNewLayer("Walls");
		TeighaDWGJni.setLayerColor("Walls", 255, 0, 0);
		TeighaDWGJni.setCurrentLayer("Walls");

		check(editor, R.id.colors_button, true);
		// The by-layer swatch takes its colour from the current layer: 255, 0, 0 gives Color.RED.
		assertEquals(Color.RED, ((ColorDrawable) editor.findViewById(R.id.colors_by_layer).getBackground()).getColor());
		check(editor, R.id.layers_button, true);
		assertEquals("Walls", layersButton(editor));
		// The current box follows the engine's current layer, not the first row.
		assertFalse(((CompoundButton) row(editor, 0, R.id.layer_item_current)).isChecked());
		assertTrue(((CompoundButton) row(editor, 1, R.id.layer_item_current)).isChecked());
	}
}
