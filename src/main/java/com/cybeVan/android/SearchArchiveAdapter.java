/*
 * Presents search results as one flat list: every project first, then every drawing. A position
 * below projects.size() maps to a project, and any later position maps to a drawing offset by that
 * size. getItemViewType uses the same split, so the list reuses each recycled row only for rows of
 * its own layout. Drawing rows carry a button that opens the archive at the drawing's parent
 * directory, wrapped as a Project. The owning fragment supplies the activity used for inflating
 * rows and for navigating.
 */
package com.cybeVan.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchArchiveAdapter extends BaseAdapter {
    /**
     * These double as view type ids, so they must stay within 0 to getViewTypeCount() minus one.
     */
    public static final int ITEM_TYPE_PROJECT = 0;
    public static final int ITEM_TYPE_DRAWING = 1;

    private SearchArchiveFragment searchArchiveFragment;
    private ArrayList<Project> projects;
    private ArrayList<Drawing> drawings;

    public SearchArchiveAdapter(SearchArchiveFragment searchArchiveFragment, ArrayList<Project> projects, ArrayList<Drawing> drawings) {
        this.searchArchiveFragment = searchArchiveFragment;

        this.projects = projects;
        this.drawings = drawings;
    }

    @Override
    public int getCount() {
        // Example: 2 projects and 3 drawings give 5 rows.
        return projects.size() + drawings.size();
    }

    @Override
    public Object getItem(int i) {
        // With 2 projects, position 3 returns drawings.get(1).
        return i < projects.size() ? projects.get(i) : drawings.get(i - projects.size());
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;

        // The inflater comes from the fragment's activity, so rows can only be built while the
        // fragment is attached.
        LayoutInflater inflater = (LayoutInflater) searchArchiveFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (getItemViewType(i)) {
            case ITEM_TYPE_PROJECT:
                final Project project = (Project) getItem(i);

                ProjectViewHolder projectViewHolder;

                // The list hands back only a convertView of the same view type, so a non-null one
                // already carries a ProjectViewHolder in its tag.
                if (convertView == null) {
                    view = inflater.inflate(R.layout.search_archived_project_item, null);

                    projectViewHolder = new ProjectViewHolder();
                    projectViewHolder.name = (TextView) view.findViewById(R.id.search_archived_project_item_name);

                    view.setTag(projectViewHolder);
                } else {
                    view = convertView;
                    projectViewHolder = (ProjectViewHolder) view.getTag();
                }

                projectViewHolder.name.setText(project.getName());

                return view;

            case ITEM_TYPE_DRAWING:
                final Drawing drawing = (Drawing) getItem(i);

                DrawingViewHolder drawingViewHolder;

                // Same reasoning as the project branch: a recycled row here was built by this
                // branch and holds a DrawingViewHolder.
                if (convertView == null) {
                    view = inflater.inflate(R.layout.search_drawing_item, null);

                    drawingViewHolder = new DrawingViewHolder();
                    drawingViewHolder.image = (ImageView) view.findViewById(R.id.search_drawing_item_image);
                    drawingViewHolder.name = (TextView) view.findViewById(R.id.search_drawing_item_name);
                    drawingViewHolder.button = (ImageView) view.findViewById(R.id.search_drawing_item_button);

                    view.setTag(drawingViewHolder);
                } else {
                    view = convertView;
                    drawingViewHolder = (DrawingViewHolder) view.getTag();
                }

                drawingViewHolder.name.setText(drawing.getName());
                drawingViewHolder.image.setImageBitmap(drawing.getImage(Drawing.IMAGE_LIST));
                // A fresh listener on every bind captures this row's drawing, so a recycled row
                // never opens the previous drawing's folder.
                drawingViewHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The drawing's containing directory is treated as its project.
                        Project project = new Project(drawing.getFile().getParentFile());

                        ((CTActivity) searchArchiveFragment.getActivity()).showArchive(project);
                    }
                });

                return view;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Must use the same threshold as getItem, or a row would be cast to the wrong item and
        // holder type.
        return position < projects.size() ? ITEM_TYPE_PROJECT : ITEM_TYPE_DRAWING;
    }

    @Override
    public int getViewTypeCount() {
        // One per ITEM_TYPE constant; the list keeps a separate recycle pool for each.
        return 2;
    }

    private static class ProjectViewHolder {
        TextView name;
    }

    private static class DrawingViewHolder {
        TextView originalProject;

        TextView name;

        ImageView image;

        ImageView button;
    }
}
