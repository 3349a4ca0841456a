/*
 * Sends the token registration request on a background thread. When the reply contains "OK"
 * anywhere, it records success in the store held by the owning handler, and otherwise it shows a
 * notice toast.
 */
package com.torvitor.LiveShow.remote;

import android.widget.Toast;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.stream.HttpUtil;

import java.io.IOException;

import org.apache.http.ParseException;

class TokenRegisterRunnable implements Runnable {
	private final String url;
	final CameraListLoadHandler owner;

	TokenRegisterRunnable(CameraListLoadHandler owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			String responseText = HttpUtil.httpGetText(this.url, null, 5000);
			if (responseText != null && responseText.indexOf("OK") >= 0) {
				// 只要註冊成功過一次後，就不要再註冊了，所以設定為1
				owner.store.setUserSeq("1");
			} else {
				CameraListTabActivity.showToastRes(owner.activity, R.string.msgRegTokenNotify, Toast.LENGTH_LONG);
			}
		} catch (ParseException e) {
			// Network and parse failures are only printed, with no toast and no change to the user
			// sequence, so a later load can try again.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
