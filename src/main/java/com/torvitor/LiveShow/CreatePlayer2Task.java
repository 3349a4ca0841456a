package com.torvitor.LiveShow;

import com.torvitor.LiveShow.multiview.SurfaceCallback;

/**
 * Creates the player for multi-view slot 2, sharing the overlay handler.
 */
class CreatePlayer2Task implements Runnable {
	MultiLivePlayActivity activity;
	
	CreatePlayer2Task(MultiLivePlayActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.player2= new SurfaceCallback(activity, activity.cameraView,
				activity.overlay,2);
	}

}
