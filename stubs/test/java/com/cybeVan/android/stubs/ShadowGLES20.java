// Stand-in for the device's OpenGL ES 2.0 driver behind android.opengl.GLES20, for the three calls the
// editor's renderer makes (Robolectric's own ShadowGLES20, which this extends, has none of them). No
// GL context exists: clearing does nothing and glGetString answers an empty string.
package com.cybeVan.android.stubs;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 extends org.robolectric.shadows.ShadowGLES20 {

	@Implementation
	protected static void glClearColor(float red, float green, float blue, float alpha) {
	}

	@Implementation
	protected static void glClear(int mask) {
	}

	@Implementation
	protected static String glGetString(int name) {
		return "";
	}
}
