package com.torvitor.LiveShow.local;

import android.graphics.Color;

import com.torvitor.LiveShow.R;

class ErrorStatusTask implements Runnable {
	final BroadcastTabHandler owner;

	ErrorStatusTask(BroadcastTabHandler owner) {
		this.owner = owner;
	}

	/**
	 * statusLabel, statusIcon and statusText must be set before this is posted.
	 */
	public void run() {
		owner.statusLabel.setText(owner.statusText);
		owner.statusLabel.setTextColor(Color.RED);
		owner.statusIcon.setImageResource(R.drawable.row_cam_icon);
	}

}
