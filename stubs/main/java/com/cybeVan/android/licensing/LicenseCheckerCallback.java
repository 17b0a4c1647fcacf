// Stand-in for the outside licensing library's callback interface (the licence service is not part
// of this build). It holds only the three answers the app's code implements.
package com.cybeVan.android.licensing;

public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
