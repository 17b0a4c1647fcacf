/*
 * Shows the drawings collected by a RecentsHandler in a grid and hands a tapped drawing to the
 * hosting activity's editor. When there are no drawings it shows a placeholder text instead. The
 * handler is built once in onCreate, before onCreateView. Its single list both feeds the adapter
 * and resolves click positions, so the two stay in step.
 */
package com.cybeVan.android;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

public class RecentsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private TextView noDrawingsView;

    private RecentsHandler recentsHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler scans storage only in its constructor, so recreating the view reuses the
        // same list without rescanning.
        recentsHandler = new RecentsHandler();

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return showAsGrid(inflater, container);
    }

    private void showProperView() {
        // getCount reports the adapter's item count; INVISIBLE hides the grid but keeps its layout
        // space.
        if (gridView.getCount() == 0) {
            gridView.setVisibility(View.INVISIBLE);
            noDrawingsView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            noDrawingsView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ArrayList<Drawing> drawings = recentsHandler.getRecentDrawings();
        // Position i indexes the same list the adapter was built from, so it maps directly to the
        // tapped drawing.
        Drawing drawing = drawings.get(i);

        ((CTActivity) getActivity()).startEditor(drawing);
    }

    // GRID

    private View showAsGrid(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.grid, container, false);

        gridView = (GridView) view.findViewById(R.id.grid);
        noDrawingsView = (TextView) view.findViewById(R.id.no_grid_items);

        RecentsAdapter adapter = new RecentsAdapter(this, recentsHandler.getRecentDrawings());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        showProperView();

        return view;
    }
}
