/*
 * Static helpers for the phone's network identity. The constructor must run before any static
 * method, because it fills the shared TelephonyManager and WifiManager those methods read; it also
 * starts a SiteChecker thread. getNetworkInfo first connects to probeHost:probePort and builds its
 * "&ip=...&submask=..." query fragment only when that connection succeeds.
 */
package com.torvitor.LiveShow.stream;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class MobileInfo {
	private static TelephonyManager telephonyManager = null;
	private static WifiManager wifiManager = null;	
	// the host whose answer tells that the network works
	public static String probeHost = "203.0.113.70";
	public static int probePort = 10080;
	// the camera server's name, tried once at start
	public static String siteHost = "www.camserver.example";
	public static int sitePort = 80;

	public MobileInfo(Context context) 
	{
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}
		startSiteCheck();
	}
	public static String getMacAddress(){
		
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// A null MAC address falls through to "".
		String mac = (wifiInfo.getMacAddress() != "" && wifiInfo.getMacAddress() != null) ? wifiInfo.getMacAddress() : "" ;
		
		return mac;
	}
	public static String getPhoneNumber(){
		
		String username = null;
		String linNumber = telephonyManager.getLine1Number();

		if (linNumber != null && linNumber.length() > 0) {
			// from the first 1 on; a number without one is kept whole
			username = linNumber.substring(Math.max(0, linNumber.indexOf("1")));
			// "+886" is removed before "+86" because "+86" is its prefix; in the other order,
			// "+886..." would be left as "6...".
			username = username.replace("+886","");
			username = username.replace("+86","");
		}
		else
			username = "";
		
		return username;
	}
	// Returns the local address parameters only if the server can be reached, otherwise null.
	public static String getNetworkInfo()
	{		
		String msg = null;
		
		if (wifiManager.isWifiEnabled()) {
			DhcpInfo myDhcpInfo = wifiManager.getDhcpInfo();
			Socket socket = null;
			try {
				SocketAddress sockadd=new InetSocketAddress(probeHost, probePort);
				socket = new Socket();
				// A five-second connect timeout; a failed connect leaves msg null.
				socket.connect(sockadd, 5000);
				msg = "&ip=" + Formatter.formatIpAddress(myDhcpInfo.ipAddress) + "&submask="
						+ Formatter.formatIpAddress(myDhcpInfo.netmask);
				msg = msg.replace("/", "");
			} catch (Exception e) {
				Log.e("MobileInfoUtil",Log.getStackTraceString(e));
			}finally {
				if(socket != null){
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			}
		}
		else {
			Socket socket = null;
			try {
				SocketAddress sockadd=new InetSocketAddress(probeHost, probePort);
				socket = new Socket();
				socket.connect(sockadd, 5000);
				msg = "&ip=" + socket.getLocalAddress().toString() + "&submask="
						+ "255.255.255.0";
				// Removes the "/" that InetAddress.toString puts before the address text.
				msg = msg.replace("/", "");
			} catch (Exception e) {
				Log.e("MobileInfoUtil",Log.getStackTraceString(e));
			}finally {
				if(socket != null){
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		return msg;
	}
	/**
	 * Set by SiteChecker after its first attempt, so threads started by later MobileInfo instances
	 * return at once.
	 */
	static boolean siteChecked = false;
	
	void startSiteCheck(){
		Thread siteCheckThread = new Thread(new SiteChecker(this));
		siteCheckThread.start();
	}
}
