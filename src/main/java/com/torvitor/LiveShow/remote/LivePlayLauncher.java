/*
 * Builds a PlayInfo from the current row's user ID, sid, auth, eAuth and device ID. It then starts
 * LivePlayActivity with it under request code 110. LivePlayClickListener posts it after setting
 * the clicked row as the current item.
 */
package com.torvitor.LiveShow.remote;

import android.content.Intent;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.play.LivePlayActivity;
import com.torvitor.LiveShow.play.PlayInfo;

class LivePlayLauncher implements Runnable {
	
	final LivePlayClickListener clickListener;
	/**
	 * @param clickListener outer listener
	 */
	LivePlayLauncher(LivePlayClickListener clickListener)
	{
		this.clickListener=clickListener;
	}
	@Override
	public void run() {
		Intent intent = new Intent();
		intent.setClass(clickListener.activity, LivePlayActivity.class);
		// This flag lets the start work from a context outside the activity's own task stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PlayInfo playInfo = new PlayInfo();

		playInfo.userId =  clickListener.activity.getTextByViewId(R.id.camlist_UserID);
		// The sid text must parse as an int. Otherwise NumberFormatException is thrown and no
		// activity starts.
		playInfo.notificationId = Integer.parseInt(clickListener.activity.getTextByViewId(R.id.sid));
		playInfo.auth =  clickListener.activity.getTextByViewId(R.id.camlist_Auth);
		playInfo.eAuth =  clickListener.activity.getTextByViewId(R.id.camlist_eAuth);
		playInfo.deviceId = clickListener.activity.getTextByViewId(R.id.camlist_DeviceID);
		
		
		// No title is set here, unlike the config intent built from the edit menu.
		intent.putExtra("PlayInfo", playInfo);

		clickListener.activity.startActivityForResult(intent, 110);
	}
}
