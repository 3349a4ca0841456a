/*
 * Sends the heartbeat for AuthClickListener on a worker thread, using the id and password left in
 * the shared BroadcastItemListener fields. It then stores the code in authResult and posts
 * authResultTask to apply it.
 */
package com.torvitor.LiveShow.local;

import com.torvitor.LiveShow.AppUtils;

class AuthRunnable implements Runnable {
	final AuthClickListener owner;
	private final String ip;
	private final String port;

	AuthRunnable(AuthClickListener paramAuthClickListener, String paramString1,
			String paramString2) {
		this.owner = paramAuthClickListener;
		this.ip = paramString1;
		this.port = paramString2;
	}

	public void run() {
		this.owner.owner.authResult = AppUtils.sendHeartbeat(this.ip, this.port,
				this.owner.owner.deviceId, this.owner.owner.pwd);
		this.owner.owner.handler.post(this.owner.owner.authResultTask);
	}
}
