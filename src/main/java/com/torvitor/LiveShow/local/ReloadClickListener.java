/*
 * Handles No in the add-device dialog by sending message 0, so BroadcastListHandler reloads the
 * list and nothing is stored.
 */
package com.torvitor.LiveShow.local;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {
	final BroadcastListHandler owner;

	ReloadClickListener(BroadcastListHandler paramBroadcastListHandler) {
		this.owner = paramBroadcastListHandler;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.owner.sendWhat(0);
	}
}
