package com.torvitor.LiveShow;

import com.torvitor.LiveShow.multiview.SurfaceCallback;

/**
 * Creates the player for multi-view slot 3, sharing the overlay handler.
 */
class CreatePlayer3Task implements Runnable {
	MultiLivePlayActivity activity;
	
	CreatePlayer3Task(MultiLivePlayActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.player3= new SurfaceCallback(activity, activity.cameraView,
				activity.overlay,3);
	}

}
