/*
 * Closes the dialog on any click, whatever position which reports.
 */
package com.torvitor.LiveShow;

import android.content.DialogInterface;

class DialogDismissListener
	implements android.content.DialogInterface.OnClickListener
{

	final InfoActivity activity;

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

	DialogDismissListener(InfoActivity activity)
	{
		this.activity = activity;
	}
}
