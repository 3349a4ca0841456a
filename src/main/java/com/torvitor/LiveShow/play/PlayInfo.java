package com.torvitor.LiveShow.play;

import com.torvitor.LiveShow.AppUtils;

import java.io.Serializable;

/**
 * Serializable because it travels as the "PlayInfo" intent extra. userId is read from AppUtils
 * at construction.
 */
public class PlayInfo implements Serializable {
	public String deviceId;
	public String auth;
	public String url;
	public String eAuth;
	public String bookNotify;
	public String userId = AppUtils.userId;
	public int sid;
	public int port;
	public String ip = null;
	public boolean muted = false;
	public int cameraIndex;
	public int notificationId;
	public String title;
}
