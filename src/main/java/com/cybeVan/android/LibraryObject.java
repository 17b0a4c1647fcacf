/*
 * Wraps one drawing file of a library category and loads its PNG thumbnail from the sibling
 * ".thumbs" directory on demand, decoding it again only when the thumbnail's modification time
 * moves past the one last loaded.
 */
package com.cybeVan.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class LibraryObject {
	public static final String DXF_EXTENSION = "dxf";
	public static final String DWG_EXTENSION = "dwg";
	
	private File file;
	private File imageFile;
	private Bitmap image;
	/**
	 * Zero means nothing loaded yet, so any existing thumbnail counts as newer on the first call.
	 */
	private long imageFileLastModified;
	
	public LibraryObject(File file) {
		this.file = file;
		imageFileLastModified = 0;
	}
	
	public Bitmap getImage()
	{
		File currentImageFile = getCurrentImageFile();
		if(currentImageFile.exists()) {
			// A rewritten thumbnail gets a newer timestamp and is decoded again; otherwise the
			// cached bitmap is returned.
			if(imageFileLastModified < currentImageFile.lastModified()) {
				imageFile = currentImageFile;
				imageFileLastModified = imageFile.lastModified();
				image = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			}
			return image;
		}
		return null;
		
	}
	
	public File getCurrentImageFile() {
		File dir = new File(file.getParentFile(), ".thumbs");
		// The drawing's extension stays in the name, so "door.dwg" maps to ".thumbs/door.dwg.png".
		File filePic = new File(dir, getNameWithExtension() + ".png");
		return filePic;
	}
	
	public String getName() {
		String name = file.getName();
		int pos = name.lastIndexOf('.');
		return name.substring(0, pos);
	}
	
	
	public String getExtension() {
		String name = file.getName();
		int pos = name.lastIndexOf('.');
		String extension = name.substring(pos+1, name.length());
		return extension;
	}
	
	public File getFile() {
		return file;
	}

	public String getNameWithExtension() {
		return file.getName();
	}
			
}
