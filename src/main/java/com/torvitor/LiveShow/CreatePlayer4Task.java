package com.torvitor.LiveShow;

import com.torvitor.LiveShow.video.SurfaceCallback;

/**
 * Creates the player for multi-view slot 4, sharing the keep-alive handler.
 */
class CreatePlayer4Task implements Runnable {
	MultiLivePlayActivity activity;
	
	CreatePlayer4Task(MultiLivePlayActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.player4= new SurfaceCallback(activity.me, activity.cameraView,
				activity.keepAliveTask,4);
	}

}
