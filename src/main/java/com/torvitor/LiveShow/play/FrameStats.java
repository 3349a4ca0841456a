package com.torvitor.LiveShow.play;

/**
 * Status values of the live view: ViewThread writes them, StatusHandler shows them.
 */
public class FrameStats {
	public String mode;
	public String fps;
	public String audio;
	public String remaining;
	public String codec;
	public String host;
	public int port;
	public int width;
	public int height;
	public int eptzState;
	public String credentials;
}
