package com.torvitor.LiveShow.remote;

import android.util.Log;


class ListRefreshTask implements Runnable {
	final CameraListTabActivity activity;
	ListRefreshTask(CameraListTabActivity activity) {
		this.activity=activity;
	}
	@Override
	public void run() {
		try
		{
			// listLoadHandler is created in onResume before this task is posted to the wait thread.
			activity.listLoadHandler.sendEmptyMessage(0);
		}
		catch(Exception e)
		{
			Log.e("ListInfo",Log.getStackTraceString(e));
		}
	}
}
