/*
 * Keeps a few per-version on/off flags and one counter in the app's default SharedPreferences.
 * Each key is a fixed prefix plus the installed package's versionCode, so a new version code
 * starts again from the defaults: true for every flag and 0 for the counter. Every getter and
 * setter looks up the PackageInfo again on each call. When that lookup fails, getters fall back to
 * the default and setters write nothing. Setters save with commit(), which writes synchronously
 * before returning.
 */
package com.cybeVan.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class Preferences {

	/**
	 * Example: with versionCode 7 this gives "first_time_open_editor_full_7". Keys written under
	 * an earlier version code stay in the file but are no longer read, and the five key helpers
	 * below follow the same pattern.
	 */
	private static String getFirstTimeOpenEditorFullKey(PackageInfo pinfo) {
		return "first_time_open_editor_full_" + pinfo.versionCode;
	}

	private static String getShowEULAKey(PackageInfo pinfo) {
		return "show_eula_" + pinfo.versionCode;
	}

	private static String getFirstTimeOpenEditorTrialKey(PackageInfo pinfo) {
		return "first_time_open_editor_trial_" + pinfo.versionCode;
	}

	private static String getShowTrialReviewKey(PackageInfo pinfo) {
		return "show_trial_review_" + pinfo.versionCode;
	}

	private static String getShowFullReviewKey(PackageInfo pinfo) {
		return "show_full_review_" + pinfo.versionCode;
	}

	private static String getAccessCounterKey(PackageInfo pinfo) {
		return "access_counter_" + pinfo.versionCode;
	}

	/**
	 * Returns null when the package manager cannot resolve this app's own package name; every
	 * caller treats null as "no key available".
	 */
	private static PackageInfo getPackageInfo(Activity activity) {
		PackageInfo pinfo = null;
		try {
			pinfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pinfo;
	}

	/**
	 * Defaults to true, so a key never written and a failed package lookup both mean the EULA is
	 * shown.
	 */
	public static boolean getShowEULA(Activity activity) {
		boolean showEULA = true;
		PackageInfo pinfo = getPackageInfo(activity);
		if (pinfo != null) {
			String key = getShowEULAKey(pinfo);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			// Only when preferences are available is the stored value read; otherwise the default
			// of true stands.
			if (prefs != null) {
				showEULA = prefs.getBoolean(key, showEULA);
			}
		}
		return showEULA;
	}

	/**
	 * A false value is stored explicitly, so later reads under the same version code return false
	 * rather than the default.
	 */
	public static void setShowEULA(Activity activity, boolean showEULA) {
		PackageInfo pinfo = getPackageInfo(activity);
		if (pinfo != null) {
			String key = getShowEULAKey(pinfo);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(key, showEULA);
				// commit() finishes the disk write before returning, so a get right after this set
				// sees the new value.
				editor.commit();
			}
		}
	}

	/**
	 * Returns true until false has been stored under the current version code.
	 */
	public static boolean getFirstTimeOpenEditorTrial(Activity activity) {
		boolean firstTimeOpenEditorTrial = true;
		PackageInfo pinfo = getPackageInfo(activity);
		if (pinfo != null) {
			String key = getFirstTimeOpenEditorTrialKey(pinfo);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			if (prefs != null) {
				firstTimeOpenEditorTrial = prefs.getBoolean(key,
						firstTimeOpenEditorTrial);
			}
		}
		return firstTimeOpenEditorTrial;
	}

	public static void setFirstTimeOpenEditorTrial(Activity activity,
			boolean firstTimeOpenEditorTrial) {
		PackageInfo pinfo = getPackageInfo(activity);
		if (pinfo != null) {
			String key = getFirstTimeOpenEditorTrialKey(pinfo);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(key, firstTimeOpenEditorTrial);
				editor.commit();
			}
		}
	}

	public static boolean getShowTrialReview(Activity activity) {
		boolean showTrialReview = true;
		PackageInfo pinfo = getPackageInfo(activity);
		if (pinfo != null) {
			String key = getShowTrialReviewKey(pinfo);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			if (prefs != null) {
				showTrialReview = prefs.getBoolean(key, showTrialReview);
			}
		}
		return showTrialReview;
	}

	public static void setShowTrialReview(Activity activity,
			boolean showTrialReview) {
		PackageInfo pinfo = getPackageInfo(activity);
		if (pinfo != null) {
			String key = getShowTrialReviewKey(pinfo);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(key, showTrialReview);
				editor.commit();
			}
		}
	}

	/**
	 * Reads the full-review key, with the same default of true and the same fallbacks as the
	 * trial-review getter.
	 */
	public static boolean getShowFullReview(Activity activity) {
		boolean showTrialReview = true;
		PackageInfo pinfo = getPackageInfo(activity);
		if (pinfo != null) {
			String key = getShowFullReviewKey(pinfo);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			if (prefs != null) {
				showTrialReview = prefs.getBoolean(key, showTrialReview);
			}
		}
		return showTrialReview;
	}

	public static void setShowFullReview(Activity activity,
			boolean showFullReview) {
		PackageInfo pinfo = getPackageInfo(activity);
		if (pinfo != null) {
			String key = getShowFullReviewKey(pinfo);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(key, showFullReview);
				editor.commit();
			}
		}
	}

	public static boolean getFirstTimeOpenEditorFull(Activity activity) {
		boolean firstTimeOpenEditorFull = true;
		PackageInfo pinfo = getPackageInfo(activity);
		if (pinfo != null) {
			String key = getFirstTimeOpenEditorFullKey(pinfo);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			if (prefs != null) {
				firstTimeOpenEditorFull = prefs.getBoolean(key,
						firstTimeOpenEditorFull);
			}
		}
		return firstTimeOpenEditorFull;
	}

	public static void setFirstTimeOpenEditorFull(Activity activity,
			boolean firstTimeOpenEditorFull) {
		PackageInfo pinfo = getPackageInfo(activity);
		if (pinfo != null) {
			String key = getFirstTimeOpenEditorFullKey(pinfo);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(key, firstTimeOpenEditorFull);
				editor.commit();
			}
		}
	}

	/**
	 * Starts from 0, so a missing key or a failed package lookup both read as zero.
	 */
	public static int getAccessCounter(Activity activity) {
		int accessCounter = 0;
		PackageInfo pinfo = getPackageInfo(activity);
		if (pinfo != null) {
			String key = getAccessCounterKey(pinfo);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			if (prefs != null) {
				accessCounter = prefs.getInt(key, accessCounter);
			}
		}
		return accessCounter;
	}

	/**
	 * Reads the current value through getAccessCounter, adds one and stores the result. Example: a
	 * stored 4 becomes 5, and a missing key becomes 1.
	 */
	public static void incrementAccessCounter(Activity activity) {
		PackageInfo pinfo = getPackageInfo(activity);
		if (pinfo != null) {
			String key = getAccessCounterKey(pinfo);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			if (prefs != null) {
				// This nested call does its own package lookup and preference fetch, separate from
				// the ones just made above.
				int accessCounter = getAccessCounter(activity);
				accessCounter++;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(key, accessCounter);
				editor.commit();
			}
		}
	}
}
