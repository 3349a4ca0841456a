/*
 * Runs on the item listener's handler after AuthRunnable and applies the heartbeat code. Code 0
 * saves the password for the device and writes the id and password into the row views and row map.
 * Codes 1 and 2 clear the held credentials and the row views and show an error toast. Any other
 * code changes nothing.
 */
package com.torvitor.LiveShow.local;

import android.widget.Toast;

import com.torvitor.LiveShow.BaseActivity;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;

class AuthResultUpdater implements Runnable {
	final BroadcastItemListener owner;

	AuthResultUpdater(BroadcastItemListener paramBroadcastItemListener) {
		this.owner = paramBroadcastItemListener;
	}

	public void run() {
		switch (this.owner.authResult) {
		case 0:
			new LiveShowDatabase(this.owner.tab).updateBroadcastPwd(
					this.owner.deviceId, this.owner.pwd);
			this.owner.idView.setText(this.owner.deviceId);
			this.owner.pwdView.setText(this.owner.pwd);
			this.owner.item.put("id", this.owner.deviceId);
			this.owner.item.put("pwd", this.owner.pwd);
			BaseActivity.showToastRes(this.owner.tab,
					R.string.msgBroadcastAlreadyAuth, Toast.LENGTH_LONG);
			break;
		case 1:
			this.owner.deviceId = null;
			this.owner.pwd = null;
			this.owner.idView.setText("");
			this.owner.pwdView.setText("");
			BaseActivity.showToastRes(this.owner.tab, R.string.msgAuthErr, Toast.LENGTH_LONG);
			break;
		case 2:
			this.owner.deviceId = null;
			this.owner.pwd = null;
			this.owner.idView.setText("");
			this.owner.pwdView.setText("");
			BaseActivity.showToastRes(this.owner.tab, R.string.cam_offline, Toast.LENGTH_LONG);
			break;
		}

		// In add mode a successful check goes straight on to startAuth with the values just shown,
		// which leads through AuthCheckRunnable and ConfigLauncher to the config screen.
		if ((this.owner.authResult == 0) && (this.owner.addMode))
			this.owner.startAuth(this.owner.cameraName, this.owner.ip,
					this.owner.port, this.owner.idView.getText().toString(),
					this.owner.pwdView.getText().toString(),
					this.owner.dialog);
	}
}
