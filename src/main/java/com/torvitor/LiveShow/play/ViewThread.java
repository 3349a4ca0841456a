/*
 * Runs one live viewing session on its own thread. It gets a camera-info reply, or builds one in
 * muted mode, then checks the camera's EPTZ status and resolution. After that it opens a
 * StreamSession and loops, decoding each packet with BitmapFactory and drawing it scaled onto the
 * surface. Status figures collect in a shared FrameStats that updateStatus pushes to the
 * StatusHandler and the activity at most once per second. stopRequested, set through setStopped,
 * is checked after each blocking step and ends the draw loop. Failed network, info or EPTZ queries
 * show a message and finish the activity.
 */
package com.torvitor.LiveShow.play;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.torvitor.LiveShow.AppUtils;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.ServerResponse;
import com.torvitor.LiveShow.stream.CameraApi;
import com.torvitor.LiveShow.stream.FrameRateStats;
import com.torvitor.LiveShow.stream.HttpUtil;
import com.torvitor.LiveShow.stream.MobileInfo;
import com.torvitor.LiveShow.stream.StreamSession;
import com.torvitor.LiveShow.stream.UrlBuilder;

import java.util.Map;

/**
 * Reads camera packets from a StreamSession and draws them on the surface, one at a time, until
 * stopRequested is set. Each drawn packet is also offered to snapshots, where the snapshot
 * thread reads it.
 */
public class ViewThread extends Thread {
    /**
     * Timeout passed to the camera-info and EPTZ status requests.
     */
    private static final int DEFAULT_TIMEOUT = 15000;
    /**
     * Sleep step of waitForStop; updateStatus uses its own one-second threshold instead.
     */
    private static final int STATUS_UPDATE_INTERVAL = 500;
    /**
     * With 50 ms waits between empty polls, 200 in a row means roughly 10 s without a packet
     * before the activity is finished.
     */
    private static final int MAX_EMPTY_FRAMES = 200;
    private static final int FRAME_WAIT_INTERVAL = 50;
    /**
     * waitForStop runs 16000 / 500 = 32 sleeps, about 16 s, giving the camera time to apply a new
     * resolution.
     */
    private static final int STREAM_STARTUP_TIMEOUT = 16000;
    /**
     * Cap on remainingTime in relay mode; updateStatus compares it with elapsed seconds, so 60 is
     * one minute.
     */
    private static final int MAX_GUEST_SESSION_LIMIT = 60;

    private static final String TAG = "ViewThread";
    /**
     * Default profile; muted mode switches to "1", which selects VIDEO_STREAM_PATH_1 and the
     * matching EPTZ query.
     */
    private static final String EPTZ_STYLE_2 = "2";

    private static final String VIDEO_STREAM_PATH_1 = "/ipcam/stream.cgi?nowprofileid=1&audiostream=1";
    private static final String VIDEO_STREAM_PATH_2 = "/ipcam/stream.cgi?nowprofileid=2&audiostream=1";

    /**
     * Keys read from the EPTZ status map with equals on their values, so a missing entry throws a
     * NullPointerException that run's outer catch logs.
     */
    private static final String KEY_SUPPORT = "support";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_VIEWER = "viewer";

    private static final String RES_176x144 = "176x144";
    private static final String RES_320x176 = "320x176";
    private static final String RES_480x270 = "480x270";
    private static final String RES_640x360 = "640x360";
    LivePlayActivity activity = null;

    /**
     * Created only after the EPTZ checks pass; updateStatus reads its audio player, so
     * updateStatus runs only from the draw loop.
     */
    StreamSession stream;

    VideoSurfaceView decoder = null;
    SurfaceView surface = null;
    SurfaceHolder holder = null;
    FrameRateStats counter = null;
    /**
     * The draw loop offers each drawn packet here; SaveImageThread polls it from another thread.
     */
    PacketQueue snapshots = null;
    /**
     * Returned by activity.attachPlayer once streaming starts; updateStatus hands stats to it.
     */
    StatusHandler callback;

    long startTime = 0;
    /**
     * Zero means no status update yet, which lets the first updateStatus call through regardless
     * of time.
     */
    long lastUpdateTime = 0;
    FrameStats stats;

    /**
     * Volatile because setStopped is called from other threads while run keeps reading it in a
     * loop.
     */
    volatile boolean stopRequested = false;
    /**
     * Seconds of session left at startTime; values of zero or below turn the countdown off, and
     * muted mode sets -1.
     */
    int remainingTime = 0;

    PlayInfo config;
    String profile = EPTZ_STYLE_2;

    boolean firstFrame = true;
    int emptyFrameCount = 0;

