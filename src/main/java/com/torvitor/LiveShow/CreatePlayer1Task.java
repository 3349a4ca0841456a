package com.torvitor.LiveShow;

import com.torvitor.LiveShow.multiview.SurfaceCallback;

/**
 * Creates the player for multi-view slot 1, sharing the overlay handler.
 */
class CreatePlayer1Task implements Runnable {
	MultiLivePlayActivity activity;
	
	CreatePlayer1Task(MultiLivePlayActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.player1= new SurfaceCallback(activity, activity.cameraView,
				activity.overlay,1);
	}

}
