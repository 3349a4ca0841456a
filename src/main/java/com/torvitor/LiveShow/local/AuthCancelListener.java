/*
 * Handles the auth dialog's No button with an empty body; the dialog's own button handling closes
 * it.
 */
package com.torvitor.LiveShow.local;

import android.content.DialogInterface;

class AuthCancelListener implements DialogInterface.OnClickListener {
	final BroadcastItemListener owner;

	AuthCancelListener(BroadcastItemListener paramBroadcastItemListener) {
		this.owner = paramBroadcastItemListener;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
