/*
 * Handles the message that loads the camera list. It rebuilds the rows from the database, binds
 * them to the manager's list view and refreshes the empty view. If there is at least one camera,
 * the user sequence is "0" and the GCM flag is set, it then starts a background token
 * registration.
 */
package com.torvitor.LiveShow.remote;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.torvitor.LiveShow.AppUtils;
import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.UrlBuilder;

public class CameraListLoadHandler extends Handler {
	/**
	 * Assigned just before the registration thread starts, because that thread reads it to record
	 * success.
	 */
	LiveShowDatabase store;
	CameraListTabActivity activity = null;
	private CameraListManager manager = null;

	public CameraListLoadHandler(CameraListTabActivity activity, CameraListManager manager) {
		super();
		this.activity = activity;
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		final String LOG_TAG = "WaitCamreaList";
		try {
			Log.i(LOG_TAG, "Start WaitCamreaList");

			ListView listView = manager.loadDevices();
			manager.attachAdapter(listView, manager.getDevices());
			activity.updateEmptyView();
			if (!manager.getDevices().isEmpty()) {
				store = new LiveShowDatabase(activity);
				if (store.getUserSeq().equals("0")) {
					if (AppUtils.gcmRegistered) {
						String url = UrlBuilder.buildSetTokenUrl(store.getUserId());
						new Thread(new TokenRegisterRunnable(this, url)).start();
					}
				}
			}
		} catch (Exception e) {
			// Any exception stops the remaining steps and is only logged.
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		} finally {
			Log.i(LOG_TAG, "End WaitCamreaList");
		}
	}
}
