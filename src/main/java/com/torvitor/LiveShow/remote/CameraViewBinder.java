/*
 * Binds the row values that SimpleAdapter's default binding does not handle: a Bitmap goes into an
 * ImageView, and a click listener is attached to its view.
 */
package com.torvitor.LiveShow.remote;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

class CameraViewBinder implements SimpleAdapter.ViewBinder {
	final CameraListManager owner;

	CameraViewBinder(CameraListManager cameraList) {
		owner = cameraList;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean result = true;
		// Returning true tells SimpleAdapter the view is done. The "img" value is an Integer
		// resource ID, so it goes to the default binding.
		if (view instanceof ImageView && data instanceof Bitmap) {
			ImageView imgView = (ImageView) view;
			imgView.setImageBitmap((Bitmap) data);
		} else if (data instanceof View.OnClickListener) {
			view.setOnClickListener((View.OnClickListener) data);
		} else {
			// let the adapter bind other values itself
			result = false;
		}
		return result;
	}
}
