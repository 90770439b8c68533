/*
 * Unlike Umeng's SDK, sessions and online config do nothing here; getConfigParams always returns
 * empty.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which no registry serves with these members: no online
 * parameters are fetched (getConfigParams answers ""), and events are only logged.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void updateOnlineConfig(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "event " + event);
	}
}
