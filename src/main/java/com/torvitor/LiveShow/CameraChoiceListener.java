package com.torvitor.LiveShow;

import android.content.DialogInterface;

import com.torvitor.LiveShow.play.PlayInfo;

/**
 * Puts the chosen camera into the tapped multi-view slot, then restarts all four players.
 */
class CameraChoiceListener implements DialogInterface.OnClickListener {
	MultiLivePlayActivity activity;
	private final String[] chooseCameras;
	CameraChoiceListener(MultiLivePlayActivity activity,  String[] chooseCameras)
	{
	 this.activity = activity;
	 this.chooseCameras = chooseCameras;
	}
	
	@Override
		public void onClick(DialogInterface dialog, int which)
		{
			boolean foundFlag = false;
			String chooseCamera = chooseCameras[which];
			// Remote cameras are searched first. A device id found there is never looked up in the
			// local list.
			for (Object obj : activity.remoteCameras) 
			{
				PlayInfo c = (PlayInfo) obj;
				if(c.deviceId.equals(chooseCamera))
				{
					foundFlag = true;
					int idx = activity.cameraStore.getCameraSeq(chooseCamera);
					activity.cameraStore.setMultiViewIndex(activity.clickLocation, idx);
					break;
				}
			}
			
			// If neither list has the device id, the slot keeps its old index, but the players are
			// still reloaded.
			if(!foundFlag)
			{
				
				for (Object obj : activity.localCameras) 
				{
					PlayInfo c = (PlayInfo) obj;
					if(c.deviceId.equals(chooseCamera))
					{
						foundFlag = true;
						// Local cameras are stored with a negative index
						int idx = activity.cameraStore.getBroadcastSeq(chooseCamera);
						// For example, a broadcast sequence of 2 is stored as -2.
						activity.cameraStore.setMultiViewIndex(activity.clickLocation, -1*idx);
						break;
					}
					
				}
			}
			
			activity.loadPlayers();

			// Each refresh task is removed before its player is finalized. All five tasks are then
			// posted again to start after 500 ms.
			activity.handler2.removeCallbacks(activity.showHintTask);
			activity.handler2.removeCallbacks(activity.refreshTask1);
			activity.player1.finalize();
			activity.handler2.removeCallbacks(activity.refreshTask2);
			activity.player2.finalize();
			activity.handler2.removeCallbacks(activity.refreshTask3);
			activity.player3.finalize();
			activity.handler2.removeCallbacks(activity.refreshTask4);
			activity.player4.finalize();
			activity.handler2.postDelayed(activity.refreshTask1, 500);
			activity.handler2.postDelayed(activity.refreshTask2, 500);
			activity.handler2.postDelayed(activity.refreshTask3, 500);
			activity.handler2.postDelayed(activity.refreshTask4, 500);
			activity.handler2.postDelayed(activity.showHintTask, 500);
		}
}
