/*
 * Calls finalize on the four multi-view players in order, on its own thread. A Throwable from any
 * player stops the remaining calls and is caught without any action.
 */
package com.torvitor.LiveShow;

class FinalizePlayersThread extends Thread {
	MultiLivePlayActivity activity;
	FinalizePlayersThread(MultiLivePlayActivity activity)
	{
		this.activity = activity;
	}
	
    public void run() {

		try{
		activity.player1.finalize();
		activity.player2.finalize();
		activity.player3.finalize();
		activity.player4.finalize();
		}
		catch(Throwable t)
		{			
		}
    }


}
