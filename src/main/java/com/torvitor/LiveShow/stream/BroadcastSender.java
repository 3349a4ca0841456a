/*
 * Sends the four-byte query to the searcher's broadcast address and port every two seconds,
 * retryCount times or until the search is stopped. The finally block always sets searchDone, which
 * ends the receiver's loop and lets getDevices return results, and it signals the activity when
 * toasts are enabled.
 */
package com.torvitor.LiveShow.stream;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;

class BroadcastSender extends Thread {
	final DeviceSearcher owner;
	BroadcastSender (DeviceSearcher o) {
		owner = o;
	}
	public void run () {
		 try {
			 	int remaining = owner.retryCount;
				byte[] sendData = {0x55, -86, 0, 0};
		    	DatagramPacket sendPacket = new DatagramPacket (sendData, sendData.length,
		                                          InetAddress.getByName(DeviceSearcher.broadcastAddress), owner.port);
		    	while (remaining > 0 && !owner.stopped) {
		    		try {
		    			owner.socket.send(sendPacket);
		    		} catch (Exception e) {
		    			owner.socket.disconnect();
		    			owner.socket.close();
		    		}
		    		Thread.sleep(2000);
		    		remaining--;
		    	}
		    } catch (Exception e) {
		    	Log.d("== LIVE SHOW DEBUG TAG ==", "Exception = " + e.toString());
		    } finally {
			    owner.searchDone = true;
		    	if(owner.showToast) owner.notifyActivity ();
		    }
	}
}
