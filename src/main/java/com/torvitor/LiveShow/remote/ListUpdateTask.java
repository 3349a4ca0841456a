/*
 * Runs on the update thread and sends message 1 to cameraListHandler, whose handleMessage then
 * removes the deleted row.
 */
package com.torvitor.LiveShow.remote;

import android.util.Log;


class ListUpdateTask implements Runnable {
	final CameraListTabActivity activity;
	ListUpdateTask(CameraListTabActivity activity) {
		this.activity=activity;
	}
	@Override
	public void run() {
		try
		{
			activity.cameraListHandler.sendEmptyMessage(1);
		}
		catch(Exception e)
		{
			Log.e("ListInfo",Log.getStackTraceString(e));
		}
	}
}
