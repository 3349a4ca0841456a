package com.torvitor.LiveShow.play;

/**
 * data holds exactly size bytes copied from the source buffer. tag carries the device id.
 */
public class MediaPacket
{
  public byte[] data = null;
  public int size = 0;
  public String tag = null;
  public long timestamp = 0L;
}
