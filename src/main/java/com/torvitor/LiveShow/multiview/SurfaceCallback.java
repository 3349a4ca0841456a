/*
 * Ties one SurfaceView to its decoding thread and supplies the bitmap sizing that thread uses. The
 * constructor registers on the surface's holder and starts a FrameDecodeThread at once, without
 * waiting for surfaceCreated. surfaceDestroyed and finalize stop that thread, and the thread calls
 * back into decodeBounds and roundSampleSize to size its decode.
 */
package com.torvitor.LiveShow.multiview;

import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torvitor.LiveShow.MultiLivePlayActivity;
import com.torvitor.LiveShow.play.MediaPacket;

public class SurfaceCallback
  implements SurfaceHolder.Callback
{
  private MultiLivePlayActivity activity = null;
  private FrameDecodeThread viewThread = null;
  private SurfaceView surfaceView = null;
  private OverlayHandler overlay = null;
  private int channel = 0;

  public SurfaceCallback(MultiLivePlayActivity activity, SurfaceView surfaceView, OverlayHandler overlay, int channel)
  {
    this.activity = activity;
    this.surfaceView = surfaceView;
    this.overlay = overlay;
    this.channel = channel;
    surfaceView.getHolder().addCallback(this);
    this.viewThread = new FrameDecodeThread(activity, this, surfaceView, overlay, channel);
    this.viewThread.start();
  }

  /**
   * A value of -1 in either limit means no limit. Example from FrameDecodeThread: a 1280x720
   * source with a 638x360 quadrant gives maxPixels 229680 and requestedWidthInPx 638. The area
   * bound is ceil(sqrt(921600 / 229680)) = 3 and the side bound is min(2, 1) = 1, so the result is
   * 3.
   */
  private int calculateSampleSize(BitmapFactory.Options options, int requestedWidthInPx, int maxPixels)
  {
    int desiredSampleSize;
    double sourceWidthInPx = options.outWidth;
    double sourceHeightInPx = options.outHeight;

    if (maxPixels == -1) {
      desiredSampleSize = 1;
    }
    else {
      double bitmapArea = sourceWidthInPx * sourceHeightInPx;
      // The area bound becomes a side divisor. For a 1920x1080 source with maxPixels 100000:
      // sqrt(2073600 / 100000) = 4.55, ceil gives 5.
      desiredSampleSize = (int)Math.ceil(Math.sqrt(bitmapArea / maxPixels));
    }

    int widthSampleSize = requestedWidthInPx == -1 ? 128 : (int)Math.min(Math.floor(sourceWidthInPx / requestedWidthInPx), Math.floor(sourceHeightInPx / requestedWidthInPx));

    // the pixel-count bound wins when the side bound is smaller
    if (widthSampleSize >= desiredSampleSize) {
      if ((maxPixels == -1) && (requestedWidthInPx == -1)) {
        desiredSampleSize = 1;
      }
      else if (requestedWidthInPx != -1) {
        desiredSampleSize = widthSampleSize;
      }
    }
    return desiredSampleSize;
  }

  /**
   * Sizes up to 8 rise to the next power of two, so 3 becomes 4. Larger sizes rise to the next
   * multiple of 8, so 9 becomes 16.
   */
  public int roundSampleSize(BitmapFactory.Options options, int requestedWidthInPx, int maxPixels)
  {
    int initialSize = calculateSampleSize(options, requestedWidthInPx, maxPixels);
    int roundedSize;
    if (initialSize <= 8) {
      for (roundedSize = 1; roundedSize < initialSize; roundedSize <<= 1) {
      }
      return roundedSize;
    }
    roundedSize = (initialSize + 7) / 8 * 8;

    return roundedSize;
  }

  /**
   * With inJustDecodeBounds set, decodeByteArray fills only outWidth and outHeight and returns no
   * bitmap, so its result is ignored. The caller clears the flag before the real decode.
   */
  public BitmapFactory.Options decodeBounds(MediaPacket frontFrame) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    options.inDither = false;
    options.inPurgeable = true;
    options.inInputShareable = true;
    options.inTempStorage = new byte[32768];
    BitmapFactory.decodeByteArray(frontFrame.data, 0, frontFrame.size, options);
    return options;
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  public void surfaceCreated(SurfaceHolder holder)
  {
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
    this.viewThread.stopStreaming(true);
  }

  /**
   * Unregisters first so later holder events no longer reach this object. surfaceDestroyed does
   * not use its holder argument, so passing null is enough.
   */
  public void finalize() {
    this.surfaceView.getHolder().removeCallback(this);
    surfaceDestroyed(null);
  }
}
