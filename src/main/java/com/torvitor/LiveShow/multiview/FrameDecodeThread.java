/*
 * Runs one channel of the four-way live view on its own thread. It works out where a camera
 * streams from, opens a StreamSession, decodes each packet into a Bitmap and passes the bitmap,
 * its quadrant Rect and a caption to the shared OverlayHandler. SurfaceCallback builds and starts
 * it, then ends it through stopStreaming, whose flag the loop checks before each packet. Decode
 * options and the quadrant Rect are fixed once, from the first packet that passes the memory
 * estimate, so a later surface resize does not move the picture.
 */
package com.torvitor.LiveShow.multiview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Debug;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.torvitor.LiveShow.AppUtils;
import com.torvitor.LiveShow.MultiLivePlayActivity;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.ServerResponse;
import com.torvitor.LiveShow.BaseActivity;
import com.torvitor.LiveShow.play.LivePlayActivity;
import com.torvitor.LiveShow.play.MediaPacket;
import com.torvitor.LiveShow.play.PlayInfo;
import com.torvitor.LiveShow.stream.CameraApi;
import com.torvitor.LiveShow.stream.HttpUtil;
import com.torvitor.LiveShow.stream.StreamSession;
import com.torvitor.LiveShow.stream.UrlBuilder;

import java.util.Map;

public class FrameDecodeThread extends Thread
{
  private MultiLivePlayActivity activity = null;
  private SurfaceCallback callback = null;
  private SurfaceView surfaceView = null;
  private SurfaceHolder holder = null;
  private OverlayHandler overlay = null;
  private int channelId = 0;
  private Rect drawRect = null;
  /**
   * Written by stopStreaming, which SurfaceCallback calls, and read by run's loop on this thread.
   * Volatile makes that write visible to this thread without a lock.
   */
  private volatile boolean stopRequested = false;

  /**
   * The constructor sets only one of these two, depending on the kind of slot.
   */
  PlayInfo localCamera;
  PlayInfo remoteCamera;
  ServerResponse info;
  Bitmap frame = null;
  /**
   * Passed to OverlayHandler.setSlot as [bitmap, destination Rect, caption]. The same array is
   * stored for every frame, so its entries are overwritten in place.
   */
  Object[] frameSlots = new Object[3];

  protected FrameDecodeThread(MultiLivePlayActivity activity, SurfaceCallback callback, SurfaceView surfaceView, OverlayHandler overlay, int channelId)
  {
    this.activity = activity;
    this.callback = callback;
    this.surfaceView = surfaceView;
    this.overlay = overlay;
    this.holder = surfaceView.getHolder();
    this.channelId = channelId;
    // channelId is 1-based and the player lists are 0-based. A local slot takes its camera from the
    // local list, any other slot from the remote list.
    if (activity.isLocalSlot(channelId - 1))
      this.localCamera = ((PlayInfo)activity.getLocalPlayers().get(channelId - 1));
    else
      this.remoteCamera = ((PlayInfo)activity.getRemotePlayers().get(channelId - 1));
  }

  /**
   * Reads the packet's size without decoding pixels. It then bounds the sample size by the longer
   * side of the quadrant and by the quadrant's area. It returns null when the memory estimate
   * fails, which run treats as "retry later". It also fixes drawRect as a side effect.
   */
  private BitmapFactory.Options decodeOptions(MediaPacket frontFrame) {
    BitmapFactory.Options options = this.callback.decodeBounds(frontFrame);

    this.drawRect = computeDrawRect();
    int w = this.drawRect.width();
    int h = this.drawRect.height();
    int l = w > h ? w : h;
    options.inSampleSize = this.callback.roundSampleSize(options, l, w * h);
    options.inJustDecodeBounds = false;
    // outWidth and outHeight still hold the full source size from the bounds pass, not the sampled
    // size.
    if (!hasMemoryFor(options.outWidth, options.outHeight, 3)) {
      Log.e("Warning!!", "Aborting bitmap load for avoiding memory crash");
      options = null;
    }
    return options;
  }

