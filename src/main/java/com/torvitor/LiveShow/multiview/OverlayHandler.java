/*
 * Paints every channel's latest frame and caption onto one surface whenever the handler receives a
 * message. Decoder threads store [bitmap, Rect, caption] arrays here by channel number through
 * setSlot and hand over the surface with attach. handleMessage then redraws all four quadrants in
 * a single locked-canvas pass.
 */
package com.torvitor.LiveShow.multiview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Hashtable;
import java.util.Map;

public class OverlayHandler extends Handler
{
  /**
   * Keyed by channel 1..4. Hashtable synchronizes each put and get, since decoder threads write
   * while the handler thread reads.
   */
  private final Map slots = new Hashtable();
  private SurfaceView surfaceView = null;
  private SurfaceHolder holder = null;

  Paint textPaint;

  private void drawOverlays()
  {
    // The lock is on the class, so every instance shares it and only one draw pass runs at a time
    // across them.
    synchronized (OverlayHandler.class) {
      if (this.holder == null) {
        return;
      }
      Canvas canvas = this.holder.lockCanvas();
      // lockCanvas returns null when the surface is not ready, and that pass is skipped.
      if (canvas == null) {
        return;
      }

      this.textPaint.setAntiAlias(true);
      for (int i = 1; i <= 4; i++) {
        Object[] t = (Object[])this.slots.get(Integer.valueOf(i));
        if (t != null) {
          canvas.drawBitmap((Bitmap)t[0], null, (Rect)t[1], this.textPaint);
          float[] p = textPosition(this.textPaint, (String)t[2], 20, i);
          canvas.drawText((String)t[2], p[0], p[1], this.textPaint);
        }
      }

      this.holder.unlockCanvasAndPost(canvas);
      this.surfaceView.postInvalidate();
    }
  }

  /**
   * Right-aligns the caption against its quadrant's right edge. Example: on a surface 1280 wide
   * with a caption 60 px wide, wt = 70, so slot 1 draws at x = 640 - 2 - 70 = 568. With integer
   * division, fontSize 20 gives y = 20 / 20 * 25 = 25. Other slot numbers get (0, 0).
   */
  private float[] textPosition(Paint paint, String text, int fontSize, int slot)
  {
    float wt = paint.measureText(text) + 10.0F;
    int w = this.surfaceView.getWidth();
    int h = this.surfaceView.getHeight();

    int h2 = w * 9 / 16;
    // the same grid as FrameDecodeThread's quadrants
    if (h2 > h) {
      h2 = h;
      w = h2 * 16 / 9;
    }
    float[] p = new float[2];
    switch (slot) {
    case 1:
      p[0] = (w / 2 - 2 - wt);
      p[1] = fontSize / 20 * 25;
      break;
    case 2:
      p[0] = (w - wt);
      p[1] = fontSize / 20 * 25;
      break;
    case 3:
      p[0] = (w / 2 - 2 - wt);
      p[1] = (h2 / 2 + 4 + fontSize / 20 * 25);
      break;
    case 4:
      p[0] = (w - wt);
      p[1] = (h2 / 2 + 4 + fontSize / 20 * 25);
      break;
    default:
      break;
    }

    return p;
  }

  public void setSlot(int s, Object o)
  {
    this.slots.put(Integer.valueOf(s), o);
  }

  public void attach(SurfaceView view, SurfaceHolder holder) {
    this.surfaceView = view;
    this.holder = holder;

    this.textPaint = new Paint();
    this.textPaint.setAntiAlias(true);
    this.textPaint.setColor(Color.WHITE);
    this.textPaint.setTextSize(20.0F);
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    drawOverlays();
  }
}
