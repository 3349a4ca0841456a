/*
 * Thread-safe FIFO of MediaPacket copies backed by a ConcurrentLinkedQueue. append keeps every
 * packet, while pushLatest and offerLatest keep only the newest. nextPacket, takePacket and
 * pollPacket all remove the head, or return null when empty. finalize empties and drops the queue,
 * so it must be the last call.
 */
package com.torvitor.LiveShow.play;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * decodeTime is only reported back by getDecodeTimeString.
 */
public class PacketQueue {

	  protected ConcurrentLinkedQueue queue = null;
	  private long decodeTime = 0L;

	  public PacketQueue()
	  {
	    this.queue = new ConcurrentLinkedQueue();
	  }

	  public MediaPacket nextPacket() {
	    return pollPacket();
	  }

	  public void setDecodeTime(long decodeTime) {
	    this.decodeTime = decodeTime;
	  }

	  public void offerLatest(MediaPacket packet) {
	    this.queue.offer(packet);
	    // Offer then trim: with A queued, offering B makes size 2 and poll removes A, leaving B.
	    // Size and poll are separate steps, so concurrent offers can briefly leave more than one.
	    if (this.queue.size() > 1) this.queue.poll();
	  }

	  public void pushLatest(byte[] mediaData, int dataLen, String codec, long timestamp) {
	    // Null data or a length of zero or less is ignored. The copy lets the caller reuse its
	    // buffer. A dataLen larger than mediaData makes arraycopy throw.
	    if ((mediaData == null) || (dataLen <= 0)) return;

	    MediaPacket pkt = new MediaPacket();
	    pkt.size = dataLen;
	    pkt.codec = codec;
	    pkt.timestamp = timestamp;
	    pkt.data = new byte[dataLen];
	    System.arraycopy(mediaData, 0, pkt.data, 0, dataLen);

	    offerLatest(pkt);
	  }

	  public MediaPacket pollPacket() {
	    return (MediaPacket)this.queue.poll();
	  }

	  /**
	   * Unbounded: packets pile up until polled.
	   */
	  public void append(byte[] mediaData, int dataLen, String codec, long timestamp) {
	    if ((mediaData == null) || (dataLen <= 0)) return;

	    MediaPacket pkt = new MediaPacket();
	    pkt.size = dataLen;
	    pkt.codec = codec;
	    pkt.timestamp = timestamp;
	    pkt.data = new byte[dataLen];
	    System.arraycopy(mediaData, 0, pkt.data, 0, dataLen);

	    this.queue.offer(pkt);
	  }

	  public MediaPacket takePacket() {
	    return pollPacket();
	  }

	  public String getDecodeTimeString() {
	    return Long.toString(this.decodeTime);
	  }

	  public void finalize()
	  {
	    if (queue != null) {
	      queue.clear();
	      queue = null;
	    }
	  }
	}
