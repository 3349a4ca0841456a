/*
 * Posted after AuthCheckRunnable to act on the heartbeat code. Code 0 opens ConfigActivity with
 * the name, id, address and password that startAuth stored, using request code 110. Codes 1 and 2
 * show an error toast instead, and all three dismiss the dialog handed to startAuth.
 */
package com.torvitor.LiveShow.local;

import android.content.Intent;
import android.widget.Toast;

import com.torvitor.LiveShow.R;

class ConfigLauncher implements Runnable {
	final BroadcastItemListener owner;

	ConfigLauncher(BroadcastItemListener paramBroadcastItemListener) {
		this.owner = paramBroadcastItemListener;
	}

	public void run() {
		switch (this.owner.authResult) {
		case 0:
			Intent intent = new Intent(this.owner.tab.getCurrentListItem().getContext(),
					ConfigActivity.class);
			// Extras are read back by exact key, so keys such as camrea_name must stay spelled as
			// they are.
			intent.putExtra("camrea_name", this.owner.cameraName);
			intent.putExtra("device_id", this.owner.id);
			intent.putExtra("ip", this.owner.ip);
			intent.putExtra("port", this.owner.port);
			intent.putExtra("pwd", this.owner.password);
			intent.putExtra("profileid", "1");
			this.owner.tab.startActivityForResult(intent, 110);
			this.owner.dialog.dismiss();
			break;
		case 1:
			BroadcastListTab.showToastWithDuration(this.owner.tab,
					this.owner.tab.getString(R.string.msgAuthErr), Toast.LENGTH_SHORT);
			this.owner.dialog.dismiss();
			break;
		case 2:
			BroadcastListTab.showToastWithDuration(this.owner.tab,
					this.owner.tab.getString(R.string.cam_offline), Toast.LENGTH_SHORT);
			this.owner.dialog.dismiss();
			break;
		}
	}
}
