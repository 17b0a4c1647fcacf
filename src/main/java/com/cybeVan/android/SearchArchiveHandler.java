package com.cybeVan.android;

/**
 * SearchProjectsHandler over the archived projects.
 */
public class SearchArchiveHandler extends SearchProjectsHandler {

	public SearchArchiveHandler(String searchText) {
		// The same search, limited to the archived kind.
		super(searchText, ProjectsHandler.KIND_ARCHIVED);
	}
}
