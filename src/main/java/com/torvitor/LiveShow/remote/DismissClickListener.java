/*
 * Dialog button handler whose click does nothing, so the button causes no action beyond what the
 * dialog itself does.
 */
package com.torvitor.LiveShow.remote;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final EditItemClickListener owner;

	DismissClickListener(EditItemClickListener editItemClickListener) {
		owner = editItemClickListener;
	}

	@Override
	public void onClick(DialogInterface dialogB, int whichButtonB) {
	}
}
