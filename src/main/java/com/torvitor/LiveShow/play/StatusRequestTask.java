/*
 * Posted to the activity's worker thread; it only sends empty message 0, so statusHandler does the
 * view work on its own thread.
 */
package com.torvitor.LiveShow.play;

class StatusRequestTask implements Runnable
{
  final LivePlayActivity activity;

  StatusRequestTask(LivePlayActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    activity.statusHandler.sendEmptyMessage(0);
  }
}
