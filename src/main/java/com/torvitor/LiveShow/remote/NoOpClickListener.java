/*
 * Dialog button handler with an empty body, so pressing the button runs no code of its own.
 */
package com.torvitor.LiveShow.remote;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final EditItemDialogListener owner;

	NoOpClickListener(EditItemDialogListener editItemDialogListener) {
		owner = editItemDialogListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
