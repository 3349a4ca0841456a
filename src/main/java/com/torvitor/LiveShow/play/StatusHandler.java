/*
 * Refreshes the stream info labels in PlayViews from the FrameStats in info and the player's
 * decode time. It ignores the message content. setInfo and setPlayer must both have been called
 * before any message arrives.
 */
package com.torvitor.LiveShow.play;

import android.os.Handler;
import android.os.Message;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.stream.StreamSession;

public class StatusHandler extends Handler {
	LivePlayActivity activity = null;
	PlayViews videoView = null;
	StreamSession player = null;

	FrameStats info;

	protected StatusHandler(LivePlayActivity activity) {
		this.activity = activity;
		// Captured once, so the activity must create its PlayViews before this handler.
		videoView = activity.getVideoView();
	}

	public void setPlayer(StreamSession player) {
		this.player = player;
	}

	public void setInfo(FrameStats info) {
		this.info = info;
	}

	@Override
	public void handleMessage(Message msg) {
		videoView.getModeText().setText(info.mode);
		videoView.getResolutionText().setText(
				String.valueOf(info.width) + "x" + info.height);
		videoView.getFpsText().setText(info.fps);
		videoView.getDecodeTimeText().setText(player.getPictures().getDecodeTimeString());
		videoView.getProtocolText().setText(info.codec);

		videoView.getRemainingText().setText(info.remaining);

		// Null or empty audio shows disabled.
		if ((info.audio == null) || (info.audio.length() == 0)) {
			videoView.getAudioText().setText(R.string.txtDisable);
		} else {
			videoView.getAudioText().setText(R.string.txtEnable);
		}

		// -1 means not supported and 0 disabled. 1 means enabled and installs a new
		// SwipeTouchListener with the current host, port, credentials and profile on every
		// message. Other values leave the label unchanged.
		switch (info.eptzState) {
		case -1:
			this.videoView.getEptzText().setText(R.string.txtNotSupport);
			break;
		case 0:
			this.videoView.getEptzText().setText(R.string.txtDisable);
			break;
		case 1:
			this.videoView.getEptzText().setText(R.string.txtEnable);

			SwipeTouchListener listener = new SwipeTouchListener(
					this.activity, this.info.host, this.info.port,
					this.info.credentials, this.activity.getProfile());
			videoView.getCameraView().setOnTouchListener(listener);
		}

	}
}