  private boolean hasMemoryFor(long width, long height, int memoryBytesPerPixel)
  {
    // Example: a 1280x720 source at 3 bytes per pixel needs 2,764,800 bytes. To that are added the
    // native heap already allocated and a reserve of 10% of the max heap, but at least 1 MiB, and
    // the sum must stay below maxMemory.
    long requiredBytes = width * height * memoryBytesPerPixel + Debug.getNativeHeapAllocatedSize() + (long)Math.max(1048576.0D, Runtime.getRuntime().maxMemory() * 0.1D);

    return requiredBytes < Runtime.getRuntime().maxMemory();
  }

  // quadrant of the 2x2 grid for this channel, as left/top/right/bottom
  private Rect computeDrawRect() {
    int l = 0;
    int t = 0;
    int w = this.surfaceView.getWidth();
    int h = this.surfaceView.getHeight();

    // Example for a 1280x800 surface: h2 = 720, and channel 2 gets Rect(642, 0, 1280, 360). The
    // offsets of 2 and 4 pixels leave gaps between quadrants.
    int h2 = w * 9 / 16;
    // a surface less tall than 16:9 keeps its height and narrows the grid to match
    if (h2 > h) {
      h2 = h;
      w = h2 * 16 / 9;
    }
    switch (this.channelId) {
    case 1:
      w = w / 2 - 2;
      h2 /= 2;
      l = 0;
      break;
    case 2:
      l = w / 2 + 2;
      h2 /= 2;
      break;
    case 3:
      t = h2 / 2 + 4;
      w = w / 2 - 2;
      l = 0;
      break;
    case 4:
      l = w / 2 + 2;
      t = h2 / 2 + 4;
      break;
    // Channel numbers outside 1..4 get an empty Rect at the origin.
    default:
      h2 = 0;
      w = 0;
      l = 0;
      break;
    }

    return new Rect(l, t, w, h2);
  }

  /**
   * Skips the request when the camera already reports one of the two small resolutions. Otherwise
   * it asks for 320x176 through the server host and port held in info.
   */
  void switchToLowResolution(Map status, PlayInfo ipcam)
  {
    if (status.get("resolution").equals("176x144")) return;
    if (status.get("resolution").equals("320x176")) return;

    CameraApi.setResolution(this.activity, this.info.host, this.info.port, ipcam.deviceId, ipcam.auth, "320x176", "2");
  }

  public void stopStreaming(boolean streamingFlag)
  {
    this.stopRequested = streamingFlag;
    try {
      finalize();
    }
    catch (Throwable localThrowable)
    {
    }
  }

  boolean hasSource() {
    return (this.localCamera != null) || (this.remoteCamera != null);
  }

