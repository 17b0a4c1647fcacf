package com.cybeVan.android;

import java.util.ArrayList;

/**
 * Finds the active projects, and the drawings in active projects, whose names contain the search
 * text, ignoring case; a blank text matches everything. SearchArchiveHandler does the same over
 * archived projects.
 */
public class SearchProjectsHandler {
	private ArrayList<Project> projects = new ArrayList<Project>();
	private ArrayList<Drawing> drawings = new ArrayList<Drawing>();

	public SearchProjectsHandler(String searchText) {
		this(searchText, ProjectsHandler.KIND_ACTIVE);
	}

	/**
	 * projectsKind is ProjectsHandler.KIND_ACTIVE or KIND_ARCHIVED.
	 */
	protected SearchProjectsHandler(String searchText, int projectsKind) {
		// Trimmed and lowercased once here; a blank text becomes "", which every name contains, so
		// everything matches.
		String text = searchText.trim().toLowerCase();

		for (Project project : new ProjectsHandler(projectsKind).getProjects()) {
			if (project.getName().toLowerCase().contains(text)) {
				projects.add(project);
			}
			// Drawings are searched in every project, not only in matching ones, so a drawing can
			// be found while its project is not.
			for (Drawing drawing : new DrawingsHandler(project.getFile()).getDrawings()) {
				if (drawing.getName().toLowerCase().contains(text)) {
					drawings.add(drawing);
				}
			}
		}
	}

	public ArrayList<Project> getProjects() {
		return projects;
	}

	public ArrayList<Drawing> getDrawings() {
		return drawings;
	}
}
