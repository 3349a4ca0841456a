/*
 * Handles No in the delete confirmation with an empty body, so the dialog closes and nothing is
 * deleted.
 */
package com.torvitor.LiveShow.local;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final ItemMenuClickListener owner;

	DeleteCancelListener(ItemMenuClickListener paramItemMenuClickListener) {
		this.owner = paramItemMenuClickListener;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
