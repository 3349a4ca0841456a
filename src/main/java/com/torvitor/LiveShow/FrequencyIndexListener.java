/*
 * Records the clicked item's index in activity.selectedIndex, where FrequencySelectListener reads
 * it on confirm.
 */
package com.torvitor.LiveShow;

import android.content.DialogInterface;

class FrequencyIndexListener
	implements android.content.DialogInterface.OnClickListener
{

	final InfoActivity activity;

	public void onClick(DialogInterface dialog, int which)
	{
		activity.selectedIndex = which;
	}

	FrequencyIndexListener(InfoActivity activity)
	{
		this.activity = activity;
	}
}