    protected ViewThread(LivePlayActivity activity, VideoSurfaceView decoder, SurfaceView surface, SurfaceHolder holder, PlayInfo config) {
        this.activity = activity;
        this.decoder = decoder;
        this.surface = surface;
        this.holder = holder;
        counter = new FrameRateStats();
        snapshots = new PacketQueue();
        stats = new FrameStats();
        this.config = config;
    }

    /**
     * Used on failures before streaming. It dismisses the progress dialog, shows a long toast and
     * finishes the activity, and each caller returns right after.
     */
    private void showMessageAndExit(String message) {
        LivePlayActivity.dismissProgress();
        LivePlayActivity.showToastWithDuration(activity, message, Toast.LENGTH_LONG);
        activity.finish();
    }

    /**
     * Requires eptzStatus to hold a resolution entry. The parameter status is the server response
     * that run() got. Muted mode accepts sizes up to 640x360; otherwise only
     * up to 480x270. For any other size it asks the camera for 640x360 or 320x176 and returns
     * true, so the caller queries the status again.
     */
    private boolean checkResolution(Map<String, String> eptzStatus, ServerResponse status) {
        // Example: muted with "1280x720" asks for 640x360 and returns true; not muted with
        // "640x360" asks for 320x176; not muted with "480x270" returns false.
        if (config.muted) {
            if (!eptzStatus.get(KEY_RESOLUTION).equals(RES_176x144) &&
                    !eptzStatus.get(KEY_RESOLUTION).equals(RES_320x176) &&
                    !eptzStatus.get(KEY_RESOLUTION).equals(RES_480x270) &&
                    !eptzStatus.get(KEY_RESOLUTION).equals(RES_640x360)) {
                Log.d("ViewThread", "CheckResolution - bBroadcast");
                // Waits afterwards so the camera can switch before the caller queries the status
                // again.
                CameraApi.setResolution(activity, status.host, status.port, config.deviceId, config.auth, RES_640x360, profile);
                waitForStop();
                return true;
            }
        } else {
            if (!eptzStatus.get(KEY_RESOLUTION).equals(RES_176x144) &&
                    !eptzStatus.get(KEY_RESOLUTION).equals(RES_320x176) &&
                    !eptzStatus.get(KEY_RESOLUTION).equals(RES_480x270)) {
                Log.d("ViewThread", "CheckResolution - relay");
                CameraApi.setResolution(activity, status.host, status.port, config.deviceId, config.auth, RES_320x176, profile);
                waitForStop();
                return true;
            }
        }
        return false;
    }

