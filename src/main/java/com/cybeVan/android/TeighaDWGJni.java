/*
 * Declares static native entry points into the native library that the static block loads. The
 * calls cover starting and stopping the library, rendering, opening, saving and exporting files,
 * touch, hover and stick input, layers, settings, and inserting text, images, points and library
 * objects. Every call is static, so callers share one global native engine, not per-object
 * instances. If loading fails, the class still initializes after logging, and each native method
 * then throws UnsatisfiedLinkError when it is called.
 */
package com.cybeVan.android;

import android.util.Log;

/**
 * Keeps lint from flagging natives it cannot match to native sources and members with no Java
 * caller.
 */
@SuppressWarnings(value = {"JniMissingFunction", "unused"})
public class TeighaDWGJni {
    // The meaning of each boolean result is set entirely by the native implementation; Java adds
    // no checks.
    public static native boolean init();

    public static native boolean finit();

    // The size is passed as plain ints in whatever units the caller uses.
    public static native boolean createRenderer(int width, int height);

    public static native boolean renderFrame();

    public static native boolean destroyRenderer();

    public static native boolean setCurrentWorkingDirectories(String workingDirectory, String temporaryDirectory);

    public static native boolean open(String fileName, int dpi);

    public static native boolean save(String fileName);

    public static native boolean saveAsync(String fileName);

    public static native boolean close();

    public static native boolean executeAction(int actionId);

    public static native boolean setLineType(int lineTypeId);

    public static native boolean setLineWidth(int lineWidthId);

    // Takes red, green and blue as three separate ints rather than one packed color int.
    public static native boolean setColor(int intRed, int intGreen, int intBlue, boolean isByLayer);

    public static native boolean setHatchPattern(int hatchPatternId);

    public static native boolean setFontSize(boolean isUpper);

    // The touch and hover calls share one shape: a touch count, a position and a step on each
    // axis; only CTtouchesEnded adds isOnlyClick.
    public static native boolean CTtouchesBegan(int numberTouches, float X, float Y, float stepX, float stepY);

    public static native boolean CTtouchesMoved(int numberTouches, float X, float Y, float stepX, float stepY);

    public static native boolean CTtouchesEnded(int numberTouches, float X, float Y, float stepX, float stepY, boolean isOnlyClick);

    public static native boolean CThoveringBegan(int numberTouches, float X, float Y, float stepX, float stepY);

    public static native boolean CThoveringEnded(int numberTouches, float X, float Y, float stepX, float stepY);

    public static native boolean CThoveringMoved(int numberTouches, float X, float Y, float stepX, float stepY);

    public static native boolean disattivaTasti(boolean isContext);

    public static native void insertTextInDrawing(String text);

    // Returns an untyped Object[]; the element types are fixed by the native side, so callers must
    // cast each element.
    public static native Object[] getCurrentConfigParameters();

    public static native void setLayerColor(String layerName, int red, int green, int blue);

    public static native boolean addObjectLibraryToDrawing(String objectLibraryPath, String entityPath);

    public static native boolean addSelectionToLibrary(String objectLibraryPath);

    public static native boolean lampeggiatoreFire();

    public static native void infoViewChangedVisibility(boolean isVisible);

    public static native String getAccessCounter();

    public static native void saveAsPDF(String drawingPath, String pdfPath);

    public static native void openPDF(int Suscription);

    public static native void generateImage(String pathFiletoOpen, String imagePath, int width, int height);

    public static native void insertImageInDrawing(String pathFileToInsert);

    public static native void leftStickChanged(int x, int y);

    public static native void rightStickChanged(int x, int y);

    // Also returns an untyped array that callers must cast element by element.
    public static native Object[] getLayersInfo();

    public static native void createNewLayer(String layerName);

    public static native void removeLayer(String layerName);

    public static native void toggleFrozenLayer(String layerName);

    public static native void setCurrentLayer(String layerName);

    public static native void selectAllEntitesInLayer(String layerName);

    public static native void moveSelectedEntitiesToLayer(String destinationLayer);

    public static native void renameLayer(String oldName, String newName);

    // Binding depends only on the parameter types, so swapping two of these booleans still links
    // and compiles; the argument order must match the native code.
    public static native boolean updateSettings(int unit, boolean gripBy1, boolean grid, boolean zoomLineHatchScale, boolean zoomTextDimensionScale, boolean unicode, boolean snap30, boolean snap45, boolean snap60, boolean guides, int dwgVersion, int background, boolean hovering);

    // Coordinates go in as three doubles.
    public static native void insertPointInDrawing(double x, double y, double z);

    public static native void goto2D();

    public static native void goto3D();

    static {
        try {
            // Android maps the bare name to a file named libteigha_jni.so.
            System.loadLibrary("teigha_jni");
        } catch (UnsatisfiedLinkError e) {
            // Only logs, so class initialization still succeeds without the library.
            Log.e("JNI", "WARNING: Could not load libteigha*_jni.so");
        }
    }
}
