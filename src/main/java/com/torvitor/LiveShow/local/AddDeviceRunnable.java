/*
 * Registers a device off the UI thread. A heartbeat is sent with the id and password that were
 * copied from the handler when this runnable was built, and only a 0 result stores the device in
 * the database. The outcome goes back to BroadcastListHandler as a message code.
 */
package com.torvitor.LiveShow.local;

import com.torvitor.LiveShow.AppUtils;
import com.torvitor.LiveShow.database.LiveShowDatabase;

class AddDeviceRunnable implements Runnable {
	final AuthConfirmListener owner;
	private final String ip;
	private final String port;
	private final String name;
	// this confirm's id and password, taken on the UI thread before a later confirm replaces them
	private final String deviceId;
	private final String auth;

	AddDeviceRunnable(AuthConfirmListener paramAuthConfirmListener,
					  String paramString1, String paramString2, String paramString3) {
		this.owner = paramAuthConfirmListener;
		this.ip = paramString1;
		this.port = paramString2;
		this.name = paramString3;
		this.deviceId = paramAuthConfirmListener.owner.deviceId;
		this.auth = paramAuthConfirmListener.owner.auth;
	}

	public void run() {
		if (AppUtils.sendHeartbeat(this.ip, this.port,
				this.deviceId, this.auth) == 0) {
			LiveShowDatabase db = new LiveShowDatabase(
					this.owner.owner.activity);
			db.insertBroadcast(this.name, this.ip, this.port,
					this.deviceId, this.auth);
			this.owner.owner.sendWhat(4);
		} else {
			this.owner.owner.sendWhat(3);
		}
		// Sent after either outcome, so the handler re-reads the camera rows and rebuilds the
		// list.
		this.owner.owner.sendWhat(0);
	}
}
