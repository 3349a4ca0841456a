package com.torvitor.LiveShow;

import com.torvitor.LiveShow.multiview.SurfaceCallback;

/**
 * Creates the player for multi-view slot 4, sharing the overlay handler.
 */
class CreatePlayer4Task implements Runnable {
	MultiLivePlayActivity activity;
	
	CreatePlayer4Task(MultiLivePlayActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.player4= new SurfaceCallback(activity, activity.cameraView,
				activity.overlay,4);
	}

}
