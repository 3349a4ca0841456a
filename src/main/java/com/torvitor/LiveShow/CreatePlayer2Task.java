package com.torvitor.LiveShow;

import com.torvitor.LiveShow.video.SurfaceCallback;

/**
 * Creates the player for multi-view slot 2, sharing the keep-alive handler.
 */
class CreatePlayer2Task implements Runnable {
	MultiLivePlayActivity activity;
	
	CreatePlayer2Task(MultiLivePlayActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.player2= new SurfaceCallback(activity.me, activity.cameraView,
				activity.keepAliveTask,2);
	}

}
