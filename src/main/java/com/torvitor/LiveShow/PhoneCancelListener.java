/*
 * Click handler with an empty body, so cancelling keeps the saved phone number.
 */
package com.torvitor.LiveShow;

import android.content.DialogInterface;

class PhoneCancelListener
	implements android.content.DialogInterface.OnClickListener
{

	final InfoActivity activity;

	public void onClick(DialogInterface dialog, int which)
	{
	}

	PhoneCancelListener(InfoActivity activity)
	{
		this.activity = activity;
	}
}
