/*
 * Shows an archive search for a given text as a list of projects and drawings, or a placeholder
 * text when nothing matches. newInstance stores the search text in the fragment arguments, and
 * onCreate reads it back to build a SearchArchiveHandler. onCreateView then passes that handler's
 * projects and drawings to a SearchArchiveAdapter. Tapping a project opens it in the archive and
 * tapping a drawing opens it view-only. The close action shows the archive with no project.
 */
package com.cybeVan.android;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class SearchArchiveFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView noItemsView;

    private SearchArchiveHandler searchArchiveHandler;

    public static SearchArchiveFragment newInstance(String searchText) {
        SearchArchiveFragment searchArchiveFragment = new SearchArchiveFragment();

        Bundle args = new Bundle();
        // Arguments are kept when the framework re-creates the fragment through its no-argument
        // constructor, so the search text survives.
        args.putString("searchText", searchText);
        searchArchiveFragment.setArguments(args);

        return searchArchiveFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Depends on the fragment having been made through newInstance; a bare constructor leaves
        // getArguments() null here.
        String searchText = getArguments().getString("searchText");
        searchArchiveHandler = new SearchArchiveHandler(searchText);

        // Needed so onCreateOptionsMenu is called and the close item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list, container, false);

        listView = (ListView) view.findViewById(R.id.list);
        noItemsView = (TextView) view.findViewById(R.id.no_list_items);

        SearchArchiveAdapter adapter = new SearchArchiveAdapter(this, searchArchiveHandler.getProjects(),
                searchArchiveHandler.getDrawings());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        showProperView();

        return view;
    }

    // MENU

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_projects, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_close) {
            ((CTActivity) getActivity()).showArchive(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showProperView() {
        // The count is projects plus drawings, so an empty search result hides the list and shows
        // the placeholder.
        if (listView.getCount() == 0) {
            listView.setVisibility(View.INVISIBLE);
            noItemsView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noItemsView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter is fetched back from the list rather than kept in a field; it is the one set
        // in onCreateView.
        SearchArchiveAdapter adapter = (SearchArchiveAdapter) listView.getAdapter();

        // The adapter's view type decides which cast of getItem is valid for position i, using the
        // same project-then-drawing split.
        switch (adapter.getItemViewType(i)) {
            case SearchArchiveAdapter.ITEM_TYPE_PROJECT:
                Project project = (Project) adapter.getItem(i);

                ((CTActivity) getActivity()).showArchive(project);

                break;

            case SearchArchiveAdapter.ITEM_TYPE_DRAWING:
                Drawing drawing = (Drawing) adapter.getItem(i);

                ((CTActivity) getActivity()).startEditorViewerOnly(drawing);

                break;
        }
    }
}
