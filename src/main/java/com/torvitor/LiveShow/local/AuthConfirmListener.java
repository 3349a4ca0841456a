package com.torvitor.LiveShow.local;

import android.content.DialogInterface;

class AuthConfirmListener implements DialogInterface.OnClickListener {
	final BroadcastListHandler owner;
	private final String ip;
	private final String port;
	private final String name;

	AuthConfirmListener(BroadcastListHandler paramBroadcastListHandler,
						String paramString1, String paramString2, String paramString3) {
		this.owner = paramBroadcastListHandler;
		this.ip = paramString1;
		this.port = paramString2;
		this.name = paramString3;
	}

	/**
	 * Reads both fields on the UI thread. AddDeviceRunnable copies them from the owner's fields
	 * when it is made, so a second confirm does not change the first one's.
	 */
	public void onClick(DialogInterface dialog, int which) {
		this.owner.deviceId = this.owner.txtDeviceId.getText().toString();
		this.owner.auth = this.owner.txtAuth.getText().toString();
		dialog.dismiss();
		new Thread(new AddDeviceRunnable(this, this.ip, this.port,
				this.name)).start();
	}
}