  public void run()
  {
    try
    {
      String streamHost;
      int streamPort;
      String cameraId;
      String cameraKey;
      StreamSession ss;
      BitmapFactory.Options frameOptions = null;
      Log.i("ViewThread", "Start ViewThread ID = " + this.channelId);

      streamHost = "";
      streamPort = 0;
      cameraId = "";
      cameraKey = "";
      // A local camera is reached at its stored address. A remote one first needs its camera info,
      // fetched with a 15-second timeout, and the thread ends without streaming if that fetch
      // returns nothing or reports failure.
      if (this.localCamera != null) {
        streamHost = this.localCamera.ip;
        streamPort = this.localCamera.port;
        cameraId = this.localCamera.deviceId;
        cameraKey = this.localCamera.auth;
      }
      else if (this.remoteCamera != null) {
        String infoText = HttpUtil.httpGetText(UrlBuilder.buildCamInfoUrlFromConfig(this.remoteCamera), null, 15000);
        if (infoText == null) return;
        this.info = new ServerResponse(infoText);
        if (!this.info.success) {
          return;
        }
        // A disabled camera with a message shows that message as a toast but still goes on to
        // stream.
        if ((!this.info.enabled) && (!"".equals(this.info.info))) {
          LivePlayActivity.showToastWithDuration(this.activity, this.info.info, Toast.LENGTH_LONG);
        }
        streamHost = this.info.host;
        streamPort = this.info.port;

        String caminfo_url = UrlBuilder.buildSupportEptzUrl(this.info.response, "2");
        Map<String, String> status = CameraApi.getEptzStatus(caminfo_url, this.remoteCamera.deviceId + ":" + this.remoteCamera.auth, 15000, "2");
        // The resolved server address is written back into the PlayInfo held in the activity's
        // remote list.
        this.remoteCamera.ip = streamHost;
        this.remoteCamera.port = streamPort;
        cameraId = this.remoteCamera.deviceId;
        cameraKey = this.remoteCamera.auth;

        if (!this.info.enabled) {
          switchToLowResolution(status, this.remoteCamera);
        }
      }

      // The session is built even with no camera, but it is started and stopped only when
      // hasSource is true. With no camera the loop just idles in 100 ms steps.
      ss = new StreamSession(streamHost, streamPort, cameraId, cameraKey, "/ipcam/stream.cgi?nowprofileid=2&audiostream=1", false);

      if (hasSource())
        ss.startStream();

      while (!this.stopRequested) {
        try {
          String label = "";
          if (hasSource()) {
            // If the session stops by itself, the thread ends with a short toast instead of
            // waiting for stopStreaming.
            if (ss.isStopped()) {
              this.stopRequested = true;
              ss.stopStream();
              BaseActivity.showToastWithDuration(this.activity, this.activity.getString(R.string.msgLivePlayServerReqFailNotify), Toast.LENGTH_SHORT);
              break;
            }
            MediaPacket packet = ss.getPictures().takePacket();
            if (packet == null) {
              try {
                sleep(50L);
              }
              catch (Exception ignored) {
              }
              continue;
            }
            // Options come from the first packet only and are reused for every later one.
            if (frameOptions == null) {
              frameOptions = decodeOptions(packet);
              if (frameOptions == null) {
                try {
                  sleep(100L);
                }
                catch (Exception ignored) {
                }
                continue;
              }
            }
            // On failure the packet is dropped and the next one is taken at once, with no sleep.
            if (!AppUtils.hasEnoughMemory(frameOptions.outWidth, frameOptions.outHeight, 3)) {
              Log.e("Warning!!", "Aborting bitmap load for avoiding memory crash");
              continue;
            }
            // A failed decode yields null, which skips publishing and falls through to the 100 ms
            // sleep.
            this.frame = BitmapFactory.decodeByteArray(packet.data, 0, packet.size, frameOptions);
            label = this.localCamera != null ? this.localCamera.title : this.remoteCamera.deviceId;
          }
          if (this.frame != null) {
            this.frameSlots[0] = this.frame;
            this.frameSlots[1] = this.drawRect;
            this.frameSlots[2] = label;
            // attach also creates a new Paint on each call. The 500 ms wait caps each channel at
            // about two updates a second.
            this.overlay.attach(this.surfaceView, this.holder);
            this.overlay.setSlot(this.channelId, this.frameSlots);
            Thread.sleep(500L);
            continue;
          }
        }
        catch (Exception e) {
          // A failure in one iteration is logged, and the loop moves on to the next packet.
          Log.e("ViewThread", Log.getStackTraceString(e));
          continue;
        }
        try {
          sleep(100L);
        }
        catch (Exception ignored) {
        }
      }

      if (hasSource())
        ss.stopStream();
    }
    catch (Exception e)
    {
      Log.e("ViewThread", Log.getStackTraceString(e));
      return;
    }
    finally {
      // Logged on every exit, including the early returns after a failed camera-info fetch.
      Log.i("ViewThread", "End ViewThread ID = " + this.channelId);
    }
  }
}
