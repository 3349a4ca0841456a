package com.torvitor.LiveShow;

/**
 * Sends a keep-alive message, then schedules itself again every 500 ms on handler2.
 */
class KeepAliveRunnable implements Runnable {
	MultiLivePlayActivity activity;
	KeepAliveRunnable(MultiLivePlayActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.keepAliveTask.sendEmptyMessage(0);
		activity.handler2.postDelayed(this, 500);
	}
}
