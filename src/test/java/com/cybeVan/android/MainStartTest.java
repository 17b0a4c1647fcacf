/*
 * Covers the first starts of the main screen. The first CTActivity launch opens
 * LicenseAgreementActivity, which cannot be left with back and finishes once accepted. A second
 * launch then starts nothing, shows the four menu entries with Projects checked, and lists project
 * "p". Background thumbnails are awaited: two for a document, one for a library object, and none
 * for an empty file.
 */
package com.cybeVan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainStartTest extends MainScreenBase {

	/** The licence agreement until accepted, the menu with Projects shown, thumbnails made. */
	@Test
	public void startShowsLicenceThenProjectsAndMakesThumbnails() throws Exception {
		File drawing = drawing("Projects/p/a.dwg", 1000000);
		// An empty file of zero length, expected to get no thumbnail.
		File empty = file("Projects/p/e.dxf");
		empty.createNewFile();
		File object = drawing("Library/Doors/door.dwg", 1000000);

		CTActivity first = Robolectric.buildActivity(CTActivity.class).setup().get();
		Intent licence = shadowOf(first).getNextStartedActivity();
		assertEquals(LicenseAgreementActivity.class.getName(), licence.getComponent().getClassName());
		LicenseAgreementActivity agreement = Robolectric.buildActivity(LicenseAgreementActivity.class, licence)
				.setup().get();
		agreement.onBackPressed();
		// Back does not close the agreement, so the licence cannot be skipped.
		assertFalse(agreement.isFinishing());
		agreement.findViewById(R.id.license_agreement_accept).performClick();
		assertTrue(agreement.isFinishing());

		// Accepted, it is not shown on the next start.
		activity = Robolectric.buildActivity(CTActivity.class).setup().get();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		ListView menu = activity.findViewById(R.id.menu_list);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < menu.getCount(); i++) {
			// Each menu row is made by the adapter as a TextView, and its text is read directly.
			entries.add(((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString());
		}
		assertEquals(Arrays.asList("Recents", "Projects", "Archive", "Trash"), entries);
		assertEquals(MenuFragment.MENU_PROJECTS, menu.getCheckedItemPosition());
		assertTrue(panel(FIRST) instanceof ProjectsFragment);
		assertEquals(Arrays.asList("p"), names(list(FIRST)));

		// Documents get a grid and a list thumbnail, library objects one; empty files none.
		File thumbs = new File(drawing.getParentFile(), ".thumbs");
		// Thumbnails go under a .thumbs folder beside the file: a document gets name.g.png (grid)
		// and name.l.png (list), a library object gets name.png.
		waitFor(() -> new File(thumbs, "a.dwg.g.png").length() > 0 && new File(thumbs, "a.dwg.l.png").length() > 0
				&& new File(object.getParentFile(), ".thumbs/door.dwg.png").length() > 0);
		assertFalse(new File(thumbs, "e.dxf.g.png").exists());
	}
}
