/*
 * Click handler with an empty body, so a click has no effect beyond the dialog's own handling.
 */
package com.torvitor.LiveShow;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	ActivityMain activity;
	CancelDialogListener(ActivityMain activity)
	{
		this.activity = activity;
	}
	
    public void onClick(DialogInterface dialog, int id) {
    }                	
}
