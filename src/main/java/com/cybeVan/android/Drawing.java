package com.cybeVan.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Wraps one drawing file and lazily loads its thumbnails from the sibling .thumbs directory, where
 * ThumbsGenerator writes them. Two drawings are equal when they wrap the same file.
 */
public class Drawing {
	public static final int IMAGE_LIST = 0;
	public static final int IMAGE_GRID = 1;

	private File file;
	private File originalProject;
	/**
	 * Indexed by IMAGE_LIST and IMAGE_GRID, so those constants must stay 0 and 1.
	 */
	private Bitmap[] images = new Bitmap[2];
	private long[] imageFilesLastModified = new long[2];

	public Drawing(File file) {
		this.file = file;
	}

	/**
	 * originalProject is the project a trashed drawing came from (read from its .meta file).
	 */
	public Drawing(File file, File originalProject) {
		this.file = file;
		this.originalProject = originalProject;
	}

	/**
	 * type is IMAGE_GRID (1) or IMAGE_LIST (0); returns null while the thumbnail does not exist.
	 */
	public Bitmap getImage(int type) {
		File currentImageFile = getCurrentImageFile(type);
		if (currentImageFile.exists()) {
			// Reloads only when the thumbnail is newer than the one last decoded; the initial 0
			// forces the first load.
			if (imageFilesLastModified[type] < currentImageFile.lastModified()) {
				imageFilesLastModified[type] = currentImageFile.lastModified();
				// If the file cannot be decoded, this stores null, and the stored time stops
				// further attempts until the thumbnail changes.
				images[type] = BitmapFactory.decodeFile(currentImageFile.getAbsolutePath());
			}
			return images[type];
		}
		return null;
	}

	/**
	 * Thumbnail path is <dir>/.thumbs/<full file name>.g.png for the grid and .l.png for the list,
	 * e.g. "plan.dwg" maps to ".thumbs/plan.dwg.g.png".
	 */
	public File getCurrentImageFile(int type) {
		File dir = new File(file.getParentFile(), ThumbsGenerator.THUMBS_DIRECTORY);
		// Any type other than IMAGE_GRID gets the list suffix.
		String suffix = type == IMAGE_GRID ? ".g.png" : ".l.png";
		return new File(dir, getNameWithExtension() + suffix);
	}

	public String getName() {
		String name = file.getName();
		int pos = name.lastIndexOf('.');
		// Only the last extension is cut, e.g. "plan.v2.dwg" gives "plan.v2".
		return pos < 0 ? name : name.substring(0, pos);
	}

	public String getExtension() {
		String name = file.getName();
		int pos = name.lastIndexOf('.');
		// Gives "" when the name has no dot.
		return pos < 0 ? "" : name.substring(pos + 1);
	}

	public String getNameWithExtension() {
		return file.getName();
	}

	public File getFile() {
		return file;
	}

	public File getOriginalProject() {
		return originalProject;
	}

	@Override
	public boolean equals(Object o) {
		// File.equals compares paths, so the same file reached by a different path is not equal.
		return o instanceof Drawing && file.equals(((Drawing) o).file);
	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}
}
