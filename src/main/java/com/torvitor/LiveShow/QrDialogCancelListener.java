/*
 * Cancels the dialog it is attached to, whichever button was pressed.
 */
package com.torvitor.LiveShow;

import android.content.DialogInterface;

class QrDialogCancelListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
