/*
 * Opens the live play screen for the row currently shown in the activity. It reads the user ID,
 * sid, auth values and device ID from the row's views into a PlayInfo, then starts
 * LivePlayActivity for a result.
 */
package com.torvitor.LiveShow.remote;

import android.content.Intent;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.play.LivePlayActivity;
import com.torvitor.LiveShow.play.PlayInfo;

class MenuPlayLauncher implements Runnable {
	final EditItemDialogListener owner;

	MenuPlayLauncher(EditItemDialogListener editItemDialogListener) {
		owner = editItemDialogListener;
	}

	@Override
	public void run() {
		Intent intent = new Intent();
		intent.setClass(owner.parent.activity, LivePlayActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PlayInfo playInfo = new PlayInfo();
		playInfo.userId = owner.parent.activity.getTextByViewId(R.id.camlist_UserID);
		// parseInt throws NumberFormatException if the sid text is empty or not a number, and in
		// that case the screen is not opened.
		playInfo.notificationId = Integer.parseInt(owner.parent.activity.getTextByViewId(R.id.sid));
		playInfo.auth = owner.parent.activity.getTextByViewId(R.id.camlist_Auth);
		playInfo.eAuth = owner.parent.activity.getTextByViewId(R.id.camlist_eAuth);
		playInfo.deviceId = owner.parent.activity.getTextByViewId(R.id.camlist_DeviceID);
		intent.putExtra("PlayInfo", playInfo);
		// The result comes back to the activity with request code 110.
		owner.parent.activity.startActivityForResult(intent, 110);
	}
	
}
