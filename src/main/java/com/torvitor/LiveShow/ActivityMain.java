/*
 * Entry tab activity. onCreate stores itself in the static activity field, builds MobileInfo and
 * opens LiveShowDatabase. A service state of 0 sends the user to the agreement screen and
 * finishes; any other state starts LoginActivity for a result. In both cases TabSetupTask is
 * posted after 500 ms. Back asks for confirmation before exiting, and onDestroy stops
 * LoginActivity's worker thread and closes the database unless the agreement path was taken.
 */
package com.torvitor.LiveShow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TabHost;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.MobileInfo;

public class ActivityMain extends BaseTabActivity {
	/**
	 * Static and read in onActivityResult; it must be set before any result other than request 13
	 * arrives.
	 */
	public static TabHost tabHost;
	public static Activity activity;

	LiveShowDatabase localStore;

	public Handler handler = new Handler();
	// set when the service agreement screen replaces this activity; the database is then left open
	boolean agreementShown = false;
	public Runnable delayedStartRunnable = new TabSetupTask(this);

	void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		// The negative button carries the "Yes" label and the exit listener, while the positive
		// button carries "No" and the cancel listener.
		builder.setNegativeButton(R.string.btnYes, new ExitDialogListener(this));
		builder.setPositiveButton(R.string.btnNo, new CancelDialogListener(this));

		AlertDialog dialog = builder.create();
		dialog.setTitle(R.string.msg_system);
		dialog.setMessage(getString(R.string.msg_exit));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 13 finishes this activity only on result 9999 and ignores other results. Any
		// other request resizes every tab to a third of the screen width.
		if (requestCode == 13) {
			if (resultCode == 9999)
				finish();
		} else {
			int i;
			for (i = 0; i < tabHost.getTabWidget().getChildCount(); ++i)
				tabHost.getTabWidget().getChildTabViewAt(i).setMinimumWidth(AppUtils.screenWidth / 3);
		}
	}

	@Override
	public void onBackPressed() {

		showExitDialog();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		activity = this;

		new MobileInfo(activity);

		localStore = new LiveShowDatabase(activity);

		if (localStore.getServiceState() == 0) {
			agreementShown = true;

			Intent intent = new Intent();
			intent.setClass(this, AgreeServiceActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent, 0);
		}
		// Posted even on the agreement path, after finish() has already been called.
		handler.postDelayed(delayedStartRunnable, 500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (LoginActivity.workerHandler != null) {
			// The pending task is removed before the worker thread quits, so it cannot run after
			// this activity is gone.
			LoginActivity.workerHandler.removeCallbacks(LoginActivity.pendingTask);
			LoginActivity.workerThread.quit();
		}

		// On the agreement path the database is not closed here.
		if (!agreementShown)
			localStore.closeAll();
	}

}
