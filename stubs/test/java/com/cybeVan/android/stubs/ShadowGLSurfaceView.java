// Stand-in for the device's GL surface and GL thread behind android.opengl.GLSurfaceView (Robolectric
// has no GL surface; its own ShadowGLSurfaceView never runs the renderer). Listed in
// robolectric.properties, it takes the place of Robolectric's one. It keeps the Renderer, runs
// queueEvent work and frames on one worker thread per view, and on onResume gives the renderer
// onSurfaceCreated, onSurfaceChanged with the view's size (800x600 while the view is not laid out)
// and a first frame, as a device does. No EGL context exists: the renderer gets null for gl and
// config. A view's worker stops once a later test has started (its work is then dropped).
package com.cybeVan.android.stubs;

import android.app.Application;
import android.opengl.GLSurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

	// The workers of the views made in the current test (its application).
	private static final List<ThreadPoolExecutor> workers = new ArrayList<ThreadPoolExecutor>();
	private static Application workersApplication;

	@RealObject
	private GLSurfaceView glSurfaceView;

	private GLSurfaceView.Renderer renderer;
	private ThreadPoolExecutor worker;
	private Application application;
	// Only touched on the worker thread.
	private boolean resumed;
	private boolean surfaceCreated;

	// Stops every view's worker thread; work still queued is dropped. Robolectric runs @Resetter
	// methods only for shadows a ShadowProvider brings, not for those listed in
	// robolectric.properties; so setRenderer and run also stop the workers of earlier tests.
	@Resetter
	public static void reset() {
		synchronized (workers) {
			for (ThreadPoolExecutor worker : workers) {
				worker.shutdownNow();
			}
			workers.clear();
		}
	}

	/** Waits until every view's worker has run all the work queued so far (a helper for tests). */
	public static void idle() throws Exception {
		List<ThreadPoolExecutor> current;
		synchronized (workers) {
			current = new ArrayList<ThreadPoolExecutor>(workers);
		}
		for (ThreadPoolExecutor worker : current) {
			do {
				try {
					worker.submit(new Runnable() {
						public void run() {
						}
					}).get(30, TimeUnit.SECONDS);
				} catch (RejectedExecutionException e) {
					break;
				}
			} while (!worker.getQueue().isEmpty());
		}
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		// A second call just replaces the renderer here; GLSurfaceView throws
		// IllegalStateException.
		this.renderer = renderer;
		application = RuntimeEnvironment.getApplication();
		synchronized (workers) {
			if (workersApplication != application) {
				reset();
				workersApplication = application;
			}
		}
		worker = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "GLThread stand-in");
				thread.setDaemon(true);
				return thread;
			}
		});
		synchronized (workers) {
			workers.add(worker);
		}
	}

	// Frames are drawn only when requested (and on resume), which is RENDERMODE_WHEN_DIRTY.
	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		run(r);
	}

	@Implementation
	protected void requestRender() {
		run(new Runnable() {
			public void run() {
				drawFrame();
			}
		});
	}

	@Implementation
	protected void onResume() {
		run(new Runnable() {
			public void run() {
				resumed = true;
				if (!surfaceCreated) {
					renderer.onSurfaceCreated(null, null);
					surfaceCreated = true;
				}
				int width = glSurfaceView.getWidth();
				int height = glSurfaceView.getHeight();
				if (width == 0 || height == 0) {
					width = 800;
					height = 600;
				}
				renderer.onSurfaceChanged(null, width, height);
				drawFrame();
			}
		});
	}

	// While paused no frames are drawn; queued events still run, as on the device's GL thread.
	@Implementation
	protected void onPause() {
		// Returns without waiting, whereas GLSurfaceView.onPause waits for its GL thread to pause.
		run(new Runnable() {
			public void run() {
				resumed = false;
			}
		});
	}

	private void drawFrame() {
		if (resumed && surfaceCreated) {
			renderer.onDrawFrame(null);
		}
	}

	private void run(Runnable r) {
		if (worker == null) {
			return;
		}
		if (application != RuntimeEnvironment.getApplication()) {
			worker.shutdownNow();
			return;
		}
		try {
			worker.execute(r);
		} catch (RejectedExecutionException e) {
			// The worker was stopped by reset (a view left over from an earlier test).
		}
	}
}
