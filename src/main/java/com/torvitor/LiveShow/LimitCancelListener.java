/*
 * Click handler with an empty body, so choosing cancel leaves the limit setting unchanged.
 */
package com.torvitor.LiveShow;

import android.content.DialogInterface;

class LimitCancelListener
	implements android.content.DialogInterface.OnClickListener
{

	final InfoActivity activity;

	public void onClick(DialogInterface dialog, int which)
	{
	}

	LimitCancelListener(InfoActivity activity)
	{
		this.activity = activity;
	}
}
