/*
 * Handles submit on the phone-number screen. A non-empty trimmed number is saved, and the app
 * moves on to ActivityMain.
 */
package com.torvitor.LiveShow;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class PhoneNumberSubmitListener  implements View.OnClickListener {

	PhoneNumberActivity activity;
	PhoneNumberSubmitListener(PhoneNumberActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		String phNo =  activity.phoneInput.getText().toString().trim();
		// Input of only spaces trims to empty. It shows the prompt toast and keeps this screen
		// open.
		if(phNo.length()>0)
		{

			AppUtils.phoneNumber = phNo;
			// Saved to memory and database before ActivityMain starts, so the next screen sees it.
			activity.settings.setMobileToken(phNo);
			Intent intent = new Intent();
			intent.setClass(activity, ActivityMain.class);
			activity.startActivity(intent);
			activity.finish();
		}
		else
		{
			String str = activity.getString(R.string.txtPhoneNoMsg);
			Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
		}
	}	

}
