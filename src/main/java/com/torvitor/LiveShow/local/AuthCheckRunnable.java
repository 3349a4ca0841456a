/*
 * Runs before the config screen opens. It sends a heartbeat with the given address and
 * credentials, stores the code in the listener's authResult, and posts configTask so
 * ConfigLauncher acts on it on the handler's thread.
 */
package com.torvitor.LiveShow.local;

import com.torvitor.LiveShow.AppUtils;

class AuthCheckRunnable implements Runnable {
	final BroadcastItemListener owner;
	private final String ip;
	private final String port;
	private final String deviceId;
	private final String password;

	AuthCheckRunnable(BroadcastItemListener paramBroadcastItemListener,
			String paramString1, String paramString2, String paramString3,
			String paramString4) {
		this.owner = paramBroadcastItemListener;
		this.ip = paramString1;
		this.port = paramString2;
		this.deviceId = paramString3;
		this.password = paramString4;
	}

	public void run() {
		this.owner.authResult = AppUtils.sendHeartbeat(this.ip, this.port,
				this.deviceId, this.password);
		// authResult is written before the post, so ConfigLauncher reads this run's code.
		this.owner.handler.post(this.owner.configTask);
	}
}
