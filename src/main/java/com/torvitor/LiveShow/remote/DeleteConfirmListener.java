/*
 * Confirms a camera deletion. It drops any worker tasks still queued, queues a DeleteDeviceThread
 * on the worker thread, then closes the dialog.
 */
package com.torvitor.LiveShow.remote;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final EditItemClickListener owner;

	DeleteConfirmListener(EditItemClickListener editItemClickListener) {
		owner = editItemClickListener;
	}

	@Override
	public void onClick(DialogInterface dialogA, int whichButtonA) {
		owner.cameraList.cancelTasks();
		owner.cameraList.postTask(new DeleteDeviceThread(owner.activity));
		dialogA.dismiss();
	}
}
