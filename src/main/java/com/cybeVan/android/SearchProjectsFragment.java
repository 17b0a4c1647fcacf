/*
 * Shows a project search for a given text as a list of projects followed by drawings, or a
 * placeholder text when nothing matches. newInstance puts the search text in the arguments, and
 * onCreate uses it to build a SearchProjectsHandler. onCreateView gives the handler's two lists to
 * a SearchProjectsAdapter. Tapping a project calls showProjects with that project and no path, and
 * tapping a drawing opens the editor. The close action calls showProjects with both arguments
 * null.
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

public class SearchProjectsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView noItemsView;

    private SearchProjectsHandler searchProjectsHandler;

    public static SearchProjectsFragment newInstance(String searchText) {
        SearchProjectsFragment searchProjectsFragment = new SearchProjectsFragment();

        Bundle args = new Bundle();
        // Stored in the arguments so the text is still there after the framework re-creates the
        // fragment with its no-argument constructor.
        args.putString("searchText", searchText);
        searchProjectsFragment.setArguments(args);

        return searchProjectsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires creation through newInstance; without arguments getArguments() is null.
        String searchText = getArguments().getString("searchText");
        searchProjectsHandler = new SearchProjectsHandler(searchText);

        // Enables the options menu callbacks below, which add the close item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list, container, false);

        listView = (ListView) view.findViewById(R.id.list);
        noItemsView = (TextView) view.findViewById(R.id.no_list_items);

        // The handler finished its search in onCreate, so the adapter receives the final lists.
        SearchProjectsAdapter adapter = new SearchProjectsAdapter(this, searchProjectsHandler.getProjects(),
                searchProjectsHandler.getDrawings());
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
            ((CTActivity) getActivity()).showProjects(null, null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showProperView() {
        // The count comes from the adapter, projects plus drawings; zero swaps in the placeholder,
        // and INVISIBLE keeps the list's space.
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
        SearchProjectsAdapter adapter = (SearchProjectsAdapter) listView.getAdapter();

        // The adapter's view type tells which cast of getItem is valid, since both casts share
        // position i.
        switch (adapter.getItemViewType(i)) {
            case SearchProjectsAdapter.ITEM_TYPE_PROJECT:
                Project project = (Project) adapter.getItem(i);

                ((CTActivity) getActivity()).showProjects(project, null);

                break;

            case SearchProjectsAdapter.ITEM_TYPE_DRAWING:
                Drawing drawing = (Drawing) adapter.getItem(i);

                ((CTActivity) getActivity()).startEditor(drawing);

                break;
        }
    }
}
