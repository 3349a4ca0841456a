/*
 * Handles the row values SimpleAdapter can't show as text. Bitmaps go into ImageViews, and
 * OnClickListener values become click handlers, which also makes an ImageView target visible.
 * Every CheckBox is hidden. Any other case returns false, leaving the value to the adapter's
 * default binding.
 */
package com.torvitor.LiveShow.local;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

class BroadcastTabViewBinder implements SimpleAdapter.ViewBinder {
	final BroadcastTabHandler owner;

	BroadcastTabViewBinder(BroadcastTabHandler owner) {
		this.owner = owner;
	}

	/**
	 * The listener branch is tested before the CheckBox branch, so a CheckBox receiving a listener
	 * gets it as its click handler and stays visible.
	 */
	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean result = false;
		if (((view instanceof ImageView)) && ((data instanceof Bitmap))) {
			((ImageView) view).setImageBitmap((Bitmap) data);
			result = true;
		} else if ((data instanceof View.OnClickListener)) {
			view.setOnClickListener((View.OnClickListener) data);
			result = true;
			if ((view instanceof ImageView))
				view.setVisibility(View.VISIBLE);
		} else if ((view instanceof CheckBox)) {
			view.setVisibility(View.GONE);
			result = true;
		}

		return result;
	}
}
