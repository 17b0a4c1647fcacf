/*
 * Checks that Preferences keeps its flags and start counter per app version. Two CTActivity starts
 * give a counter of 2. Each of five flags is cleared in turn to show that it has its own key.
 * Raising versionCode to 2 then makes every flag read its default true and the counter read 0.
 */
package com.cybeVan.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class PreferencesTest extends MainScreenBase {

	/** Each flag is kept under its own key per version; starts are counted per version. */
	@Test
	public void flagsAndAccessCounterArePerVersion() {
		start();
		// The second start raises the counter to 2, so each start counts once.
		Robolectric.buildActivity(CTActivity.class).setup();
		assertEquals(2, Preferences.getAccessCounter(activity));

		List<Function<Activity, Boolean>> flags = Arrays.asList(Preferences::getShowEULA,
				Preferences::getShowTrialReview, Preferences::getShowFullReview,
				Preferences::getFirstTimeOpenEditorTrial, Preferences::getFirstTimeOpenEditorFull);
		List<BiConsumer<Activity, Boolean>> setters = Arrays.asList(Preferences::setShowEULA,
				Preferences::setShowTrialReview, Preferences::setShowFullReview,
				Preferences::setFirstTimeOpenEditorTrial, Preferences::setFirstTimeOpenEditorFull);
		for (int set = 0; set < flags.size(); set++) {
			setters.get(set).accept(activity, false);
			for (int flag = 0; flag < flags.size(); flag++) {
				// Flags are cleared in order, so after clearing index set, only flags with a
				// higher index are still true; for set = 1, flags 0 and 1 read false and flags 2
				// to 4 read true.
				assertEquals("flag " + flag + " after setting " + set, flag > set, flags.get(flag).apply(activity));
			}
		}

		// A new version starts again from the defaults.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		for (Function<Activity, Boolean> flag : flags) {
			assertEquals(true, flag.apply(activity));
		}
		assertEquals(0, Preferences.getAccessCounter(activity));
		Preferences.incrementAccessCounter(activity);
		assertEquals(1, Preferences.getAccessCounter(activity));
	}
}
