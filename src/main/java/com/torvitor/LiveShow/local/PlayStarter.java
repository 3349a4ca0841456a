/*
 * Starts LivePlayActivity in a new task for one camera, using request code 110. It packs a
 * PlayInfo from the owner's password and id and from the row's ip, port and name views.
 */
package com.torvitor.LiveShow.local;

import android.content.Intent;
import android.widget.TextView;

import com.torvitor.LiveShow.AppUtils;
import com.torvitor.LiveShow.play.LivePlayActivity;
import com.torvitor.LiveShow.play.PlayInfo;

class PlayStarter implements Runnable {
	final BroadcastItemClickListener owner;
	private final TextView ipView;
	private final TextView portView;
	private final TextView nameView;

	PlayStarter(BroadcastItemClickListener owner, TextView ipView,
			TextView portView, TextView nameView) {
		this.owner = owner;
		this.ipView = ipView;
		this.portView = portView;
		this.nameView = nameView;
	}

	public void run() {
		Intent localIntent = new Intent();
		localIntent.setClass(this.owner.listTab, LivePlayActivity.class);
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PlayInfo localPlayInfo = new PlayInfo();
		// The notification id is fixed, so every launch from here uses 1234.
		localPlayInfo.notificationId = 1234;
		localPlayInfo.auth = this.owner.pwd;
		localPlayInfo.eAuth = AppUtils.md5(this.owner.pwd);
		localPlayInfo.deviceId = this.owner.id;
		localPlayInfo.ip = this.ipView.getText().toString();
		// Integer.valueOf throws NumberFormatException when the port text is empty or not a
		// number, and nothing here catches it.
		localPlayInfo.port = Integer.valueOf(this.portView.getText()
				.toString());
		localPlayInfo.title = this.nameView.getText().toString();
		localPlayInfo.muted = true;
		localIntent.putExtra("PlayInfo", localPlayInfo);
		this.owner.listTab.startActivityForResult(localIntent, 110);
	}
}
