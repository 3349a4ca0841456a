/*
 * FIFO of frames over ConcurrentLinkedQueue that counts video frames (types 0 to 2) separately
 * from all other types; enqueue skips null and returns the new size.
 */
package com.torvitor.LiveShow.stream;

import java.util.concurrent.ConcurrentLinkedQueue;

public class FrameQueue {
	private ConcurrentLinkedQueue frames;
	private int videoCount;
	private int audioCount;
	public FrameQueue (){
		 frames = new ConcurrentLinkedQueue ();
	}
	public int enqueue (Frame newFrame) {
		if (newFrame == null) {
			return frames.size();
		}
		frames.offer(newFrame);
		if ((newFrame.type == 0) ||
			(newFrame.type == 2) ||
			(newFrame.type == 1)) {
			videoCount++;
		} else {
			audioCount++;
		}
		return frames.size();
	}
	public Frame dequeue () {
		Frame previous = (Frame)frames.poll();
		// An empty queue yields null and leaves both counters unchanged.
		if (previous == null) {
			previous = null;
		} else {
			if ((previous.type == 0) || 
				(previous.type == 2) ||
				(previous.type == 1)) {
				videoCount--;
			} else {
				audioCount--;
			}
		}
        return previous;		
	}
	public int size () {
		return frames.size();
	}
	public void clear () {
		frames.clear();
		audioCount = 0;
		videoCount = 0;
	}
	/**
	 * Sets frames to null, so any later call on this queue throws.
	 */
	public void finalize () {
		this.clear();
		frames = null;
	}
}
