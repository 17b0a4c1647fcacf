// Stand-in for the native CAD engine and renderer "libteigha_jni" behind TeighaDWGJni, which is not
// rebuilt here. A plain Robolectric shadow: it keeps what the Java side reads back (a layer table and
// the 13 settings), writes a plain PNG for generateImage, a plain one-page PDF for saveAsPDF and the
// opened drawing's bytes for save/saveAsync/addSelectionToLibrary, and records every call it gets.
// It draws nothing and reads no drawing format. Its state starts afresh in each test.
package com.cybeVan.android.stubs;

import android.app.Application;
import android.util.Log;

import com.cybeVan.android.TeighaDWGJni;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

@Implements(TeighaDWGJni.class)
public class ShadowTeighaDWGJni {

	private static final String TAG = "TeighaDWGJni";

	// Every call, as "name arg1 arg2 ..." (e.g. "executeAction 0", "open /path 160").
	private static final List<String> calls = new ArrayList<String>();

	// One entry a layer: name, red, green, blue, frozen, current (as getLayersInfo returns them).
	private static final List<String[]> layers = new ArrayList<String[]>();

	// unit, grip-by-1, grid, zoom line/hatch scale, zoom text/dimension scale, unicode, snap 30,
	// snap 45, snap 60, guides, DWG version, background, hovering: the order CTEditorActivity reads.
	private static String[] settings;

	private static String openedPath;
	private static byte[] openedBytes;

	// The test (its application) the state belongs to.
	private static Application application;

	static {
		reset();
	}

	// Robolectric runs @Resetter methods only for shadows a ShadowProvider brings, not for those
	// listed in robolectric.properties; so the state is also reset when a new test's application
	// shows up (see record and calls).
	@Resetter
	public static synchronized void reset() {
		calls.clear();
		layers.clear();
		layers.add(new String[]{"0", "0", "0", "0", "false", "true"});
		settings = new String[]{"0", "false", "true", "false", "false", "false", "false", "false", "false", "true", "2013", "0", "false"};
		openedPath = null;
		openedBytes = null;
	}

	/** The calls received so far, oldest first. */
	public static synchronized List<String> calls() {
		resetForNewTest();
		return new ArrayList<String>(calls);
	}

	private static synchronized void resetForNewTest() {
		Application current = RuntimeEnvironment.getApplication();
		if (current != application) {
			application = current;
			reset();
		}
	}

	private static synchronized void record(String name, Object... args) {
		resetForNewTest();
		StringBuilder entry = new StringBuilder(name);
		for (Object arg : args) {
			entry.append(' ').append(arg);
		}
		calls.add(entry.toString());
		Log.i(TAG, entry.toString());
	}

	// The class's static initializer loads the native library; there is none here.
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static boolean init() {
		record("init");
		return true;
	}

	@Implementation
	protected static boolean finit() {
		record("finit");
		return true;
	}

	@Implementation
	protected static boolean createRenderer(int width, int height) {
		record("createRenderer", width, height);
		return true;
	}

	@Implementation
	protected static boolean renderFrame() {
		record("renderFrame");
		return true;
	}

	@Implementation
	protected static boolean destroyRenderer() {
		record("destroyRenderer");
		return true;
	}

	@Implementation
	protected static boolean setCurrentWorkingDirectories(String workingDirectory, String temporaryDirectory) {
		record("setCurrentWorkingDirectories", workingDirectory, temporaryDirectory);
		return true;
	}

