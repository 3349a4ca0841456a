package com.torvitor.LiveShow;

/**
 * One row of the EventList table, as LiveShowDatabase.getEventsByDate fills it.
 */
public class EventRecord {
	public int sid;
	public String deviceId;
	public int channel;
	public int eventCode;
	public String eventValue;
	public String snapShotUrl;
	public String videoUrl;
	public String description;
	public String dateTime;
}
