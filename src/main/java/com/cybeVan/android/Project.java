/*
 * Wraps one project directory, where a leading dot in the directory name marks it as archived.
 */
package com.cybeVan.android;

import java.io.File;

public class Project {

	private File file;

	public Project(File file) {
		this.file = file;
	}

	public String getFileName() {
		return file.getName();
	}

	/**
	 * Strips that dot for display, so ".Trip" gives "Trip".
	 */
	public String getName() {
		String name = file.getName();
		if (name.startsWith(".")) {
			name = name.substring(1);
		}
		return name;
	}

	public File getFile() {
		return file;
	}

	public boolean isArchived() {
		return file.getName().startsWith(".");
	}
}
