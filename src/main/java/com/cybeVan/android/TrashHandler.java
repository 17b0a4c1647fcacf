/*
 * Loads the contents of a trash folder into memory and moves or deletes the matching files on
 * disk. The constructor scans one folder level: subfolders become projects mapped to their drawing
 * files, and loose .dwg or .dxf files become drawings, each with an original project read from a
 * sibling .meta file. The restore and delete methods act on the disk and remove the item from the
 * in-memory map or list. getDrawings and getProjects hand out those same collections, so holders
 * see the removals.
 */
package com.cybeVan.android;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class TrashHandler {
	
	/**
	 * Keyed by project folder; each value holds only the plain files found directly inside that
	 * folder.
	 */
	private HashMap<Project, ArrayList<Drawing>> projects = new HashMap<Project, ArrayList<Drawing>>();
	private ArrayList<Drawing> drawings = new ArrayList<Drawing>();
	
	public TrashHandler(File trashDirectory) {
		// Keeps subfolders other than .thumbs, and files whose names end in .dwg or .dxf in any
		// letter case, such as PLAN.DXF, so .meta files are left out.
		File[] files = trashDirectory.listFiles(new FileFilter() {
			public boolean accept(File file) {
				boolean endsWithDWG = file.getName().toLowerCase().endsWith(".dwg");
				boolean endsWithDXF = file.getName().toLowerCase().endsWith(".dxf");
				boolean hasThumbsDirectoryName = file.getName().equals(".thumbs");
				
				return (file.isDirectory() && !hasThumbsDirectoryName)
						|| (file.isFile() && endsWithDWG)
						|| (file.isFile() && endsWithDXF);
			}
		});
		
		// listFiles returns null when the folder is missing or unreadable, which leaves both
		// collections empty.
		if (files != null) {
			// sort the list based on timestamp
			Arrays.sort(files, new Comparator<File>(){
				// Compares f2 against f1, so newer files come first: a file last changed at 200
				// sorts before one changed at 100.
				public int compare(File f1, File f2) {
					return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
				}
			});
			
			// loop through each file within the trash
			for (int i=0; i<files.length; i++) {
				File file = files[i];
				
				if (file.isDirectory()) {
					ArrayList<Drawing> drawingsInProject = new ArrayList<Drawing>();
					
					File[] drawingsFiles = file.listFiles();
					if (drawingsFiles != null) {
						for (int j=0; j<drawingsFiles.length; j++) {
							File drawingFile = drawingsFiles[j];
							
							if (drawingFile.isFile()) {
								Drawing drawing = new Drawing(drawingFile);
								drawingsInProject.add(drawing);
							}
						}
					}

					// HashMap does not keep insertion order, so the newest-first sort survives
					// only in drawings.
					projects.put(new Project(file), drawingsInProject);
				} else if (file.isFile() && !file.getName().endsWith(".meta")) {
					File drawingOriginalProject = null;
					
					// The sidecar sits next to the drawing with .meta appended, as in
					// plan.dwg.meta. Only its first line is read, as the path of the project the
					// drawing came from.
					File metaFile = new File(file.getAbsolutePath() + ".meta");
					if (metaFile.exists()) {
						try {
							BufferedReader input = new BufferedReader(new FileReader(metaFile));
					        try {
					            String originalProjectPath = input.readLine();
					            if (originalProjectPath != null && !originalProjectPath.isEmpty()) {
					            	drawingOriginalProject = new File(originalProjectPath);
					            }
					        } finally {
					            input.close();
					        }
					    } catch (IOException e) {
					    	e.printStackTrace();
					    }
				    }
					
					Drawing drawing;
				    if (drawingOriginalProject == null) {
				    	drawing = new Drawing(file);
				    } else {
				    	drawing = new Drawing(file, drawingOriginalProject);
				    }
					drawings.add(drawing);
				}
			}
		}
	}
	
	public HashMap<Project, ArrayList<Drawing>> getProjects() {
		return projects;
	}
	
	/**
	 * Builds a new list on each call from the key set, in the map's iteration order.
	 */
	public ArrayList<Project> getProjectsAsList() {

		ArrayList<Project> projectsList = new ArrayList<Project>();
		Object[] projectsArray = projects.keySet().toArray();
		
		for (int i=0; i<projectsArray.length; i++) {
			projectsList.add((Project) projectsArray[i]);
		}
		
		return projectsList;
	}

	public ArrayList<Drawing> getDrawings() {
		return drawings;
	}
	
	/**
	 * Deletes the sidecar first and then moves the file. Without a recorded project, the target is
	 * a folder under CTActivity.projectsDirectory named after the folder that holds the drawing
	 * now; mkdir is called whether or not that folder exists.
	 */
	public void restoreDrawing(Drawing drawing) {
		File metaFile = new File(drawing.getFile().getAbsolutePath() + ".meta");
		if (metaFile.exists()) {
			metaFile.delete();
		}
		
		// restore drawing to its own project
		File originalProject = drawing.getOriginalProject();
		if (originalProject == null) {
			originalProject = new File(CTActivity.projectsDirectory, drawing.getFile().getParentFile().getName());
		}
		
		originalProject.mkdir();
		
		// The target keeps the drawing's name unless the project already holds a drawing of that
		// name, which is kept: this one then takes a free name.
		File restoredDrawing = FileUtils.freeFile(originalProject, drawing.getName(), drawing.getExtension());
		drawing.getFile().renameTo(restoredDrawing);
		
		drawings.remove(drawing);
	}
	
	/**
	 * The .thumbs folder is removed before the moves and the trashed folder is deleted last,
	 * because File.delete only removes an empty directory. Drawings move into a folder of the same
	 * name under CTActivity.projectsDirectory. project must be a key of the map, as given by
	 * getProjectsAsList, or the lookup returns null.
	 */
	public void restoreProject(Project project) {
		// first remove the thumbnails directory
		deleteThumbsDirectory(project.getFile());
		
		// then restore the project
		File restoredProject = new File(CTActivity.projectsDirectory, project.getFileName());
		restoredProject.mkdir();
		
		// loop through each drawing in the project and restore it
		ArrayList<Drawing> drawingsInProject = projects.get(project);
		for (int i=0; i<drawingsInProject.size(); i++) {
			Drawing drawing = drawingsInProject.get(i);
			File restoredDrawing = FileUtils.freeFile(restoredProject, drawing.getName(), drawing.getExtension());
			drawing.getFile().renameTo(restoredDrawing);
		}
		
		projects.remove(project);
		
		project.getFile().delete();
	}
	
	/**
	 * Removes the drawing from the list before touching the disk, then deletes its .meta sidecar
	 * and the file itself.
	 */
	public void permanentlyDeleteDrawing(Drawing drawing) {
		drawings.remove(drawing);
		
		File metaFile = new File(drawing.getFile().getAbsolutePath() + ".meta");
		if (metaFile.exists()) {
			metaFile.delete();
		}
		
		drawing.getFile().delete();
	}
	
	/**
	 * Same order as restoreProject: thumbnails first, then each drawing file, then the emptied
	 * folder. The map entry is removed whatever the deletes return.
	 */
	public void permanentlyDeleteProject(Project project) {
		// remove the project's thumbnails directory
		deleteThumbsDirectory(project.getFile());
		
		ArrayList<Drawing> drawingsInProject = projects.get(project);
		// loop through each drawing in the project and delete it
		for (int i=0; i<drawingsInProject.size(); i++) {
			Drawing drawing = drawingsInProject.get(i);
			drawing.getFile().delete();
		}
		
		projects.remove(project);
		
		project.getFile().delete();
	}
	
	/**
	 * Only one level is emptied: the files directly in .thumbs are deleted so that the folder
	 * itself can then be removed.
	 */
	private void deleteThumbsDirectory(File projectDirectory) {
		File thumbsDirectory = new File(projectDirectory, ".thumbs");
		
		if (thumbsDirectory.exists()) {
			File[] filesInDir = thumbsDirectory.listFiles();
			if (filesInDir != null) {
				for (int i=0; i<filesInDir.length; i++) {
					File file = filesInDir[i];
					file.delete();
				}
			}
			thumbsDirectory.delete();
		}
	}
}
