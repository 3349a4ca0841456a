/*
 * Handles Yes in the row auth dialog. It reads the typed id and password into the shared
 * BroadcastItemListener fields and rejects an empty id with a toast. Otherwise it copies its own
 * row views, row map and mode into the owner and starts AuthRunnable on a new thread.
 */
package com.torvitor.LiveShow.local;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.torvitor.LiveShow.R;

import java.util.Map;

class AuthClickListener implements DialogInterface.OnClickListener {
	final BroadcastItemListener owner;
	private final boolean addMode;
	private final TextView idView;
	private final TextView pwdView;
	private final Map item;
	private final String ip;
	private final String port;

	AuthClickListener(BroadcastItemListener paramBroadcastItemListener,
			boolean paramBoolean, TextView paramTextView1, TextView paramTextView2,
			Map paramMap, String paramString1, String paramString2) {
		this.owner = paramBroadcastItemListener;
		this.addMode = paramBoolean;
		this.idView = paramTextView1;
		this.pwdView = paramTextView2;
		this.item = paramMap;
		this.ip = paramString1;
		this.port = paramString2;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.owner.deviceId = this.owner.txtDeviceId.getText().toString();
		this.owner.pwd = this.owner.txtAuth.getText().toString();
		// An empty id stops here: nothing is copied to the owner and no heartbeat is sent.
		if (this.owner.deviceId.equals(""))
			BroadcastListTab.showToastWithDuration(this.owner.tab,
					this.owner.tab.getString(R.string.msgInputDevideId), Toast.LENGTH_LONG);
		else {
			// These owner fields must be set before the thread starts, because AuthResultUpdater
			// reads them when the result is posted back.
			this.owner.addMode = this.addMode;
			this.owner.idView = this.idView;
			this.owner.pwdView = this.pwdView;
			this.owner.item = this.item;
			new Thread(new AuthRunnable(this, this.ip, this.port)).start();
		}
	}
}
