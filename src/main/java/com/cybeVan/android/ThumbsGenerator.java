/*
 * Background thread that keeps a directory tree supplied with PNG thumbnails for .dwg and .dxf
 * drawings. Every half second run has searchDrawingsWithoutThumb walk the current root and queue
 * drawings whose thumbnails are missing from the ".thumbs" folder beside them, then renders that
 * queue one drawing at a time. setBase may be called from another thread: it swaps the root and
 * raises a flag that stops the current drain and empties the queue, so the next pass scans the new
 * root.
 */
package com.cybeVan.android;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class ThumbsGenerator extends Thread {

	public static final String THUMBS_DIRECTORY = ".thumbs";
	public static final String THUMBS_EXTENSION = ".png";

	private static final int DRAWING_CONTEXT_DOCUMENTS = 0;
	private static final int DRAWING_CONTEXT_LIBRARY = 1;

	private Context context;
	/**
	 * Written by setBase on the caller's thread and read by run, hence volatile.
	 */
	private volatile File base;
	private ArrayList<File> drawings;
	private volatile boolean baseChanged;

	public ThumbsGenerator(Context context, File base) {
		this.context = context;
		this.base = base;

		baseChanged = false;

		drawings = new ArrayList<File>();
	}

	@Override
	public void run() {

		while (true) {
			try {
				sleep(500);
			} catch (InterruptedException e) {
				// The owner stops the thread by interrupting it.
				return;
			}
			
			// The queue is empty here, since each pass either drains it fully or clears it after a
			// root change.
			searchDrawingsWithoutThumb(base, drawings);

			// When encryption is on and nothing is left to render, the first-access dialog is
			// dismissed and the thread ends for good; otherwise it keeps polling until interrupted.
			if (drawings.isEmpty() && CTActivity.ctle) {
				CTActivity.firstAccessDialog.dismiss();
				return;
			}

			// The flag is checked only between drawings, so a drawing already being rendered is
			// finished first.
			while (drawings.size() > 0 && !baseChanged) {
				File drawing = drawings.remove(0);
				String drawingPath = drawing.getAbsolutePath();
				File thumbsDirectory = new File(drawing.getParentFile(),
						ThumbsGenerator.THUMBS_DIRECTORY);

				// encrypted drawings are decrypted to a temporary copy first
				if (CTActivity.ctle) {
					// For "plan.dwg" the copy is "plan.dwg.decThumb" in the same folder; it fails
					// the extension test in the scan, so it is never queued itself.
					drawingPath = drawingPath + ".decThumb";
					FileUtils.decryptFile(drawing, new File(drawingPath));
				}
				switch (getDrawingContext(drawing)) {
					case DRAWING_CONTEXT_DOCUMENTS:

						// For "plan.dwg" this writes ".thumbs/plan.dwg.g.png" and
						// ".thumbs/plan.dwg.l.png", the names the scan checks; height equals
						// width, so both are square.
						File thumbForGrid = new File(thumbsDirectory,
								drawing.getName() + ".g.png");
						int width = context
								.getResources()
								.getDimensionPixelSize(
										R.dimen.drawing_grid_item_image);
						int height = width;

						TeighaDWGJni.generateImage(drawingPath,
								thumbForGrid.getAbsolutePath(), width, height);

						File thumbForList = new File(thumbsDirectory,
								drawing.getName() + ".l.png");
						width = context
								.getResources()
								.getDimensionPixelSize(
										R.dimen.drawing_list_item_image);
						height = width;

						TeighaDWGJni.generateImage(drawingPath,
								thumbForList.getAbsolutePath(), width, height);

						break;
					case DRAWING_CONTEXT_LIBRARY:

						// Library drawings get a single square "plan.dwg.png" sized from the
						// library item height.
						File thumb = new File(thumbsDirectory, drawing.getName()
								+ THUMBS_EXTENSION);
						width = context.getResources().getDimensionPixelSize(
								R.dimen.library_item_height);
						height = width;

						TeighaDWGJni.generateImage(drawingPath,
								thumb.getAbsolutePath(), width, height);

						break;
				}
				if (CTActivity.ctle) {
					File file = new File(drawingPath);
					file.delete();
				}
			}
			// Resetting the flag here lets the next pass, after the sleep, scan the new root from
			// an empty queue.
			if (baseChanged) {
				baseChanged = false;
				drawings.clear();
			}
		}

	}

	private void searchDrawingsWithoutThumb(File directory,
			ArrayList<File> drawings) {
		// listFiles gives null when the path is not a readable directory, and nothing is then
		// added for it.
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					String filename = file.getName().toLowerCase();
					// The name is lower-cased, so "A.DWG" matches too; empty files are skipped.
					if ((filename.endsWith(".dwg") || filename.endsWith(".dxf"))
							&& file.length() > 0) {
						File thumbsDirectory = new File(directory,
								ThumbsGenerator.THUMBS_DIRECTORY);
						if (!thumbsDirectory.exists()) {
							thumbsDirectory.mkdir();
						}
						switch (getDrawingContext(file)) {
						case DRAWING_CONTEXT_DOCUMENTS:
							File thumbForGrid = new File(thumbsDirectory,
									file.getName() + ".g.png");
							File thumbForList = new File(thumbsDirectory,
									file.getName() + ".l.png");
							// A missing grid or list image queues the drawing, and run then
							// renders both.
							if (!thumbForGrid.exists()
									|| !thumbForList.exists()) {
								drawings.add(file);
							}
							break;
						case DRAWING_CONTEXT_LIBRARY:
							File thumb = new File(thumbsDirectory,
									file.getName() + THUMBS_EXTENSION);
							if (!thumb.exists()) {
								drawings.add(file);
							}
							break;
						}
					}
				} else if (file.isDirectory()) {
					searchDrawingsWithoutThumb(file, drawings);
				}
			}
		}
	}

	private int getDrawingContext(File drawing) {
		// A case-sensitive substring test on the whole path: "/sdcard/x/Library/a.dwg" counts as a
		// library drawing, and so does "/sdcard/x/LibraryOld/a.dwg".
		if (drawing.getAbsolutePath().contains("/Library")) {
			return DRAWING_CONTEXT_LIBRARY;
		}
		return DRAWING_CONTEXT_DOCUMENTS;
	}

	public void setBase(File base) {
		this.base = base;
		baseChanged = true;
	}
}
