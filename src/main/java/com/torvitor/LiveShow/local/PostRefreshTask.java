/*
 * Run on a background thread, it only posts owner.refreshTask to uiHandler, so the refresh runs on
 * uiHandler's thread.
 */
package com.torvitor.LiveShow.local;

class PostRefreshTask implements Runnable {
	final BroadcastTabHandler owner;

	PostRefreshTask(BroadcastTabHandler owner) {
		this.owner = owner;
	}

	public void run() {
		owner.uiHandler.post(owner.refreshTask);
	}

}
