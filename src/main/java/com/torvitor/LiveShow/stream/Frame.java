/*
 * Holds one media frame's type, payload, size, rate and time, plus the queue it was created for; a
 * new frame starts with type 6 and empty values.
 */
package com.torvitor.LiveShow.stream;

public class Frame {
	final FrameQueue queue;
	public int type;
	public byte [] data;
	public int  width;
	public int  height;
	public float rate;
	public long  timeMillis;
	public Frame (FrameQueue q) {
		queue = q;
		reset ();
	}
	private void reset () {
		type = 6; // unsupported format
		data = null;
		width = 0;
		height = 0;
		rate = 0;
		timeMillis = 0;
	}
	public void finalize () {
		data = null;
	}
}
