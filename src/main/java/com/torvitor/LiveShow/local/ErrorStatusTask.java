package com.torvitor.LiveShow.local;

import com.torvitor.LiveShow.R;

class ErrorStatusTask implements Runnable {
	final BroadcastTabHandler owner;

	ErrorStatusTask(BroadcastTabHandler owner) {
		this.owner = owner;
	}

	/**
	 * statusLabel, statusIcon and statusText must be set before this is posted. -65536 is
	 * Color.RED.
	 */
	public void run() {
		owner.statusLabel.setText(owner.statusText);
		owner.statusLabel.setTextColor(-65536);
		owner.statusIcon.setImageResource(R.drawable.row_cam_icon);
	}

}
