package com.torvitor.LiveShow.local;

import android.content.DialogInterface;

/**
 * Confirming only calls tab.postRemoveDeleted(). Nothing here touches the database or the row map.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ItemMenuClickListener owner;

	DeleteConfirmListener(ItemMenuClickListener paramItemMenuClickListener) {
		this.owner = paramItemMenuClickListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.owner.owner.tab.postRemoveDeleted();
		dialog.dismiss();
	}
}
