// Stand-in for the outside licensing library's licence checker (the licence service is not part of
// this build). It has only the members the app calls, and it always refuses: nothing passes a
// licence check.
package com.cybeVan.android.licensing;

public class LicenseChecker {
	// No licence service is reached; every check is answered "not allowed".
	public void checkAccess(LicenseCheckerCallback callback) {
		// Answered at once, before checkAccess returns; the real checker can answer later.
		callback.dontAllow(0);
	}

	public void onDestroy() {
	}
}
