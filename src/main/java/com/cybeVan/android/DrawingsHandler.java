/*
 * Keeps an in-memory list of the .dwg and .dxf files in one project directory and moves, copies,
 * renames and creates those files. generateDrawingsList fills the list, and each later method that
 * creates, renames, copies, moves or trashes a file also updates the list by index. Indexes passed
 * in must therefore match the list as it stands, and getDrawings hands out that same list object.
 * Files leaving the project go to CTActivity.trashDirectory or to another folder under
 * CTActivity.projectsDirectory, where FileUtils.freeFile picks a name that replaces nothing.
 */
package com.cybeVan.android;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DrawingsHandler {
    /**
     * May be null, in which case generateDrawingsList leaves the list empty.
     */
    private File projectDirecory;
    private ArrayList<Drawing> drawings;

    public DrawingsHandler(File projectDirectory) {
        super();
        this.drawings = new ArrayList<Drawing>();
        this.projectDirecory = projectDirectory;
        this.generateDrawingsList();
    }

    /**
     * Empties the list first, so repeated calls rebuild it rather than adding duplicates.
     */
    public void generateDrawingsList() {
        drawings.clear();

        if (projectDirecory != null) {
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    boolean hasDrawingExtension = false;
                    boolean isDWG = false;
                    boolean isDXF = false;

                    // The extension test ignores case: "Plan.DWG" and "a.dxf" pass, while
                    // "plan.dwg.bak" does not.
                    isDWG = filename.toLowerCase().endsWith(".dwg");

                    isDXF = filename.toLowerCase().endsWith(".dxf");

                    hasDrawingExtension = isDWG || isDXF;
                    return hasDrawingExtension;
                }
            };

            File[] drawingList = this.projectDirecory.listFiles(filter);
            // listFiles returns null when the path is not a readable directory, and the list then
            // stays empty.
            if (drawingList != null) {                
                // Unless CTActivity.ctle is set, the most recently modified file comes first,
                // because the comparator compares b to a. Otherwise the order is whatever
                // listFiles returns, which File leaves unspecified.
                if (!CTActivity.ctle) {
                    Arrays.sort(drawingList, new Comparator<File>() {
                        public int compare(final File a, final File b) {
                            return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
                        }
                    });
                }
                for (File f : drawingList) {
                    // A directory named like "x.dwg" passes the filter, so it is skipped here.
                    if (!f.isDirectory()) {
                        Drawing d = new Drawing(f);
                        this.drawings.add(d);
                    }
                }
            }
        }
    }
    
    /**
     * Creates an empty name.dwg (for example, "plan" gives plan.dwg) and returns its Drawing. It
     * returns null when that file already exists or when creation throws.
     */
    public Drawing createDrawing(String name) {
        Drawing drawing = null;

        File newDrawing = new File(projectDirecory, name + ".dwg");
        boolean success = false;
        try {
            success = newDrawing.createNewFile();
            if (success) {
                drawing = new Drawing(newDrawing);
                // Index 0 is where the newest-first sort would place a fresh file.
                drawings.add(0, drawing);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return drawing;
    }
    
    /**
     * Moves the drawing into the trash and drops it from the list. Beside the moved file it first
     * writes a text file named after it plus ".meta", such as "plan.dwg.meta", holding this
     * project's absolute path.
     */
    public void trashDrawing(int index) {
        File drawingFile = drawings.get(index).getFile();
        // A drawing of the same name already in the trash is kept: this one takes a free name
        File novoDestinoFile = FileUtils.freeFile(CTActivity.trashDirectory, drawings.get(index).getName(), drawings.get(index).getExtension());
        
        BufferedWriter bw = null;
        try {
            try {
                // cria o arquivo com o path do projeto
                File metaFile = new File(CTActivity.trashDirectory, novoDestinoFile.getName()+  ".meta");
            
                bw =  new BufferedWriter(new FileWriter(metaFile));
                bw.write(projectDirecory.getAbsolutePath());                
            } finally {
                if (bw!=null) {
                    bw.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        drawingFile.renameTo(novoDestinoFile);
        drawings.remove(index);           
    }

    /**
     * Keeps the old extension, so renaming plan.dxf to "site" targets site.dxf in the same
     * project. The list entry is replaced only when renameTo reports success.
     */
    public void renameDrawing(int index, String drawingName) {
        File f = new File(this.projectDirecory, drawingName + "." + this.drawings.get(index).getExtension());
        if (this.drawings.get(index).getFile().renameTo(f)) {
            this.drawings.set(index, new Drawing(f));
        }
    }

    /**
     * Copies to a free "copy" name: plan.dwg becomes "plan copy.dwg", or "plan copy copy.dwg" if
     * that exists. The new entry is appended to the end of the list, not the front.
     */
    public void duplicateDrawing(int index) {
        String name = this.drawings.get(index).getName() + " copy";        
        File f = FileUtils.freeFile(this.projectDirecory, name, this.drawings.get(index).getExtension());

        try (InputStream in = new FileInputStream(this.drawings.get(index).getFile());
             OutputStream out = new FileOutputStream(f)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            // Reached only after the whole copy has finished, so an IOException adds no list
            // entry.
            Drawing d = new Drawing(f);
            this.drawings.add(d);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * projectName names a folder under CTActivity.projectsDirectory, and freeFile picks a name
     * there that replaces no drawing already in that project.
     */
    public void moveDrawing(int index, String projectName) {
        Drawing drawing = this.drawings.get(index);
        File projectTargetFile = new File(CTActivity.projectsDirectory, projectName);
        
        File newDrawingFile = FileUtils.freeFile(projectTargetFile, drawing.getName(), drawing.getExtension());
        drawing.getFile().renameTo(newDrawingFile);
        this.drawings.remove(index);
    }

    public Boolean existsDrawing(String drawingName, String drawingExtension) {
        File f = new File(this.projectDirecory, drawingName + "." + drawingExtension);
        return f.exists();
    }

    /**
     * Returns the list itself, not a copy, so changes made here reach every holder of it.
     */
    public ArrayList<Drawing> getDrawings() {
        return drawings;
    }

    public File getProjectDirectory() {
        return projectDirecory;
    }
}
