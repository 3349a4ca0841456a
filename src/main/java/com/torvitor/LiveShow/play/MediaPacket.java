package com.torvitor.LiveShow.play;

/**
 * data holds exactly size bytes copied from the source buffer. codec names its codec, e.g. "JPEG".
 */
public class MediaPacket
{
  public byte[] data = null;
  public int size = 0;
  public String codec = null;
  public long timestamp = 0L;
}
