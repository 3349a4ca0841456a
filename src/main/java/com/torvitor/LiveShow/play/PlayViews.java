/*
 * Finds the playback screen's surface, status text views and save button in the activity's layout
 * when constructed, and hands them to the playback code through public fields and getters. The
 * save button's listener receives this object. The saving flag and the ViewThread given to
 * setThread are the state that the save path reads and writes.
 */
package com.torvitor.LiveShow.play;

import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvitor.LiveShow.R;

public class PlayViews {
    private SurfaceView surfaceView = null;
    public TextView modeText = null;
    public TextView resText = null;
    public TextView fpsText = null;
    public TextView decodeTimeText = null;
    public ImageView saveButton = null;
    public TextView   audioText = null;
    public TextView   eptzText = null;
    public TextView protocolText = null;
    public TextView remainingText = null;

    LivePlayActivity activity = null;
    ViewThread thread = null;

    /**
     * Set by SaveClickListener when a save starts and cleared by SaveImageThread when it ends, so
     * clicks during a save start nothing.
     */
    boolean saving = false;

    public PlayViews(LivePlayActivity act) {
        activity = act;
        bindViews();
    }

    /**
     * Call only after the activity's layout is set: findViewById returns null for missing ids, and
     * setOnClickListener on a null button throws.
     */
    public void bindViews() {
        surfaceView = (SurfaceView) activity.findViewById(R.id.CameraView);
        modeText = (TextView) activity.findViewById(R.id.show_mode);
        resText = (TextView) activity.findViewById(R.id.show_res);
        fpsText = (TextView) activity.findViewById(R.id.show_fps);
        decodeTimeText = (TextView) activity.findViewById(R.id.show_decode_time);
        audioText = (TextView) activity.findViewById(R.id.show_audio);
        eptzText = (TextView) activity.findViewById(R.id.show_eptz);
        protocolText = (TextView) activity.findViewById(R.id.show_protocal_type);
        remainingText = (TextView) activity.findViewById(R.id.tvRemainingTime);
        saveButton = (ImageView) activity.findViewById(R.id.SaveImgBtn);
        saveButton.setOnClickListener(new SaveClickListener(this));
    }


    /**
     * Until a thread is set, a save click fails inside SaveImageThread, which logs the error and
     * clears saving.
     */
    public void setThread(ViewThread t) {
        this.thread = t;
    }

    public SurfaceView getSurfaceView() {
        return this.surfaceView;
    }

    public TextView getAudioText() {
        return this.audioText;
    }

    public SurfaceView getCameraView() {
        return surfaceView;
    }

    public TextView getEptzText() {
        return eptzText;
    }

    public TextView getProtocolText() {
        return protocolText;
    }

    public TextView getRemainingText() {
        return remainingText;
    }

    public TextView getDecodeTimeText() {
        return decodeTimeText;
    }

    public TextView getFpsText() {
        return fpsText;
    }

    public TextView getResolutionText() {
        return resText;
    }

    public TextView getModeText() {
        return modeText;
    }
}
