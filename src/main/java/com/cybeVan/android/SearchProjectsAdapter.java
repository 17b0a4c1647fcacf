/*
 * Turns project-search results into one list with two row layouts: every project first, then every
 * drawing. A position below projects.size() is a project, and any later position indexes the
 * drawings from zero. getItemViewType reports the same split, so a recycled row is reused only for
 * its own kind. Drawing rows show the name, the upper-cased extension and a list thumbnail. Their
 * button calls showProjects with the parent directory as a Project and the drawing's absolute
 * path. Each branch of getView breaks to a single return of the bound row.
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

public class SearchProjectsAdapter extends BaseAdapter {
    public static final int ITEM_TYPE_PROJECT = 0;
    public static final int ITEM_TYPE_DRAWING = 1;

    private SearchProjectsFragment searchProjectsFragment;
    private ArrayList<Project> projects;
    private ArrayList<Drawing> drawings;

    public SearchProjectsAdapter(SearchProjectsFragment searchProjectsFragment, ArrayList<Project> projects, ArrayList<Drawing> drawings) {
        this.searchProjectsFragment = searchProjectsFragment;

        this.projects = projects;
        this.drawings = drawings;
    }

    @Override
    public int getCount() {
        // Example: 0 projects and 4 drawings give 4 rows, all drawings.
        return projects.size() + drawings.size();
    }

    @Override
    public Object getItem(int i) {
        // With 3 projects, position 3 yields drawings.get(0).
        return i < projects.size() ? projects.get(i) : drawings.get(i - projects.size());
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Starts as the recycled row; each branch overwrites it when it has to inflate a new one.
        View view = convertView;

        // The fragment must be attached, since both inflation and the button's navigation go
        // through its activity.
        LayoutInflater inflater = (LayoutInflater) searchProjectsFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (getItemViewType(i)) {
            case ITEM_TYPE_PROJECT:
                final Project project = (Project) getItem(i);

                ProjectViewHolder projectViewHolder;

                // A recycled row always matches this position's view type, so its tag already
                // holds a ProjectViewHolder.
                if (convertView == null) {
                    view = inflater.inflate(R.layout.search_project_item, null);

                    projectViewHolder = new ProjectViewHolder();
                    projectViewHolder.name = (TextView) view.findViewById(R.id.search_project_item_name);

                    view.setTag(projectViewHolder);
                } else {
                    view = convertView;
                    projectViewHolder = (ProjectViewHolder) view.getTag();
                }

                // Project rows show getFileName, not getName as drawing rows do.
                projectViewHolder.name.setText(project.getFileName());

                break;

            case ITEM_TYPE_DRAWING:
                final Drawing drawing = (Drawing) getItem(i);

                DrawingViewHolder drawingViewHolder;

                // A recycled row here was built by this branch, so its tag is a DrawingViewHolder
                // with all four views found.
                if (convertView == null) {
                    view = inflater.inflate(R.layout.search_drawing_item, null);

                    drawingViewHolder = new DrawingViewHolder();
                    drawingViewHolder.imageType = (TextView) view.findViewById(R.id.search_drawing_item_image_type);
                    drawingViewHolder.image = (ImageView) view.findViewById(R.id.search_drawing_item_image);
                    drawingViewHolder.name = (TextView) view.findViewById(R.id.search_drawing_item_name);
                    drawingViewHolder.button = (ImageView) view.findViewById(R.id.search_drawing_item_button);

                    view.setTag(drawingViewHolder);
                } else {
                    view = convertView;
                    drawingViewHolder = (DrawingViewHolder) view.getTag();
                }

                drawingViewHolder.name.setText(drawing.getName());
                // Calls toUpperCase on the extension, so a drawing must have a non-null extension;
                // "dxf" shows as "DXF".
                String imageType = drawing.getExtension().toUpperCase();
                drawingViewHolder.imageType.setText(imageType);
                drawingViewHolder.image.setImageBitmap(drawing.getImage(Drawing.IMAGE_LIST));
                // A new listener on each bind captures the drawing now in this row, not one a
                // recycled view showed before.
                drawingViewHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The drawing's containing directory stands in as its project.
                        Project drawingProject = new Project(drawing.getFile().getParentFile());

                        ((CTActivity) (searchProjectsFragment.getActivity()))
                                .showProjects(drawingProject, drawing.getFile().getAbsolutePath());
                    }
                });

                break;
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Must keep the same threshold as getItem, or rows would be cast to the wrong item and
        // holder.
        return position < projects.size() ? ITEM_TYPE_PROJECT : ITEM_TYPE_DRAWING;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two ITEM_TYPE constants; the list keeps a separate recycle pool for each.
        return 2;
    }

    private static class ProjectViewHolder {
        TextView name;
    }

    private static class DrawingViewHolder {
        TextView originalProject;

        TextView name;

        TextView imageType;

        ImageView image;

        ImageView button;
    }
}
