package com.torvitor.LiveShow;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 当按钮被点击后关闭当前Activity
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Finishes the activity held in BaseActivity.context, which must be an Activity, not
		// necessarily the one showing the dialog.
		Activity activity = (Activity) BaseActivity.context;
		activity.finish();
	}
}
