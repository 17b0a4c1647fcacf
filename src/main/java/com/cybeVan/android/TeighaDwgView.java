/*
 * A GL surface view that turns touch, hover and mouse-button input into calls on the static native
 * bridge TeighaDWGJni and redraws on demand. Most public methods wrap their native call in a
 * Runnable passed to queueEvent, so the work runs on the GL thread in submission order, usually
 * followed by requestRender because the view only redraws when marked dirty; a few layer methods
 * call native code directly and queue only the redraw. The nested Renderer does one-time setup on
 * the first frame that has both the loaded flag and a nonzero surface size: it creates the native
 * renderer, opens the drawing and starts a one-second blink timer. ContextFactory and
 * ConfigChooser give the view its EGL context version and a 565 colour config before the renderer
 * is set. Touch state is split between threads: the UI thread fills activePointers, while queued
 * runnables on the GL thread read the same PointF objects and toggle the processingMove flag that
 * the UI thread checks.
 */
package com.cybeVan.android;

import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.cybeVan.android.licensing.LicenseChecker;
import com.cybeVan.android.licensing.LicenseCheckerCallback;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

    /**
     * A GLSurfaceView sub-class that performs OpenGL ES rendering
     * into a GL Surface. Note the following details:
     *
     * - The class uses a custom context factory to enable 2.0 rendering.
     *   See ContextFactory class definition below.
     *
     * - The class uses a custom EGLConfigChooser to be able to select
     *   an EGLConfig that supports 2.0. This is done by providing a config
     *   specification to eglChooseConfig() that has the attribute
     *   EGL10.EGL_RENDERABLE_TYPE containing the EGL_OPENGL_ES2_BIT flag
     *   set. See ConfigChooser class definition below.
     *
     * - The chosen EGLConfig must match the requested red/green/blue/alpha
     *   channel bit depths exactly.
     */
    public class TeighaDwgView extends GLSurfaceView {

        /**
         * Log tag used by the EGL helpers and the context factory.
         */
        private static String TAG = "DwgView";
        /**
         * Read by ContextFactory, ConfigChooser and Renderer: any value other than 2 selects an ES
         * 1.1 context, the attribute list without EGL_RENDERABLE_TYPE, and the GLES10 clear and
         * GL10 extension calls.
         */
        private static int GLESVER = 2;  //change this for 1.1 or 2.0

        /**
         * Hosting activity; read for is3DVizActive during two-finger moves, called back when the
         * file finishes loading and by save when end is set.
         */
        private CTEditorActivity activity;
        private TeighaDwgView.Renderer renderer;
        /**
         * Last known position per pointer id, written on the UI thread. SparseArray keeps keys
         * sorted, so valueAt(0) and valueAt(1) are the entries with the lowest and next pointer
         * ids, not the order fingers went down. Queued runnables hold these same PointF objects,
         * so a later move event can change the coordinates before the GL thread reads them.
         */
        private SparseArray<PointF> activePointers;
        /**
         * Time of the last two-finger move queued while the 3D view is active; only that branch
         * reads or writes it.
         */
        private long prevFrameTime;
        /**
         * Button mask seen by the previous hover event, so each event can find the buttons that
         * were newly pressed.
         */
        private int mOldButtonState;
        /**
         * When true, touch-down begins and one-finger moves are not forwarded, while ends,
         * two-finger gestures and hover still are.
         */
        private boolean viewerOnly;

        /**
         * Millisecond time of the last touch-down or hover secondary press; gates one-finger moves
         * and opens the hover suppression window.
         */
        private long time;
        /**
         * Position of that same touch-down or press, used as the centre of the hover suppression
         * window.
         */
        PointF oldPointForHover;

        /**
         * The EGL context factory and config chooser must be set before setRenderer, and
         * setRenderMode after it, as GLSurfaceView requires.
         */
        public TeighaDwgView(final CTEditorActivity activity, final String filePath, final boolean viewerOnly) {
            super(activity);
            this.activity = activity;
            setBackgroundColor(Color.WHITE);

            this.viewerOnly = viewerOnly;

            // Asks to keep the EGL context across onPause where the device allows it, so native GL
            // resources need not be rebuilt on resume.
            setPreserveEGLContextOnPause(true);
            setEGLContextFactory(new ContextFactory());
            // Requests 5/6/5 colour with no alpha, a depth buffer of at least 16 bits and, on the
            // first pass only, a stencil of at least 2 bits.
            setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 2));
            renderer = new Renderer(activity, this, filePath);
            setRenderer(renderer);
            // Frames are drawn only after requestRender, so every action that changes the drawing
            // has to request one.
            setRenderMode(RENDERMODE_WHEN_DIRTY);

            // Marks the renderer loaded so the first frame with a nonzero surface size opens the
            // file.
            renderer.onLoad();

            activePointers = new SparseArray<PointF>();

            setOnHoverListener(new View.OnHoverListener() {

                @Override
                public boolean onHover(View view, MotionEvent event) {
                    final int pointerCount = event.getPointerCount();

                    final int buttonState = event.getButtonState();
                    // Keeps only bits set now and clear before: an old mask of PRIMARY (1) and a
                    // new one of PRIMARY|SECONDARY (3) give 3 & ~1 = 2, the secondary button, so
                    // holding the button fires once rather than on every event.
                    final int pressed = buttonState & ~mOldButtonState;
                    mOldButtonState = buttonState;
                    // A newly pressed secondary button records the cursor as pointer 0, reports a
                    // one-finger end there, clears tracked pointers and then starts the hover
                    // suppression window at that time and place.
                    if ((pressed & MotionEvent.BUTTON_SECONDARY) != 0) {
                        PointF f = new PointF();
                        f.x = event.getX();
                        f.y = event.getY();
                        activePointers.put(event.getPointerId(0), f);
                        PointF p = activePointers.valueAt(0);
                        CTtouchesEnded(pointerCount, p.x, p.y, 0, 0, false);
                        activePointers.clear();
                        time = System.currentTimeMillis();
                        oldPointForHover = new PointF();
                        oldPointForHover.x = event.getX();
                        oldPointForHover.y = event.getY();
                    }

                    long currentTime = System.currentTimeMillis();
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // Scales the 20-pixel tolerance by density relative to 132 dpi: at an xdpi of
                    // 264 the scale is 2, so hover events within 40 pixels on each axis and 1000
                    // ms of the last press or touch-down are ignored.
                    float scale = metrics.xdpi / 132.0f;
                    if ((currentTime - time) <= 1000 && Math.abs(oldPointForHover.x - event.getX()) <= 20*scale && Math.abs(oldPointForHover.y - event.getY()) <= 20*scale)
                    {
                        return false;
                    }

                    switch (event.getAction()) {
                        // Hover enter and move are forwarded only for a single pointer; exit is
                        // ignored.
                        case (MotionEvent.ACTION_HOVER_ENTER): {
                            if(pointerCount == 1) {
                                final PointF p = new PointF();
                                p.x = event.getX();
                                p.y = event.getY();

                                queueEvent(new Runnable() {
                                    public void run() {
                                        // processingMove is true only while this runnable runs on
                                        // the GL thread, so UI-thread move handlers that see it
                                        // set drop their event instead of queuing another one.
                                        renderer.setProcessingMove(true);
                                        TeighaDWGJni.CThoveringBegan(pointerCount, p.x, p.y, 0, 0);
                                        requestRender();
                                        renderer.setProcessingMove(false);
                                    }
                                });
                            }
                            break;

                        }
                        case (MotionEvent.ACTION_HOVER_MOVE): {
                            // Skips this hover move if a hover or touch move is running on the GL
                            // thread at that moment.
                            if (!renderer.isProcessingMove() && pointerCount == 1) {
                                final PointF p = new PointF();
                                p.x = event.getX();
                                p.y = event.getY();

                                queueEvent(new Runnable() {
                                    public void run() {
                                        renderer.setProcessingMove(true);
                                        TeighaDWGJni.CThoveringMoved(pointerCount, p.x, p.y, 0, 0);
                                        requestRender();
                                        renderer.setProcessingMove(false);
                                    }
                                });
                            }
                            break;
                        }
                        case (MotionEvent.ACTION_HOVER_EXIT): {
                            break;
                        }
                    }

                    // Returning false leaves every hover event unconsumed.
                    return false;
                }
            });
        }

        /**
         * eglGetError returns and clears one pending code per call, so the loop logs each one in
         * hex until EGL_SUCCESS comes back.
         */
        private static void checkEglError(String prompt, EGL10 egl) {
            int error;
            while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
                Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
            }
        }

        /**
         * Returns true for every action so the view keeps receiving the rest of each gesture after
         * ACTION_DOWN.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            int action = event.getActionMasked();

            final int pointerCount = event.getPointerCount();

            // While the secondary button is held, every touch event reports a one-finger end at
            // the lowest-id point and clears the tracked pointers; the switch below still handles
            // the same event afterwards.
            if ((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) != 0) {
                PointF f = new PointF();
                f.x = event.getX();
                f.y = event.getY();
                activePointers.put(event.getPointerId(0), f);
                PointF p = activePointers.valueAt(0);
                CTtouchesEnded(pointerCount, p.x, p.y, 0, 0, false);
                activePointers.clear();
            }

            switch (action) {
                //Primo dito
                case MotionEvent.ACTION_DOWN: {
                    //Save point
                    PointF f = new PointF();
                    f.x = event.getX();
                    f.y = event.getY();

                    // Pointer 0's position is stored and, unless viewerOnly, a one-finger begin is
                    // reported with the lowest-id stored point; time and position are then
                    // recorded for the move delay and the hover window.
                    activePointers.put(event.getPointerId(0), f);
                    if (!viewerOnly) {
                        PointF p = activePointers.valueAt(0);
                        CTtouchesBegan(pointerCount, p.x, p.y, 0, 0);
                    }
                    time = System.currentTimeMillis();
                    oldPointForHover = new PointF();
                    oldPointForHover.x = event.getX();
                    oldPointForHover.y = event.getY();
                    break;
                }

                // Secondo dito
                case MotionEvent.ACTION_POINTER_DOWN: {
                    //Save point for the current fingers
                    int actionIndex = event.getActionIndex();

                    // The added pointer's own index from getActionIndex locates its coordinates,
                    // since getX() without an index reads index 0.
                    PointF f = new PointF();
                    f.x = event.getX(actionIndex);
                    f.y = event.getY(actionIndex);

                    activePointers.put(event.getPointerId(actionIndex), f);

                    // A two-finger begin is sent only when exactly two fingers are down; both
                    // points come from the map in pointer id order.
                    if (pointerCount == 2) {
                        PointF p1 = activePointers.valueAt(0);
                        PointF p2 = activePointers.valueAt(1);

                        CTtouchesBegan(pointerCount, p1.x, p1.y, p2.x, p2.y);
                    }
                    break;
                }
                //Muovo le dita
                case MotionEvent.ACTION_MOVE: {
                    // Drops the whole move event while a move runs on the GL thread, so stored
                    // positions are not updated either.
                    if (renderer.isProcessingMove())
                        break;
                    // Updates only pointers already in the map; ids never seen in a down event are
                    // ignored.
                    for (int size = event.getPointerCount(), i = 0; i < size; i++) {
                        PointF point = activePointers.get(event.getPointerId(i));
                        if (point != null) {
                            point.x = event.getX(i);
                            point.y = event.getY(i);
                        }
                    }
                    // The pointers are tracked again from the next touch down once a secondary
                    // button has cleared them.
                    if (pointerCount == 1 && !viewerOnly && activePointers.size() > 0) {
                        final PointF p = activePointers.valueAt(0);
                        long currentTime = System.currentTimeMillis();
                        // A single finger must be down more than 100 ms before moves are
                        // forwarded: with a down at 0 ms, a move at 80 ms is dropped and one at
                        // 150 ms is queued.
                        if (currentTime - time > 100) {
                            queueEvent(new Runnable() {
                                public void run() {
                                    renderer.setProcessingMove(true);
                                    TeighaDWGJni.CTtouchesMoved(pointerCount, p.x, p.y, 0, 0);
                                    requestRender();
                                    renderer.setProcessingMove(false);
                                }
                            });
                        }
                    }

                    // Two-finger moves need two tracked points; the same PointF objects stay in
                    // the map for the next event.
                    if (pointerCount == 2 && activePointers.size() > 1) {

                        final PointF p1 = activePointers.valueAt(0);
                        final PointF p2 = activePointers.valueAt(1);

                        long currentTime = System.currentTimeMillis();

                        if (activity.is3DVizActive) {

                            // In 3D view moves are queued at most once per 35 ms, about 28 per
                            // second, and prevFrameTime advances only when one is queued.
                            if ((currentTime - prevFrameTime) > 35) {
                                queueEvent(new Runnable() {
                                    public void run() {

                                        renderer.setProcessingMove(true);
                                        TeighaDWGJni.CTtouchesMoved(pointerCount, p1.x, p1.y, p2.x, p2.y);
                                        requestRender();
                                        renderer.setProcessingMove(false);
                                    }
                                });
                                prevFrameTime = currentTime;

                            }
                        } else {
                            // Outside 3D view every two-finger move is queued without throttling.
                            queueEvent(new Runnable() {
                                public void run() {

                                    renderer.setProcessingMove(true);
                                    TeighaDWGJni.CTtouchesMoved(pointerCount, p1.x, p1.y, p2.x, p2.y);
                                    requestRender();
                                    renderer.setProcessingMove(false);
                                }
                            });
                        }
                    }

                    break;
                }
                //Tolgo il primo dito
                case MotionEvent.ACTION_UP: {
                    PointF f = new PointF();
                    f.x = event.getX();
                    f.y = event.getY();

                    // On the last finger lifting, pointer 0's position is refreshed, an end is
                    // reported with ignoreTouchMove false even in viewer mode, and the map is
                    // emptied for the next gesture.
                    activePointers.put(event.getPointerId(0), f);
                    PointF p = activePointers.valueAt(0);
                    CTtouchesEnded(pointerCount, p.x, p.y, 0, 0, false);

                    activePointers.clear();
                    break;
                }
                //Tolgo il secondo dito
                case MotionEvent.ACTION_POINTER_UP: {
                    // The lifting pointer's index locates its coordinates and its id keys the map
                    // entry to update and then remove.
                    int actionIndex = event.getActionIndex();
                    int pointer = event.getPointerId(actionIndex);

                    PointF f = new PointF();
                    f.x = event.getX(actionIndex);
                    f.y = event.getY(actionIndex);

                    // Update statePointer
                    activePointers.put(pointer, f);

                    // The end carries both positions only when going from two fingers to one; with
                    // three or more fingers down nothing is reported.
                    if (pointerCount == 2) {
                        PointF p1 = activePointers.valueAt(0);
                        PointF p2 = activePointers.valueAt(1);

                        CTtouchesEnded(pointerCount, p1.x, p1.y, p2.x, p2.y, false);

                    }

                    // Removing the lifted pointer leaves the remaining one at valueAt(0) for later
                    // one-finger moves.
                    activePointers.remove(pointer);
                    break;
                }
            }
            return true;
        }

        /**
         * Queued like the other calls, so native teardown runs on the GL thread after any events
         * already queued.
         */
        public void finit() {
            Runnable r = new Runnable() {
                public void run() {
                    TeighaDWGJni.finit();
                }
            };
            queueEvent(r);
        }

        /**
         * activity.end runs on the GL thread and only after the native save returns, so the
         * activity ends after the file is written.
         */
        public void save(final String file, final boolean end) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.save(file);
                    if (end)
                        activity.end();
                }
            });
        }

        public void createRenderer(final int width, final int height) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.createRenderer(width, height);
                }
            });
        }

        /**
         * Queues a native frame without requestRender and ignores its result, unlike onDrawFrame
         * which requests another frame on false.
         */
        public void renderFrame() {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.renderFrame();
                }
            });
        }

        public void destroyRenderer() {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.destroyRenderer();
                }
            });
        }

        public void close() {
            Runnable r = new Runnable() {
                public void run() {
                    TeighaDWGJni.close();
                }
            };
            queueEvent(r);
        }

        /**
         * The three touch methods each queue the native call and a redraw, so begin, move and end
         * reach the native side in the order they were called.
         */
        public void CTtouchesBegan(final int fingerCount, final float locationX1, final float locationY1, final float locationX2, final float locationY2) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.CTtouchesBegan(fingerCount, locationX1, locationY1, locationX2, locationY2);
                    requestRender();
                }
            });
        }

        public void CTtouchesMoved(final int fingerCount, final float locationX1, final float locationY1, final float locationX2, final float locationY2) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.CTtouchesMoved(fingerCount, locationX1, locationY1, locationX2, locationY2);
                    requestRender();
                }
            });
        }

        /**
         * ignoreTouchMove is passed through unchanged; every call in this class passes false.
         */
        public void CTtouchesEnded(final int fingerCount, final float locationX1, final float locationY1, final float locationX2, final float locationY2, final boolean ignoreTouchMove) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.CTtouchesEnded(fingerCount, locationX1, locationY1, locationX2, locationY2, ignoreTouchMove);
                    requestRender();
                }
            });
        }

        public void setCurrentWorkingDirectories(final String documentsDir, final String dataDir) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.setCurrentWorkingDirectories(documentsDir, dataDir);
                }
            });
        }

        /**
         * When CTActivity.ctle is set, the file written by the native call is handed to
         * FileUtils.encryptFile right after, on the same GL thread.
         */
        public void addSelectionToLibrary(final String filePath) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.addSelectionToLibrary(filePath);
                    requestRender();
                    if (CTActivity.ctle) {
                        File file = new File(filePath);
                        FileUtils.encryptFile(file);
                    }
                }
            });
        }

        public void addObjectLibraryToDrawing(final String filePath, final String fileName) {
            queueEvent(new Runnable() {
                public void run() {
                    if (CTActivity.ctle) {
                        File file = new File(filePath);
                        // Decrypts to a sibling path, so lib.dwg becomes lib.dwg.decLibrary,
                        // passes that path to the native call and deletes it once the call
                        // returns.
                        final String decFilePath = filePath + ".decLibrary";
                        FileUtils.decryptFile(file, new File(decFilePath));
                        TeighaDWGJni.addObjectLibraryToDrawing(decFilePath, fileName);
                        requestRender();
                        File decFile = new File(decFilePath);
                        decFile.delete();
                    } else {
                        TeighaDWGJni.addObjectLibraryToDrawing(filePath, fileName);
                        requestRender();
                    }
                }
            });
        }

        /**
         * The 13 values go to the native layer unchanged and in the same order, followed by one
         * redraw.
         */
        public void updateSettings(final int unit, final boolean gripBy1, final boolean grid, final boolean zoomLineHatchScale, final boolean zoomTextDimensionScale, final boolean unicode, final boolean snap30, final boolean snap45, final boolean snap60, final boolean guides, final int dwgVersion, final int background, final boolean hovering) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.updateSettings(unit, gripBy1, grid, zoomLineHatchScale, zoomTextDimensionScale, unicode, snap30, snap45, snap60, guides, dwgVersion, background, hovering);
                    requestRender();
                }
            });
        }

        public void setColor(final int red, final int green, final int blue, final boolean byLayer) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.setColor(red, green, blue, byLayer);
                    requestRender();
                }
            });
        }

        public void setLineWidth(final int lineWidth) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.setLineWidth(lineWidth);
                    requestRender();
                }
            });
        }

        public void setLineType(final int lineType) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.setLineType(lineType);
                    requestRender();
                }
            });
        }

        public void setHatchPattern(final int hatchPattern) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.setHatchPattern(hatchPattern);
                    requestRender();
                }
            });
        }

        public void setFontSize(final boolean isUpper) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.setFontSize(isUpper);
                    requestRender();
                }
            });
        }

        /**
         * Called each second by the Renderer's blink timer from the Timer thread; queueEvent moves
         * the native call onto the GL thread.
         */
        public void lampeggiatoreFire() {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.lampeggiatoreFire();
                    requestRender();
                }
            });
        }

        public void disattivaTasti(final boolean valore) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.disattivaTasti(valore);
                    requestRender();
                }
            });
        }

        /**
         * The action code is passed through without being checked here.
         */
        public void executeAction(final int action) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.executeAction(action);
                    requestRender();
                }
            });
        }

        /**
         * Unlike most methods here, the native call runs on the calling thread and only the redraw
         * is queued; selectAllEntitesInLayer, moveSelectedEntitiesToLayer, removeLayer and
         * setCurrentLayer follow the same pattern.
         */
        public void createNewLayer(final String layerName) {
            TeighaDWGJni.createNewLayer(layerName);
            queueEvent(new Runnable() {
                public void run() {
                    requestRender();
                }
            });
        }

        public void selectAllEntitesInLayer(final String layerName) {
            TeighaDWGJni.selectAllEntitesInLayer(layerName);
            queueEvent(new Runnable() {
                public void run() {
                    requestRender();
                }
            });
        }

        public void moveSelectedEntitiesToLayer(final String layerName) {
            TeighaDWGJni.moveSelectedEntitiesToLayer(layerName);
            queueEvent(new Runnable() {
                public void run() {
                    requestRender();
                }
            });
        }

        public void removeLayer(final String layerName) {
            TeighaDWGJni.removeLayer(layerName);
            queueEvent(new Runnable() {
                public void run() {
                    requestRender();
                }
            });
        }

        /**
         * Unlike its neighbouring layer methods, this one queues the native call itself together
         * with the redraw.
         */
        public void toggleFrozenLayer(final String layerName) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.toggleFrozenLayer(layerName);
                    requestRender();
                }
            });
        }

        public void setCurrentLayer(final String layerName) {
            TeighaDWGJni.setCurrentLayer(layerName);
            queueEvent(new Runnable() {
                public void run() {
                    requestRender();
                }
            });
        }

        public void insertImageInDrawing(final String imagePath) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.insertImageInDrawing(imagePath);
                    requestRender();
                }
            });
        }

        public void insertTextInDrawing(final String text) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.insertTextInDrawing(text);
                    requestRender();
                }
            });
        }

        public void setLayerColor(final String layerName, final int r, final int g, final int b) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.setLayerColor(layerName, r, g, b);
                    requestRender();
                }
            });
        }

        /**
         * Coordinates are passed as doubles without conversion.
         */
        public void insertPointInDrawing(final double x, final double y, final double z) {
            queueEvent(new Runnable() {
                public void run() {
                    TeighaDWGJni.insertPointInDrawing(x, y, z);
                    requestRender();
                }
            });
        }

        /**
         * Releases the license checker only when ctle is false and one exists, then cancels the
         * blink timer and destroys the native renderer directly on the calling thread.
         */
        public void onDestroy() {
            if (!CTActivity.ctle && renderer.mChecker != null)
                renderer.mChecker.onDestroy();
            renderer.onDestroyContext();
        }

        @Override
        public void onPause() {
            // Stops the blink timer before the GL thread pauses, so no blink events are queued
            // while paused.
            renderer.stopBlinkingTimer();
            super.onPause();
        }

        @Override
        public void onResume() {
            // startBlinkingTimer does nothing until a file has loaded, so on the first resume the
            // timer is started from onDrawFrame instead.
            renderer.startBlinkingTimer();
            super.onResume();
        }

        private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
            /**
             * Attribute key of the client-version entry in the context attribute list.
             */
            private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

            public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
                if (GLESVER != 2)
                    Log.w(TAG, "creating OpenGL ES 1.1 context");
                else
                    Log.w(TAG, "creating OpenGL ES 2.0 context");
                checkEglError("Before eglCreateContext", egl);
                // Key/value list ended by EGL_NONE asking for a context of version GLESVER;
                // EGL_NO_CONTEXT means the new context shares with none.
                int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, GLESVER, EGL10.EGL_NONE};
                EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
                checkEglError("After eglCreateContext", egl);
                return context;
            }

            public void destroyContext(EGL10 egl, EGLDisplay display,
                                       EGLContext context) {
                egl.eglDestroyContext(display, context);
            }
        }

        /**
         * Among configs with at least 4 bits per colour channel (and ES 2.0 rendering when GLESVER
         * is 2), picks the first one whose colour sizes equal the requested ones exactly and whose
         * depth, and stencil on the first pass, are large enough.
         */
        private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

            public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
                mRedSize = r;
                mGreenSize = g;
                mBlueSize = b;
                mAlphaSize = a;
                mDepthSize = depth;
                mStencilSize = stencil;
            }

            /* This EGL config specification is used to specify 2.0 rendering.
             * We use a minimum size of 4 bits for red/green/blue, but will
             * perform actual matching in chooseConfig() below.
             */
            private static int EGL_OPENGL_ES2_BIT = 4;
            /**
             * Used when GLESVER is not 2; it lacks the renderable-type entry.
             */
            private static int[] s_configAttribs1 = {
                    EGL10.EGL_RED_SIZE, 4,
                    EGL10.EGL_GREEN_SIZE, 4,
                    EGL10.EGL_BLUE_SIZE, 4,
                    EGL10.EGL_NONE
            };
            private static int[] s_configAttribs2 = {
                    EGL10.EGL_RED_SIZE, 4,
                    EGL10.EGL_GREEN_SIZE, 4,
                    EGL10.EGL_BLUE_SIZE, 4,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };

            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
                /* Get the number of minimally matching EGL configurations
                 */
                int[] num_config = new int[1];

                // The first call passes a null array only to count matches into num_config.
                if (GLESVER != 2)
                    egl.eglChooseConfig(display, s_configAttribs1, null, 0, num_config);
                else
                    egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);

                int numConfigs = num_config[0];

                // Thrown on the GL thread when no config meets even the minimal spec.
                if (numConfigs <= 0) {
                    throw new IllegalArgumentException("No configs match configSpec");
                }

                /* Allocate then read the array of minimally matching EGL configs
                 */
                EGLConfig[] configs = new EGLConfig[numConfigs];
                // The second call fills configs with up to numConfigs entries.
                if (GLESVER != 2)
                    egl.eglChooseConfig(display, s_configAttribs1, configs, numConfigs, num_config);
                else
                    egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);

                /* Now return the "best" one
                 */
                return chooseConfig(egl, display, configs);
            }

            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
                                          EGLConfig[] configs) {
                // pass-- tests before decrementing, so the body runs with pass 1 (stencil checked)
                // and then pass 0 (stencil ignored); a device whose only 565 configs have depth 16
                // and stencil 0 fails the first pass and matches on the second.
                for (int pass = 2; pass-- != 0; ) {
                    // first pass requires the stencil size, second pass ignores it
                    boolean checkStencil = pass != 0;

                    for (EGLConfig config : configs) {
                        int d = findConfigAttrib(egl, display, config,
                                EGL10.EGL_DEPTH_SIZE, 0);
                        int s = findConfigAttrib(egl, display, config,
                                EGL10.EGL_STENCIL_SIZE, 0);

                        // must always check depth buffer, conditionally on stencil
                        if ((d >= mDepthSize) && (!checkStencil || s >= mStencilSize)) {
                            int r = findConfigAttrib(egl, display, config,
                                    EGL10.EGL_RED_SIZE, 0);
                            int g = findConfigAttrib(egl, display, config,
                                    EGL10.EGL_GREEN_SIZE, 0);
                            int b = findConfigAttrib(egl, display, config,
                                    EGL10.EGL_BLUE_SIZE, 0);
                            int a = findConfigAttrib(egl, display, config,
                                    EGL10.EGL_ALPHA_SIZE, 0);

                            // must match color buffer definition exactly
                            if ((r == mRedSize) && (g == mGreenSize) && (b == mBlueSize) && (a == mAlphaSize))
                                return config;
                        }
                    }
                }

                // Null when no config has the exact colour sizes together with enough depth.
                return null;
            }

            private int findConfigAttrib(EGL10 egl, EGLDisplay display,
                                         EGLConfig config, int attribute, int defaultValue) {

                // Reads the attribute into the shared single-slot mValue; a failed query yields
                // defaultValue, so with 0 a failed depth query fails the depth check.
                if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
                    return mValue[0];
                }
                return defaultValue;
            }

            protected int mRedSize;
            protected int mGreenSize;
            protected int mBlueSize;
            protected int mAlphaSize;
            protected int mDepthSize;
            protected int mStencilSize;
            /**
             * Scratch output buffer reused by every findConfigAttrib call.
             */
            private int[] mValue = new int[1];
        }

        /**
         * Callbacks run on the GL thread; onDrawFrame either performs first-frame setup or renders
         * a native frame, and the blink timer is tied to the loaded file.
         */
        private static class Renderer implements GLSurfaceView.Renderer {

            /**
             * Back-reference used to request renders and queue blink events on the view.
             */
            private final TeighaDwgView teighaDwgView;
            private CTEditorActivity activity;

            /**
             * Surface size from onSurfaceChanged; both stay zero until the first surface, which
             * holds off setup.
             */
            private int width = 0;
            private int height = 0;

            private String filePath;

            /**
             * Set by onLoad from the view's constructor; one of the conditions for first-frame
             * setup.
             */
            private boolean loaded = false;
            /**
             * True from first-frame setup until onDestroyContext; chooses between rendering and
             * setup in onDrawFrame.
             */
            private boolean contextCreated = false;
            /**
             * Written on the GL thread by queued move runnables and read on the UI thread by the
             * move handlers.
             */
            private boolean processingMove = false;
            /**
             * Prevents a second Timer while one is running; cleared by stopBlinkingTimer.
             */
            private boolean blinkingTimerStarted = false;
            /**
             * Set once the drawing is open; startBlinkingTimer does nothing before that.
             */
            private boolean fileLoaded = false;

            private Timer blinkingTimer;

            private static final String BASE64_PUBLIC_KEY_1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmTFFrK55aOF+2zyfgAozF2Z8AgtHqLFulbooaoAMW8DI9OYYVwy+HrBMDa2WV08Q7+P4YKSatzfGTypBVHAQia78xxpXhoquVDSgsDBhnpxWd0YMoh8ymMrT+fMtLFcSD2TeZFlFijw4czqgNhA8gWQ4qggiShxBoBhsdyrUToMP97cZyiYcASzvXo4O6bJq9V5FfdCLUFpjN01c0C0u+C5SLwnDbRoXdwz2TpZzHqdLCczWWZ1NworAlld7zVAFepoG+lJN6BrjMNVdA5F1XNReukqfBC+TAfFLi51m5Tp+kYk8jsSE7JH6CsN8p5YWRILq7h5Fe/AA/YI/0mjBYwIDAQAB";
            private static final String BASE64_PUBLIC_KEY_2 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzhLlO5/7UxSaPciiQsryflPTlr70GWVg5cEagSuB/RGbATX6VzHcNpqM9s74k9Qex+dJPlnPSpfxhd/RIcjs3HGK53NRL85KIENbZBH0EETTyOkT8nlVRrDk6pI+0/KUwv8yITWxr0x/qSEO107bxefaPg3xUNxfVQ2df3vB6aDJ40Z2PA/xEERABoJJvMLnwnMrmRX/B1BWxl+jatBSBbC3vA4nU99vHi4yfIxhQR53mMXICRS1m75kB/7Ukadtvt9bv/mDskSCXx2rwifTdeR+6VHdyeCtIX05fMli/lLW8cKNhkQiIb3tyoOyeTINlyHG3SCALD+frgwSfYZvUwIDAQAB";

            // Generate 20 random bytes, and put them here.
            private static final byte[] SALT = new byte[]{
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            };

            private LicenseChecker mChecker;
            private LicenseCheckerCallback mLicenseCheckerCallback;

            public Renderer(CTEditorActivity activity, TeighaDwgView teighaDwgView, String filePath) {
                this.activity = activity;
                this.teighaDwgView = teighaDwgView;
                this.filePath = filePath;
            }

            /**
             * Clears to white with zero alpha every frame; after setup, a false result from the
             * native renderFrame requests another frame, so drawing repeats until it returns true.
             */
            public void onDrawFrame(GL10 gl) {
                if (GLESVER != 2) {
                    GLES10.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
                    GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
                } else {
                    GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                }
                if (contextCreated) {
                    if (!TeighaDWGJni.renderFrame()) {
                        teighaDwgView.requestRender();
                    }
                } else if (loaded && width != 0 && height != 0) {
                    // Set first so later frames take the render branch once this setup has run.
                    contextCreated = true;
                    TeighaDWGJni.createRenderer(width, height);
                    // xdpi is truncated when passed to the native open, so 264.7 becomes 264.
                    final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                    // When ctle is set, the drawing is decrypted to filePath plus ".dec", that
                    // copy is opened, and it is deleted once open returns.
                    if (CTActivity.ctle) {
                        File file = new File(filePath);
                        FileUtils.decryptFile(file, new File(filePath + ".dec"));
                        TeighaDWGJni.open(filePath + ".dec", (int) metrics.xdpi);
                        File decFile = new File(filePath + ".dec");
                        decFile.delete();
                    } else {
                        TeighaDWGJni.open(filePath, (int) metrics.xdpi);
                    }
                    fileLoaded = true;
                    teighaDwgView.requestRender();
                    // The timer starts here because fileLoaded is now true; earlier onResume calls
                    // returned without starting it.
                    startBlinkingTimer();
                    activity.finishedLoadingFile();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (!CTActivity.ctle) {
                                String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                                mLicenseCheckerCallback = new MyLicenseCheckerCallback();
                            }
                        }
                    });
                }
            }

            /**
             * Fires at once and then every 1000 ms on the Timer's own thread; each tick queues a
             * native blink and a redraw.
             */
            public void startBlinkingTimer() {

                if (!blinkingTimerStarted && fileLoaded) {
                    blinkingTimer = new Timer();
                    blinkingTimer.scheduleAtFixedRate(new TimerTask() {
                        public void run() {
                            teighaDwgView.lampeggiatoreFire();
                        }

                    }, 0, 1000);

                    blinkingTimerStarted = true;
                }

            }

            public void stopBlinkingTimer() {

                // A cancelled java.util.Timer cannot schedule again, so clearing the flag makes
                // the next start build a new Timer.
                blinkingTimerStarted = false;
                if (blinkingTimer != null) {
                    blinkingTimer.cancel();
                    blinkingTimer.purge();
                }

            }

            /**
             * Only stores the size; it is read by first-frame setup, and no native resize happens
             * here.
             */
            public void onSurfaceChanged(GL10 gl, int width, int height) {

                this.width = width;
                this.height = height;

            }

            /**
             * Logs the GL extension string of the chosen ES version once per surface creation.
             */
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                if (GLESVER != 2) {
                    String checkStr = gl.glGetString(GL10.GL_EXTENSIONS);
                    Log.i("GL10", checkStr);
                } else {
                    String checkStr = GLES20.glGetString(GLES20.GL_EXTENSIONS);
                    Log.i("GL20", checkStr);
                }
            }

            public void onLoad() {
                loaded = true;
            }

            /**
             * The contextCreated check makes destroyRenderer run at most once per created
             * renderer; this runs on whichever thread calls it.
             */
            public void onDestroyContext() {
                if (blinkingTimer != null)
                    blinkingTimer.cancel();

                if (contextCreated) {
                    contextCreated = false;
                    TeighaDWGJni.destroyRenderer();
                }
            }

            private boolean isProcessingMove() {
                return processingMove;
            }

            /**
             * Called only from queued runnables on the GL thread, around each native move call.
             */
            private void setProcessingMove(boolean b) {
                processingMove = b;
            }

            private void doCheck() {
                mChecker.checkAccess(mLicenseCheckerCallback);
            }

            private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
                @Override
                public void allow(int reason) {
                }

                @Override
                public void dontAllow(int reason) {
                }

                @Override
                public void applicationError(int errorCode) {
                }
            }

        }

    }
