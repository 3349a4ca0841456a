/*
 * On confirm, shows and stores the frequency at activity.selectedIndex.
 */
package com.torvitor.LiveShow;

import android.content.DialogInterface;

class FrequencySelectListener
	implements android.content.DialogInterface.OnClickListener
{

	final InfoActivity activity;
	private final String frequencyArray[];

	public void onClick(DialogInterface dialog, int which)
	{
		// The index comes from FrequencyIndexListener's last pick, not from this click's which.
		activity.frequencyView.setText(frequencyArray[activity.selectedIndex]);
		activity.settings.setBroadcastFrequency(frequencyArray[activity.selectedIndex]);
	}

	FrequencySelectListener(InfoActivity activity, String as[])
	{
		this.activity = activity;
		frequencyArray = as;
	}
}
