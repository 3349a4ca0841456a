/*
 * On construction it shows a cancelable connecting progress, registers as the callback of the
 * given surface's holder, and starts a ViewThread rendering into that surface. surfaceDestroyed
 * and finalize set the thread to stop and block until it ends. The sampling helpers size image
 * decoding: decodeBounds reads dimensions, and getSampleSize turns limits into a power-of-two or
 * multiple-of-8 factor.
 */
package com.torvitor.LiveShow.play;

import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torvitor.LiveShow.R;

public class VideoSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	private ViewThread renderThread = null;

	public VideoSurfaceView(LivePlayActivity context, SurfaceView view,
			PlayInfo cameraInfo) {
		super(context);

		LivePlayActivity.showProgressCancelable(null,
				context.getString(R.string.msgConnecting), true);

		SurfaceHolder holder = view.getHolder();
		holder.addCallback(this);
		this.renderThread = new ViewThread(context, this, view, holder,
				cameraInfo);
		this.renderThread.start();
		setFocusable(true);
	}

	/**
	 * -1 means no limit. lowerBound is ceil(sqrt(pixels / maxNumOfPixels)). upperBound is the
	 * smaller of floor(side / minSideLength), or 128 when unlimited. Example: 1920x1080 with max
	 * 307200 gives ceil(sqrt(6.75)) = 3, and minSideLength -1 returns 3.
	 */
	private int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h
				/ maxNumOfPixels));
		int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound)
			return lowerBound;
		if ((maxNumOfPixels == -1) && (minSideLength == -1))
			return 1;
		if (minSideLength == -1) {
			return lowerBound;
		}
		return upperBound;
	}

	/**
	 * Results up to 8 round up to a power of two, and larger ones round up to a multiple of 8.
	 * Example: 3 becomes 4, 12 becomes 16.
	 */
	public int getSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = calculateSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize = initialSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * inJustDecodeBounds fills only outWidth and outHeight, reading packet.size bytes. A new 32 KB
	 * temp buffer is allocated per call.
	 */
	public BitmapFactory.Options decodeBounds(MediaPacket packet) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inDither = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inTempStorage = new byte[32768];
		BitmapFactory.decodeByteArray(packet.data, 0, packet.size, opts);
		return opts;
	}

	public void finalize() {
		surfaceDestroyed(null);
	}

	public ViewThread getViewThread() {
		return this.renderThread;
	}

	public void surfaceCreated(SurfaceHolder surfaceholder) {
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w,
			int h) {
	}

	/**
	 * The holder argument is unused, which lets finalize pass null. An interrupt during join
	 * returns without waiting further.
	 */
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		this.renderThread.setStopped(true);
		try {
			this.renderThread.join();
		} catch (InterruptedException e) {
		}
	}
}
