/*
 * Posted by ConfigSaveTask to the UI handler; it closes the ConfigActivity once the camera reports
 * ready.
 */
package com.torvitor.LiveShow.local;

class FinishActivityTask implements Runnable
{
	final ConfigSaveTask task;
	
	FinishActivityTask(ConfigSaveTask theTask)
	{
		this.task = theTask;
	}

	public void run()
	{
		task.activity.finish();
	}
}
