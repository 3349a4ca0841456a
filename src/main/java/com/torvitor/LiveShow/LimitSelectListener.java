/*
 * On confirm, shows the chosen limit and stores it in the settings.
 */
package com.torvitor.LiveShow;

import android.content.DialogInterface;

class LimitSelectListener
	implements android.content.DialogInterface.OnClickListener
{

	final InfoActivity activity;
	private final String limitArray[];

	public void onClick(DialogInterface dialog, int which)
	{
		// The index comes from LimitIndexListener's last pick, not from this click's which. The
		// label always shows the array text, even when "-1" is stored.
		activity.limitView.setText(limitArray[activity.selectedIndex]);
		// The fourth entry means no limit
		if(activity.selectedIndex == 3)
			activity.settings.setLimitTime("-1");
		else
			activity.settings.setLimitTime(limitArray[activity.selectedIndex]);
	}

	LimitSelectListener(InfoActivity activity, String as[])
	{
		this.activity = activity;
		limitArray = as;
	}
}
