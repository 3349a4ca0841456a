/*
 * On confirming exit, cancels the notification with id AppUtils.pendingId, finishes the main
 * activity and ends the process.
 */
package com.torvitor.LiveShow;

import android.app.NotificationManager;
import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	ActivityMain activity;
	ExitDialogListener(ActivityMain activity)
	{
		this.activity = activity;
	}
	
    public void onClick(DialogInterface dialog, int id) {
    	NotificationManager mNotificationManager =
	    	  (NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	    mNotificationManager.cancel(AppUtils.pendingId);
    	activity.finish();
    	// Runs after finish(), so the whole process stops, not only this activity.
    	System.exit(0);
    }                	
}
