package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng update SDK, which no registry serves: an update check finds no update.
 */
public class UmengUpdateAgent {

	/**
	 * Ignores the flag, unlike Umeng's Wi-Fi-only setting.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "no update");
	}
}
