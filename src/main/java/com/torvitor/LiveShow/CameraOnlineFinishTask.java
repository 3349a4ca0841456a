/*
 * Closes the config screen when it runs. CameraOnlineChecker posts it to the UI handler once the
 * camera reports ready.
 */
package com.torvitor.LiveShow;

class CameraOnlineFinishTask implements Runnable {
	CameraOnlineChecker task;
	CameraOnlineFinishTask(CameraOnlineChecker task)
	{
		this.task = task;
	}
	
	@Override
	public void run() {
		task.config.finish();
	}
}
