/*
 * Reloads the event adapter, refreshes its views and reposts itself on the activity's handler, so
 * it repeats every five seconds once started.
 */
package com.torvitor.LiveShow;

class EventRefreshTask implements Runnable 
{
	final EventListActivity activity;
	
	EventRefreshTask(EventListActivity activity)
	{
		this.activity = activity;
	}
	
	public void run() 
	{
		activity.adapter.loadEvents(null);
		activity.adapter.notifyDataSetChanged();
		
		activity.handler.postDelayed(this, 5*1000);
	}
}
