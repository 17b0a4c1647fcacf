/*
 * Builds, entirely in the constructor, a list of at most ten Drawings, newest first. They come
 * from the DWG and DXF files sitting directly inside each visible subdirectory of
 * CTActivity.projectsDirectory. getRecentDrawings returns that list itself, so callers share it.
 */
package com.cybeVan.android;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecentsHandler {
    private ArrayList<Drawing> drawings;

    public RecentsHandler() {
        drawings = new ArrayList<>();

        ArrayList<File> drawingsList = new ArrayList<>();

        // With no projects directory the list stays empty, not null, so callers can still size and
        // index it.
        if (CTActivity.projectsDirectory != null) {
            File[] files = CTActivity.projectsDirectory.listFiles();

            if (files != null) {
                for (File file : files) {
                    // Only direct subdirectories whose names do not start with a dot are searched;
                    // files loose in the projects directory and deeper folders are skipped.
                    if (file.isDirectory() && !file.getName().startsWith(".")) {
                        File[] filesInDirectory = file.listFiles();
                        if (filesInDirectory != null) {
                            for (File fileInDirectory : filesInDirectory) {
                                // The name is lower-cased first, so both "PLAN.DWG" and "plan.dxf"
                                // match.
                                final boolean endsWithDWG = fileInDirectory.getName()
                                        .toLowerCase()
                                        .endsWith(".dwg");
                                final boolean endsWithDXF = fileInDirectory.getName()
                                        .toLowerCase()
                                        .endsWith(".dxf");

                                if (fileInDirectory.isFile() && (endsWithDWG || endsWithDXF)) {
                                    drawingsList.add(fileInDirectory);
                                }
                            }
                        }
                    }
                }
            }

            Collections.sort(drawingsList,
                    new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            // Comparing f2 against f1 sorts by modification time descending,
                            // newest first.
                            return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
                        }
                    });

            // Caps the count at ten: 25 matches keep the 10 newest, while 3 matches keep all 3.
            int maxRecentsCount = drawingsList.size();
            if (maxRecentsCount > 10) {
                maxRecentsCount = 10;
            }

            for (int i = 0; i < maxRecentsCount; ++i) {
                drawings.add(new Drawing(drawingsList.get(i)));
            }
        }
    }

    public ArrayList<Drawing> getRecentDrawings() {
        return drawings;
    }
}