	// Answers whether the file exists, and keeps its bytes as "the drawing" for later saves.
	@Implementation
	protected static synchronized boolean open(String fileName, int dpi) {
		record("open", fileName, dpi);
		File file = new File(fileName);
		if (!file.isFile()) {
			return false;
		}
		try {
			openedBytes = Files.readAllBytes(file.toPath());
			openedPath = fileName;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Implementation
	protected static boolean save(String fileName) {
		record("save", fileName);
		return writeDrawing(fileName);
	}

	@Implementation
	protected static boolean saveAsync(String fileName) {
		record("saveAsync", fileName);
		return writeDrawing(fileName);
	}

	@Implementation
	protected static boolean close() {
		record("close");
		return true;
	}

	@Implementation
	protected static boolean executeAction(int actionId) {
		record("executeAction", actionId);
		return true;
	}

	@Implementation
	protected static boolean setLineType(int lineTypeId) {
		record("setLineType", lineTypeId);
		return true;
	}

	@Implementation
	protected static boolean setLineWidth(int lineWidthId) {
		record("setLineWidth", lineWidthId);
		return true;
	}

	@Implementation
	protected static boolean setColor(int intRed, int intGreen, int intBlue, boolean isByLayer) {
		record("setColor", intRed, intGreen, intBlue, isByLayer);
		return true;
	}

	@Implementation
	protected static boolean setHatchPattern(int hatchPatternId) {
		record("setHatchPattern", hatchPatternId);
		return true;
	}

	@Implementation
	protected static boolean setFontSize(boolean isUpper) {
		record("setFontSize", isUpper);
		return true;
	}

	@Implementation
	protected static boolean CTtouchesBegan(int numberTouches, float X, float Y, float stepX, float stepY) {
		record("CTtouchesBegan", numberTouches, X, Y, stepX, stepY);
		return true;
	}

	@Implementation
	protected static boolean CTtouchesMoved(int numberTouches, float X, float Y, float stepX, float stepY) {
		record("CTtouchesMoved", numberTouches, X, Y, stepX, stepY);
		return true;
	}

	@Implementation
	protected static boolean CTtouchesEnded(int numberTouches, float X, float Y, float stepX, float stepY, boolean isOnlyClick) {
		record("CTtouchesEnded", numberTouches, X, Y, stepX, stepY, isOnlyClick);
		return true;
	}

	@Implementation
	protected static boolean CThoveringBegan(int numberTouches, float X, float Y, float stepX, float stepY) {
		record("CThoveringBegan", numberTouches, X, Y, stepX, stepY);
		return true;
	}

	@Implementation
	protected static boolean CThoveringEnded(int numberTouches, float X, float Y, float stepX, float stepY) {
		record("CThoveringEnded", numberTouches, X, Y, stepX, stepY);
		return true;
	}

	@Implementation
	protected static boolean CThoveringMoved(int numberTouches, float X, float Y, float stepX, float stepY) {
		record("CThoveringMoved", numberTouches, X, Y, stepX, stepY);
		return true;
	}

	@Implementation
	protected static boolean disattivaTasti(boolean isContext) {
		record("disattivaTasti", isContext);
		return true;
	}

	@Implementation
	protected static void insertTextInDrawing(String text) {
		record("insertTextInDrawing", text);
	}

	@Implementation
	protected static synchronized Object[] getCurrentConfigParameters() {
		record("getCurrentConfigParameters");
		return settings.clone();
	}

	@Implementation
	protected static synchronized void setLayerColor(String layerName, int red, int green, int blue) {
		record("setLayerColor", layerName, red, green, blue);
		String[] layer = findLayer(layerName);
		if (layer != null) {
			layer[1] = String.valueOf(red);
			layer[2] = String.valueOf(green);
			layer[3] = String.valueOf(blue);
		}
	}

	@Implementation
	protected static boolean addObjectLibraryToDrawing(String objectLibraryPath, String entityPath) {
		record("addObjectLibraryToDrawing", objectLibraryPath, entityPath);
		return true;
	}

	// The "selection" written to the new library object's file is the opened drawing.
	@Implementation
	protected static boolean addSelectionToLibrary(String objectLibraryPath) {
		record("addSelectionToLibrary", objectLibraryPath);
		return writeDrawing(objectLibraryPath);
	}

	@Implementation
	protected static boolean lampeggiatoreFire() {
		record("lampeggiatoreFire");
		return true;
	}

	@Implementation
	protected static void infoViewChangedVisibility(boolean isVisible) {
		record("infoViewChangedVisibility", isVisible);
	}

	@Implementation
	protected static String getAccessCounter() {
		record("getAccessCounter");
		return "0";
	}

	// The PDF is written to the second argument.
	@Implementation
	protected static void saveAsPDF(String drawingPath, String pdfPath) {
		record("saveAsPDF", drawingPath, pdfPath);
		writePdf(new File(pdfPath));
	}

	@Implementation
	protected static void openPDF(int Suscription) {
		record("openPDF", Suscription);
	}

	@Implementation
	protected static void generateImage(String pathFiletoOpen, String imagePath, int width, int height) {
		record("generateImage", pathFiletoOpen, imagePath, width, height);
		writePng(new File(imagePath), width, height);
	}

	@Implementation
	protected static void insertImageInDrawing(String pathFileToInsert) {
		record("insertImageInDrawing", pathFileToInsert);
	}

	@Implementation
	protected static void leftStickChanged(int x, int y) {
		record("leftStickChanged", x, y);
	}

	@Implementation
	protected static void rightStickChanged(int x, int y) {
		record("rightStickChanged", x, y);
	}

	@Implementation
	protected static synchronized Object[] getLayersInfo() {
		record("getLayersInfo");
		List<Object> info = new ArrayList<Object>();
		for (String[] layer : layers) {
			for (String property : layer) {
				info.add(property);
			}
		}
		return info.toArray();
	}

	@Implementation
	protected static synchronized void createNewLayer(String layerName) {
		record("createNewLayer", layerName);
		if (findLayer(layerName) == null) {
			layers.add(new String[]{layerName, "0", "0", "0", "false", "false"});
		}
	}

	// As in a CAD engine, layer "0" and the current layer are not removed.
	@Implementation
	protected static synchronized void removeLayer(String layerName) {
		record("removeLayer", layerName);
		String[] layer = findLayer(layerName);
		if (layer != null && !layer[0].equals("0") && !layer[5].equals("true")) {
			layers.remove(layer);
		}
	}

	@Implementation
	protected static synchronized void toggleFrozenLayer(String layerName) {
		record("toggleFrozenLayer", layerName);
		String[] layer = findLayer(layerName);
		if (layer != null) {
			layer[4] = String.valueOf(!Boolean.parseBoolean(layer[4]));
		}
	}

	@Implementation
	protected static synchronized void setCurrentLayer(String layerName) {
		record("setCurrentLayer", layerName);
		if (findLayer(layerName) != null) {
			for (String[] layer : layers) {
				layer[5] = String.valueOf(layer[0].equals(layerName));
			}
		}
	}

	@Implementation
	protected static void selectAllEntitesInLayer(String layerName) {
		record("selectAllEntitesInLayer", layerName);
	}

	@Implementation
	protected static void moveSelectedEntitiesToLayer(String destinationLayer) {
		record("moveSelectedEntitiesToLayer", destinationLayer);
	}

	@Implementation
	protected static synchronized void renameLayer(String oldName, String newName) {
		record("renameLayer", oldName, newName);
		String[] layer = findLayer(oldName);
		if (layer != null) {
			layer[0] = newName;
		}
	}

	// The 13 arguments land on the same 13 settings getCurrentConfigParameters returns.
	@Implementation
	protected static synchronized boolean updateSettings(int unit, boolean gripBy1, boolean grid, boolean zoomLineHatchScale, boolean zoomTextDimensionScale, boolean unicode, boolean snap30, boolean snap45, boolean snap60, boolean guides, int dwgVersion, int background, boolean hovering) {
		record("updateSettings", unit, gripBy1, grid, zoomLineHatchScale, zoomTextDimensionScale, unicode, snap30, snap45, snap60, guides, dwgVersion, background, hovering);
		Object[] values = {unit, gripBy1, grid, zoomLineHatchScale, zoomTextDimensionScale, unicode, snap30, snap45, snap60, guides, dwgVersion, background, hovering};
		for (int i = 0; i < values.length; i++) {
			settings[i] = String.valueOf(values[i]);
		}
		return true;
	}

	@Implementation
	protected static void insertPointInDrawing(double x, double y, double z) {
		record("insertPointInDrawing", x, y, z);
	}

	@Implementation
	protected static void goto2D() {
		record("goto2D");
	}

	@Implementation
	protected static void goto3D() {
		record("goto3D");
	}

	private static String[] findLayer(String layerName) {
		for (String[] layer : layers) {
			if (layer[0].equals(layerName)) {
				return layer;
			}
		}
		return null;
	}

	// Writes the opened drawing's bytes. In the lite edition the editor opens a decrypted copy
	// "<drawing>.dec"; saving over the encrypted drawing is left out so it stays encrypted.
	private static synchronized boolean writeDrawing(String fileName) {
		if (openedBytes == null) {
			return false;
		}
		if (openedPath.equals(fileName + ".dec")) {
			return true;
		}
		try {
			Files.write(new File(fileName).toPath(), openedBytes);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + fileName, e);
			return false;
		}
	}

	// A white RGB PNG of the asked size.
	private static void writePng(File file, int width, int height) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
			byte[] row = new byte[1 + width * 3];
			for (int i = 1; i < row.length; i++) {
				row[i] = (byte) 0xFF;
			}
			for (int y = 0; y < height; y++) {
				deflater.write(row);
			}
			deflater.close();

			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream headerData = new DataOutputStream(header);
			headerData.writeInt(width);
			headerData.writeInt(height);
			headerData.write(new byte[]{8, 2, 0, 0, 0});

			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
				writePngChunk(out, "IHDR", header.toByteArray());
				writePngChunk(out, "IDAT", pixels.toByteArray());
				writePngChunk(out, "IEND", new byte[0]);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + file, e);
		}
	}

	private static void writePngChunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeInt(data.length);
		out.write(typeBytes);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	// A blank one-page (A4 landscape) PDF with a correct cross-reference table.
	private static void writePdf(File file) {
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 842 595] /Resources << >> >>"
		};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		try {
			Files.write(file.toPath(), pdf.toString().getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + file, e);
		}
	}
}
