package com.cybeVan.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here: Robolectric is the host. CTActivity is launched as Android launches it, with
 * the stand-ins from stubs/; what each shown screen looks like is written to target/start-N.png and
 * its visible texts are printed. Run it with the README's start command; it is not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land")
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes the activity through create, start and resume, as a launch from the home
		// screen would.
		Activity activity = Robolectric.buildActivity(CTActivity.class, launch).setup().get();
		int shown = 1;
		show(activity, shown);

		// An activity the main screen starts (the licence agreement on a first run) is shown too.
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Each started activity is asked for the one it starts in turn, so a chain of screens is
		// followed until none is started.
		while (next != null) {
			Activity started = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			show(started, ++shown);
			next = shadowOf(started).getNextStartedActivity();
		}
	}

	private static void show(Activity activity, int number) throws Exception {
		// Queued work on the main thread runs first, so the views are laid out;
		// Bitmap.createBitmap rejects a zero width or height.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the folder is not created here.
		File png = new File("target", "start-" + number + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + png.getPath() + ")");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// isShown() is false when this view or any ancestor is hidden, so a hidden subtree is
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out of the printout.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