    /**
     * Sleeps in 500 ms steps for at most 32 steps. It returns early when stopRequested is set or
     * when sleep throws, for example on interrupt.
     */
    private void waitForStop() {
        for (int i = 0; i < (STREAM_STARTUP_TIMEOUT / STATUS_UPDATE_INTERVAL); i++) {
            try {
                sleep(STATUS_UPDATE_INTERVAL);
                if (stopRequested) {
                    break;
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception = " + e.toString());
                break;
            }
        }
    }

    public PacketQueue getSnapshots() {
        return this.snapshots;
    }

    void updateStatus(ServerResponse resp) {
        // Throttled to once per second. Example: remainingTime 60 and a call 25 s after startTime
        // give duration 25, so remaining shows 35 and setSessionLimit gets 35. At 60 s the
        // difference reaches 0 and the activity is finished.
        if (((System.currentTimeMillis() - lastUpdateTime) >= 1000) || (lastUpdateTime == 0)) {
            lastUpdateTime = System.currentTimeMillis();
            stats.fps = Integer.toString(counter.getAvgCount());
            stats.audio = stream.getAudioPlayer().currentSource;
            stats.host = resp.host;
            stats.port = resp.port;
            int duration = (int) ((lastUpdateTime - startTime) / 1000);
            // The countdown applies only to a positive limit, so muted mode or a zero limit shows
            // no remaining time and never ends the session this way.
            if (remainingTime > 0) {
                stats.remaining = String.valueOf(remainingTime - duration);
                activity.setSessionLimit(remainingTime - duration);
            }
            if (((remainingTime - duration) <= 0) && (remainingTime > 0)) {
                activity.finish();
            }
            callback.setInfo(stats);
            activity.refreshStatus();
        }
    }

    public void setStopped(boolean stopped) {
        this.stopRequested = stopped;
    }

    @Override
    public void run() {
        firstFrame = true;
        MediaPacket pkt = null;
        BitmapFactory.Options options = null;

        try {
            // The activity's session limit seeds the countdown; relay mode below may replace it.
            remainingTime = activity.getSessionLimit();
            startTime = System.currentTimeMillis();
            String MpaResult;
            if (!config.muted) {
                // The network check comes before the request, so a missing network gets its own
                // message instead of a server failure.
                String netResult = MobileInfo.getNetworkInfo();
                if (stopRequested) {
                    return;
                } else if (netResult == null) {
                    showMessageAndExit(activity.getString(R.string.msgLivePlayNetFailNotify));
                    return;
                } else {
                    MpaResult = HttpUtil.httpGetText(UrlBuilder.buildCamInfoUrlFromConfig(config), null, DEFAULT_TIMEOUT);
                }
            } else {
                // Muted mode builds a reply for ServerResponse from the host and port the activity
                // stored on an earlier run, with profile 1 and no time limit.
                MpaResult = "OK ip=" + activity.getNote() + ",port=" + activity.getChannel() + ",true,upnp";
                profile = "1";
                activity.setProfile(profile);
                remainingTime = -1;
            }
            if (MpaResult == null) {
                showMessageAndExit(activity.getString(R.string.msgLivePlayServerNetFailNotify));
                return;
            } else if (stopRequested) {
                return;
            } else {
                ServerResponse status = new ServerResponse(MpaResult);
                if (status.success) {
                    // enabled or upnp means P2P with no cap; otherwise relay mode limits the
                    // session.
                    if (status.enabled || status.upnp) {
                        stats.mode = activity.getString(R.string.txtP2P); // p2p
                    } else {
                        stats.mode = activity.getString(R.string.txtRelay); // relay

                        int limit = activity.getSessionLimit();
                        // Example: a limit of -1, 0, 60 or 120 gives 60; 45 stays 45; 90 is not a
                        // multiple of 60, so it is kept and then capped to 60 below.
                        if (limit == -1 || (limit % MAX_GUEST_SESSION_LIMIT) == 0) {
                            remainingTime = MAX_GUEST_SESSION_LIMIT;
                        } else {
                            remainingTime = activity.getSessionLimit();
                        }

                        if (remainingTime > MAX_GUEST_SESSION_LIMIT) {
                            remainingTime = MAX_GUEST_SESSION_LIMIT;
                        }
                    }
                    if (status.info != "") {
                        LivePlayActivity.showToastWithDuration(this.activity, status.info, Toast.LENGTH_LONG);
                    }
                    // Stored as "deviceId:auth" in stats and passed as the credentials for both
                    // EPTZ queries.
                    stats.credentials = config.deviceId + ":" + config.auth;
                    Map<String, String> eptzStatus = CameraApi.getEptzStatus(UrlBuilder.buildSupportEptzUrl(status.response, profile), stats.credentials, DEFAULT_TIMEOUT, profile);
                    if (stopRequested) {
                        return;
                    } else if (eptzStatus == null || eptzStatus.isEmpty()) {
                        showMessageAndExit(activity.getString(R.string.msgLivePlayEPTZFailNotify));
                        return;
                    } else {
                        // When the resolution was changed, the status is fetched again so the
                        // checks below see the camera's new values.
                        if (checkResolution(eptzStatus, status)) {
                            eptzStatus = CameraApi.getEptzStatus(UrlBuilder.buildSupportEptzUrl(status.response, profile), stats.credentials, DEFAULT_TIMEOUT, profile);
                        }
                        if (eptzStatus == null || eptzStatus.isEmpty()) {
                            showMessageAndExit(activity.getString(R.string.msgLivePlayEPTZFailNotify));
                            return;
                        } else if (stopRequested) {
                            return;
                        } else {


                            // eptzState is -1 when support is "0", 0 when resolution equals
                            // viewer, and 1 otherwise.
                            if (!eptzStatus.get(KEY_SUPPORT).equals("0")) {
                                if (eptzStatus.get(KEY_RESOLUTION).equals(eptzStatus.get(KEY_VIEWER))) {
                                    stats.eptzState = 0;
                                } else {
                                    stats.eptzState = 1;
                                }
                            } else {
                                stats.eptzState = -1;
                            }
                            // Stores the reached host and port on the activity, where the
                            // muted-mode branch reads them back.
                            activity.setNote(status.host);
                            activity.setChannel(status.port);


                            String path;
                            if (profile.equals("1")) {
                                path = VIDEO_STREAM_PATH_1;
                            } else {
                                path = VIDEO_STREAM_PATH_2;
                            }

                            // Uses the same profile that chose the EPTZ query, so stream and
                            // status refer to one camera profile.
                            stream = new StreamSession(status.host, status.port, config.deviceId, config.auth, path, true);


                            if (stopRequested) {
                                return;
                            }
                            // Once the stream is started, each exit path below calls stopStream.
                            stream.startStream();

                            if (stopRequested) {
                                stream.stopStream();
                                return;
                            } else {
                                callback = activity.attachPlayer(stream);

                                if (stopRequested) {
                                    stream.stopStream();
                                    return;
                                }
                                // Each pass takes at most one packet, and any packet that reaches
                                // drawing is offered to snapshots.
                                while (!stopRequested) {
                                    try {
                                        // While isStopped() reports true, the stream is stopped
                                        // and the activity exits.
                                        if (stream.isStopped()) {
                                            // Setting the flag ends the loop after this pass; the
                                            // rest of the pass still runs.
                                            this.stopRequested = true;
                                            stream.stopStream();
                                            showMessageAndExit(activity.getString(R.string.msgLivePlayServerReqFailNotify));
                                        }
                                        pkt = stream.getPictures().nextPacket();

                                        // An empty poll counts toward MAX_EMPTY_FRAMES. Any packet
                                        // resets the count, and reaching the limit finishes the
                                        // activity while the loop keeps running until
                                        // stopRequested is set.
                                        if (pkt == null) {
                                            emptyFrameCount++;
                                            if (emptyFrameCount >= MAX_EMPTY_FRAMES) {
                                                activity.finish();
                                            }

                                            try {
                                                sleep(FRAME_WAIT_INTERVAL);
                                            } catch (Exception ex) {
                                                Log.d("== LIVE SHOW DEBUG TAG ==", "Exception = " + ex.toString());
                                            }
                                            continue;
                                        }
                                        emptyFrameCount = 0;

                                        // Reading bounds only on the first packet records size and
                                        // codec once. Later frames reuse these options, including
                                        // inSampleSize.
                                        if (options == null) {
                                            options = decoder.decodeBounds(pkt);
                                            stats.width = options.outWidth;
                                            stats.height = options.outHeight;
                                            stats.codec = pkt.codec;
                                            Rect rect = new Rect(0, 0, surface.getWidth(), surface.getHeight());
                                            int surfaceWidth = rect.width();
                                            int surfaceHeight = rect.height();
                                            // targetPixels is the larger surface side. For a
                                            // 1080x720 surface that is 1080, with an area of
                                            // 777600 passed alongside.
                                            int targetPixels = surfaceWidth > surfaceHeight ? surfaceWidth : surfaceHeight;

                                            options.inSampleSize = decoder.getSampleSize(options, targetPixels, surfaceWidth * surfaceHeight);
                                        }

                                        updateStatus(status);
                                        // Skips frames that AppUtils judges too large for free
                                        // memory. This continue, like the one for a null bitmap,
                                        // also skips the snapshot offer below.
                                        if (!AppUtils.hasEnoughMemory(options.outWidth, options.outHeight, 3)) {
                                            Log.e("Warning!!", "Aborting bitmap load for avoiding memory crash");
                                            continue;
                                        }
                                        options.inJustDecodeBounds = false;
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(pkt.data, 0, pkt.size, options);
                                        if (bitmap == null) {
                                            continue;
                                        }
                                        // The bitmap is drawn scaled to the whole surface and
                                        // recycled at once, and its timestamp feeds the frame-rate
                                        // average that updateStatus reports.
                                        Canvas canvas = holder.lockCanvas();
                                        synchronized (holder) {
                                            Paint paint = new Paint();
                                            paint.setAntiAlias(true);
                                            canvas.drawBitmap(bitmap, null, new Rect(0, 0, surface.getWidth(), surface.getHeight()), paint);
                                            bitmap.recycle();
                                            counter.addTimestamp(pkt.timestamp);
                                        }
                                        // Only the first drawn frame dismisses the progress
                                        // dialog.
                                        if (firstFrame) {
                                            LivePlayActivity.dismissProgress();
                                            firstFrame = false;
                                        }
                                        holder.unlockCanvasAndPost(canvas);
                                    } catch (Exception exc) {
                                        Log.e(TAG, Log.getStackTraceString(exc));
                                    }
                                    // keep the handled packet available for snapshots
                                    if (pkt != null) {
                                        this.snapshots.offerLatest(pkt);
                                        // Clearing pkt keeps the same packet from being offered
                                        // again if the next pass throws before getting a new one.
                                        pkt = null;
                                    }
                                }
                                // Reached when the loop ends through stopRequested.
                                stream.stopStream();


                            }
                        }
                    }
                } else {
                    String message = activity.getString(R.string.msgLivePlayServerReqFailNotify);
                    // The server's raw reply is appended so the user sees why the request failed.
                    if (MpaResult != null) {
                        message = message + " " + MpaResult;
                    }

                    showMessageAndExit(message);

                    return;
                }
            }
        } catch (Exception exc) {
            // Unexpected errors are only logged here; the activity is not finished by this path.
            Log.e(TAG, Log.getStackTraceString(exc));
        } finally {
            Log.i(TAG, "End ViewThread");

        }
    }
}
