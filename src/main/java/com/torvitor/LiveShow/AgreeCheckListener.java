/*
 * Swaps the agree button's label as the agreement checkbox toggles: it reads as "continue" while
 * checked and as "close to leave" while unchecked.
 */
package com.torvitor.LiveShow;

import android.widget.CompoundButton;

class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AgreeServiceActivity activity;
	
	AgreeCheckListener(AgreeServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean ischecked) {
		if (ischecked) {
			activity.agreeButton.setText(R.string.txtAgreeContinue);
		}else {
			activity.agreeButton.setText(R.string.txtCloseToLeave);
		}
	}

}
