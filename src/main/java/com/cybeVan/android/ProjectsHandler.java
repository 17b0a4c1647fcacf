/*
 * Loads project directories from CTActivity.projectsDirectory when it is constructed. It keeps
 * either archived ones, whose names start with a dot, or active ones, sorted newest-modified
 * first. Create, trash, archive, restore and rename each change the disk with mkdir or renameTo
 * and then update the in-memory list to match. getProjects returns that list itself, so changes
 * here are seen by whoever holds it.
 */
package com.cybeVan.android;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ProjectsHandler {

	/**
	 * Only these two values select any projects; any other kind leaves the list empty.
	 */
	public static final int KIND_ARCHIVED = 0;
	public static final int KIND_ACTIVE = 1;
	
	private ArrayList<Project> projects = new ArrayList<Project>();

	public ProjectsHandler(int projectsKind) {
		// If the directory is null, or listFiles returns null, the list stays empty.
		if (CTActivity.projectsDirectory != null) {
			
			File[] files = CTActivity.projectsDirectory.listFiles();
			if (files != null) {
				// Most recently modified first.
				Arrays.sort(files, new Comparator<File>() {
					public int compare(File f1, File f2) {
						// The arguments are compared in reverse order for descending time.
						// Example: files modified at 200 and 100 are listed as 200, then 100.
						return Long.valueOf(f2.lastModified()).compareTo(
								f1.lastModified());
					}
				});
				for (File file : files) {
					
					boolean ofRightKind = false;
					switch (projectsKind) {
						case KIND_ARCHIVED:
							ofRightKind = file.getName().startsWith(".");
							break;
						case KIND_ACTIVE:
							ofRightKind = !file.getName().startsWith(".");
							break;
					}

					// Plain files are skipped even when their names match the kind.
					if (file.isDirectory() && ofRightKind) {
						Project project = new Project(file);
						projects.add(project);
					}
				}
			}
		}
	}

	public Project createProject(String projectName) {
		File newProject = new File(CTActivity.projectsDirectory,
				projectName);
		newProject.mkdir();
		Project project = new Project(newProject);
		projects.add(0, project);
		return project;
	}

	public void trashProject(int projectIndex) {
		// The project keeps its exact file name in the trash, so an archived ".Foo" keeps its dot
		// there.
		File trashedProject = new File(CTActivity.trashDirectory,
				projects.get(projectIndex).getFileName());
		projects.get(projectIndex).getFile().renameTo(trashedProject);
		projects.remove(projectIndex);
	}

	public void archiveProject(int projectIndex) {
		// Example: "Foo" is renamed to ".Foo" in the same projects directory.
		File archivedProject = new File(CTActivity.projectsDirectory, "."
				+ projects.get(projectIndex).getFileName());
		projects.get(projectIndex).getFile().renameTo(archivedProject);
		projects.remove(projectIndex);
	}

	public void restoreProject(int projectIndex) {
		String restoredProjectName = projects.get(projectIndex).getFileName();
		// Example: ".Foo" is restored as "Foo", while a name without a dot is kept as it is.
		if (restoredProjectName.startsWith(".")) {
			restoredProjectName = restoredProjectName.substring(1);
		}
		File restoredProject = new File(CTActivity.projectsDirectory,
				restoredProjectName);
		projects.get(projectIndex).getFile().renameTo(restoredProject);
		projects.remove(projectIndex);
	}

	public void renameProject(int projectIndex, String newProjectName) {
		File newProject = new File(CTActivity.projectsDirectory, newProjectName);
		projects.get(projectIndex).getFile().renameTo(newProject);
		// It is necessary to replace the original project with a new project
		// with the new File. Otherwise, the getFileName method will return
		// the old filename.
		projects.set(projectIndex, new Project(newProject));
	}

	/**
	 * Returns a boxed Boolean that is true for any existing file or directory with this exact
	 * name.
	 */
	public Boolean existsProject(String projectName) {
		File file = new File(CTActivity.projectsDirectory, projectName);
		return file.exists();
	}

	public ArrayList<Project> getProjects() {
		return projects;
	}

	/**
	 * Compares absolute paths and returns the first match, or -1 when there is none.
	 */
	public int positionOf(Project project) {
		String projectPath = project.getFile().getAbsolutePath();
		int position = -1;
		Project currentProject;
		for (int i = 0; i < projects.size(); i++) {
			currentProject = projects.get(i);
			if (currentProject.getFile().getAbsolutePath().equals(projectPath)) {
				position = i;
				break;
			}
		}

		return position;
	}
}
