/*
 * Keeps a list of the .dwg and .dxf files in one category directory, newest first, and renames or
 * deletes each file together with its entry. The list object is created once and refilled in
 * place, so any reference taken from getLibraryObjects stays current across rebuilds.
 */
package com.cybeVan.android;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class LibraryObjectsHandler {
	private ArrayList<LibraryObject> libraryObjects;
	private File category;
	
	public LibraryObjectsHandler(File category) {
		libraryObjects = new ArrayList<LibraryObject>();
		this.category = category;
		generateFilesList();
	}
	
	public void generateFilesList() {
		// Cleared first so repeated calls do not add duplicates.
		libraryObjects.clear();

		File[] files = category.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				boolean isDwgFile = filename.toLowerCase().endsWith("." + LibraryObject.DWG_EXTENSION);
				boolean isDxfFile = filename.toLowerCase().endsWith("." + LibraryObject.DXF_EXTENSION);
				return isDwgFile || isDxfFile;
			}
		});

		// listFiles returns null when the category is not a readable directory; the list then
		// stays empty.
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File f1, File f2) {
					// The arguments are reversed, which sorts by modification time in descending
					// order: files modified at 200 and 100 are listed as 200, then 100.
					return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
				}
			});

			for (int k = 0; k < files.length; k++) {
				File file = files[k];

				// A directory named like "x.dwg" passes the name filter and is skipped here.
				if (!file.isDirectory()) {
					LibraryObject libraryObject = new LibraryObject(file);
					libraryObjects.add(libraryObject);
				}
			}
		}
	}

	public void renameLibraryObject(int position, String newName) {
		LibraryObject oldLibraryObject = libraryObjects.get(position);
		// The old extension is kept, so only the base name changes.
		File newLibraryObjectFile = new File(category, newName + "." + oldLibraryObject.getExtension());
		// The entry is replaced only once the file is renamed.
		if (oldLibraryObject.getFile().renameTo(newLibraryObjectFile)) {
			libraryObjects.set(position, new LibraryObject(newLibraryObjectFile));
		}
	}
	
	public void permanentlyDeleteLibraryObject(int position) {
		LibraryObject libraryObject = libraryObjects.get(position);
		// The entry is removed only once the file is deleted.
		if (libraryObject.getFile().delete()) {
			libraryObjects.remove(position);
		}
	}
	
	public Boolean existsLibraryObject(String name, String extension) {
		// name is expected without an extension: ("door", "dwg") checks for "door.dwg" in the
		// category.
		File drawing = new File(category, name + "." + extension);
		return drawing.exists();
	}
	
	public ArrayList<LibraryObject> getLibraryObjects() {
		return libraryObjects;
	}
	
	public File getCategoryDirectory() {
		return category;
	}
}
