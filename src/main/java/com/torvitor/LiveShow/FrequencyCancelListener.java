/*
 * Click handler with an empty body, so choosing cancel leaves the frequency setting unchanged.
 */
package com.torvitor.LiveShow;

import android.content.DialogInterface;

class FrequencyCancelListener
	implements android.content.DialogInterface.OnClickListener
{

	final InfoActivity activity;

	public void onClick(DialogInterface dialog, int which)
	{
	}

	FrequencyCancelListener(InfoActivity activity)
	{
		this.activity = activity;
	}
}
