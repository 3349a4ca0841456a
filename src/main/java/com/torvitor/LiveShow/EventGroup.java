package com.torvitor.LiveShow;

/**
 * Header for one camera in the event list. cameraId holds the camera's device id.
 */
class EventGroup
{
	String cameraId;
	String name;

	final EventListAdapter adapter;
	  EventGroup(EventListAdapter eventlistadapter)
	  {
	        adapter = eventlistadapter;
	    }
	
}
