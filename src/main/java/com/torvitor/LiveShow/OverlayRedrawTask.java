package com.torvitor.LiveShow;

/**
 * Asks the overlay to redraw, then schedules itself again every 500 ms on handler2.
 */
class OverlayRedrawTask implements Runnable {
	MultiLivePlayActivity activity;
	OverlayRedrawTask(MultiLivePlayActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.overlay.sendEmptyMessage(0);
		activity.handler2.postDelayed(this, 500);
	}
}
