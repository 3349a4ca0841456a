/*
 * Reads discovery replies from the DeviceSearcher's shared socket until the search is stopped or
 * marked done, checking both flags between receives. Each reply of at least 88 bytes becomes a
 * four-string record: a name, an IPv4 address, a two-byte value, and a device id fetched over HTTP
 * from that address. Records with a short or missing id are skipped, and the rest are added to the
 * shared list once per address. Errors other than a receive timeout close and reopen the socket.
 */
package com.torvitor.LiveShow.stream;

import com.torvitor.LiveShow.AppUtils;

import java.net.DatagramPacket;
import java.net.SocketTimeoutException;

class BroadcastReceiver extends Thread {
	final DeviceSearcher owner;
	BroadcastReceiver (DeviceSearcher o) {
		owner = o;
	}
	public void run () {
		while (!owner.stopped) {
			try {
				Thread.sleep(50);
                if (owner.searchDone)
                	break;
				// The buffer holds 88 bytes, so longer datagrams are cut to 88 and shorter ones
				// are rejected below.
				DatagramPacket receivePacket = new DatagramPacket(owner.receiveBuffer, owner.receiveBuffer.length);
				owner.socket.receive(receivePacket);
				byte [] data = receivePacket.getData();

				// ignore short packets
				if (receivePacket.getLength() < 88) {
				    // wait a moment and try again
				    Thread.sleep(500);
				    continue;
				}

				String [] devices = new String [4];
				devices[0] = "";
	    		// Only positive bytes are kept, which drops zero padding.
	    		for (int i = 48; i < 60; i++) {
	    			if (data[i] > 0)
	    				devices[0] += (char)data[i];
	    		}
	    		// Masking maps signed bytes to 0–255, e.g. -64 becomes "192".
	    		devices[1] = String.valueOf(data[20]&0xFF) + "."
	    		        + String.valueOf(data[21]&0xFF) + "." + String.valueOf(data[22]&0xFF) + "."
	    		        + String.valueOf(data[23] & 0xff);
	    		// Decimal digits of byte 84, followed by byte 85 only when it is positive: 1 and 2
	    		// give "12".
	    		devices[2] = String.valueOf(data[84]);
	    		if (data[85] > 0) {
	    			devices[2] += data[85];
	    		}
	    		try {
	    			String reply = HttpUtil.httpGetText ("http://" + devices[1] + "/vb.htm?getdeviceid", null, 3000);
	    			// Keeps the text after the first '=' without newlines; a null reply throws
	    			// here and the record is skipped.
	    			devices[3] = reply.substring(reply.indexOf("=") + 1).replace ("\n", "");
	    			devices[3] = devices[3].trim();
                    if (devices[3].length() <  AppUtils.deviceIdLength)
                        continue;
	    		} catch (Exception ex) {
	    			continue;
	    		}
	    		boolean found = false;
	    		// check to see if the device has already been found
	    		for (int i = 0; i < owner.foundDevices.size(); i++) {
	    			if (( (String []) owner.foundDevices.get(i) )[1].equals(devices[1])) {
	    				found = true;
	    				break;
	    			}
	    		}
	    		if (!found) {
	    			owner.foundDevices.add (devices);
	    		}
		    } catch (SocketTimeoutException ex) {
		    } catch (Exception e) {
                if (owner.socket != null) {
                    try {
                        owner.socket.disconnect();
                        owner.socket.close();
                    }catch(Exception ex){}
                }
                if (owner.socket != null) {
                    try {
                        owner.openSocket();
                    }catch(Exception ex){}
                }
		    }
		}
		if(owner.socket!=null) {
			owner.socket.disconnect();
			owner.socket.close();
		}
	}
}
