package com.torvitor.LiveShow.play;

import com.torvitor.LiveShow.AppUtils;

import java.io.Serializable;

/**
 * Serializable because it travels as the "PlayInfo" intent extra. serverName is read from AppUtils
 * at construction.
 */
public class PlayInfo implements Serializable {
	public String host;
	public String port;
	public String codec;
	public String username;
	public String token;
	public String serverName = AppUtils.userId;
	public int streamType;
	public int channel;
	public String note = null;
	public boolean muted = false;
	public int cameraIndex;
	public int notificationId;
	public String title;
}
