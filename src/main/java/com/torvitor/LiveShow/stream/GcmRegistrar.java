/*
 * Background thread that makes sure a GCM registration token is on hand. run reads the stored
 * token from LiveShowDatabase. When the token is "0" or blank, run calls registerGcm, saves the
 * result and resets the user sequence to "0"; otherwise it copies the stored token into AppUtils.
 * Setting stopRequested before start makes run unregister instead.
 */
package com.torvitor.LiveShow.stream;

import android.content.Context;
import android.util.Log;

import com.torvitor.LiveShow.AppUtils;
import com.torvitor.LiveShow.database.LiveShowDatabase;

public class GcmRegistrar extends Thread {
	Context context = null;
	boolean stopRequested = false;

	public GcmRegistrar(Context context) {
		this.context = context;
	}

	public String registerGcm() {
		com.google.android.gcm.GCMRegistrar.checkDevice(context);
		com.google.android.gcm.GCMRegistrar.checkManifest(context);
		int retryCount = 0;
		// Makes up to three attempts, undoing the registration after each failed one before
		// retrying; null is returned if all three fail.
		while (retryCount < 3) {
			try {
				com.google.android.gcm.GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
				return com.google.android.gcm.GCMRegistrar.getRegistrationId(context);
			} catch (Exception e) {
				Log.e("RegisterGCM", Log.getStackTraceString(e));
				try {
					unregisterGcm();
				} catch (Exception ex) {
					Log.e("RegisterGCM", Log.getStackTraceString(ex));
				}
			}
			retryCount++;
		}

		return null;
	}

	public void unregisterGcm() {
		com.google.android.gcm.GCMRegistrar.unregister(context);
	}

	@Override
	public void run() {
		try {
			if (stopRequested) {
				unregisterGcm();
				return;
			}

			Log.i("RegisterGCM","Start RegisterGCM!");
			LiveShowDatabase db = new LiveShowDatabase(context);
			String token = db.getToken();
			if (token.equals("0") || token.trim().length() == 0) {
				token = registerGcm();
				Log.i("RegisterGCM","token " + (token == null ? "null" : "received"));
				db.setToken(token);
				db.setUserSeq("0");
			} else {
				AppUtils.gcmRegistered = true;
				AppUtils.gcmToken = token;
			}
		} catch (Exception e) {
			Log.e("RegisterGCM", Log.getStackTraceString(e));
		} finally {
			Log.i("RegisterGCM", "End RegisterGCM!");
		}

	}
}
