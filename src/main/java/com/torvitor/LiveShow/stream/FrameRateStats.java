package com.torvitor.LiveShow.stream;

import java.util.concurrent.ConcurrentLinkedQueue;

public class FrameRateStats {
	private ConcurrentLinkedQueue timestamps = new ConcurrentLinkedQueue();
	private long lastTime = 0;
	private int minCount = -1;
	private int maxCount = -1;
	private int avgCount = -1;
	public int count () {
		return timestamps.size();
	}
	public boolean addTimestamp (long newTime) {
		if (timestamps.isEmpty()) {
			timestamps.offer(new Long (newTime));
		} else {
			// we are here because the array is non-empty
			lastTime = ((Long) timestamps.peek()).longValue();
			
			if ((newTime - lastTime) < 1000) {
				// Adding this frame does not imply a decrement in FPS
				timestamps.offer(new Long(newTime));
			} else {
				// Adding this frame implies a decrement in FPS
				// Shift queue left until we have small windows
				timestamps.offer(new Long(newTime));
				do {timestamps.poll();} 
				while ((newTime - ((Long) timestamps.peek()).longValue()) > 1000);
			}
		}
		int curCount = count();
		if (minCount != -1) {
			minCount = (curCount < minCount) ? curCount : minCount;
		} else {
			minCount = curCount;
		}
		if (maxCount != -1) {
			maxCount = (curCount > maxCount) ? curCount : maxCount;
		} else {
			maxCount = curCount;
		}
		if (avgCount != -1) {
			avgCount = (avgCount + curCount) / 2; 
		} else {
			avgCount = curCount;
		}
		return true;
	}
	public int getAvgCount () {
		return avgCount;
	}
	public void finalize () {
		timestamps.clear();
		timestamps = null;
	}
}
