/*
 * Callback for activation, reporting whether it came from another app.
 */
package com.cybeVan.android;

public interface OnActivatedListener {
	void onActivated(boolean fromOtherApp);
}
