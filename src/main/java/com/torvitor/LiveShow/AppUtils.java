/*
 * Keeps app-wide state in static fields and offers small helpers: a timestamped capture path, hex
 * MD5 digests, a heartbeat request, a character-wise XOR transform and a heap check before image
 * work. The fields are shared directly, for example tab1Active written on tab changes and
 * appVersion shown on the settings screen.
 */
package com.torvitor.LiveShow;

import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import com.torvitor.LiveShow.stream.DateUtil;
import com.torvitor.LiveShow.stream.HttpUtil;
import com.torvitor.LiveShow.stream.UrlBuilder;

import java.io.File;
import java.security.MessageDigest;

/**
 * 基础功能类，该类包括应用所需要的基础功能的接口，包括一些配置参数
 */
public class AppUtils {
	
	public static int deviceIdLength = 10;
	
	public static int pendingId = -1;
	
	public static boolean gcmRegistered = false;
	
	public static String gcmToken = "";
	// user id: the MAC address, or the UserID stored by an earlier login
	public static String userId = "";
	public static String serverAddress = "203.0.113.1:80";
	
	public static String phoneNumber = "";
	
	public static String appVersion = "";

	/**
	 * 0 until assigned; the multi-view player area is sized from these.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	public static boolean tab1Active = true;
	public static String clientConnectNumber = "";

	public static String getCaptureFilePath()
	{
		String basePath = "";
		
		// Falls back to the download cache directory when external storage is not mounted, and the
		// folder is created if missing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{  
			basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else
		{
			basePath = Environment.getDownloadCacheDirectory().getAbsolutePath();
		}	
		
		basePath += "/DCIM/DareVideo/";
		String filePath = "";
		
		File dir = new File(basePath);
		if (!dir.isDirectory())
        {
			dir.mkdirs();
        }
    			
		filePath = basePath + DateUtil.currentTimestamp() + ".jpg";
	
		
		return filePath;
	}

	/**
	 * 计算MD5摘要
	 * @param message 待处理数据
	 * @return 十六进制摘要，出错时为空字符串
	 */
	public static String md5(String message) 
	{
	    String digest = "";
	    
	    try 
	    {
	    	MessageDigest md = MessageDigest.getInstance("MD5");
	    	char []temp = message.toCharArray();
	    	byte []bytes = new byte[temp.length];
	    	
	    	// Only each char's low 8 bits are kept.
	    	for(int i = 0; i < temp.length; i++)
	    		bytes[i] = (byte)temp[i];
	    	
	        byte[] b = md.digest(bytes);
	        
	        
	        StringBuffer buf = new StringBuffer();
	        for (int offset = 0; offset < b.length; offset++) 
	        {
	                int i = b[offset];
	                
	                // Signed bytes are shifted into 0..255 and padded to two hex digits: -1 gives
	                // ff and 10 gives 0a, so 16 bytes make 32 characters.
	                if(i<0) i+= 256;
	                	
	                if(i<16) 
	                	buf.append("0");
	                
	                buf.append(Integer.toHexString(i));
	        }
	        digest = buf.toString();
	    } 
	    catch (Exception e)
	    {
	    	Log.i("BasicActivity", Log.getStackTraceString(e));
	    }
	    
	    return digest;
	}
	
	/**
	 * 发送心跳包
	 * @param host 服务器地址
	 * @param phoneNumber 手机号
	 * @param deviceId 设备号
	 * @param sessionId 会话ID
	 * @return 0表示成功，1表示失败，2表示请求异常
	 */
	public static int sendHeartbeat(String host, String phoneNumber, String deviceId, String sessionId)
	{
	    // Stays 2 if building the URL or the request throws; a 15 second request whose reply
	    // contains OK gives 0, any other reply 1.
	    int result = 2;
	    
	    try 
	    {
	    	String url = UrlBuilder.buildAppRoUrl(host, phoneNumber, deviceId, AppUtils.md5(sessionId));
	    	
	    	result = HttpUtil.httpGetText(url, null ,15*1000).indexOf("OK") >= 0 ? 0 : 1;
	    }
	    catch (Exception e)
	    {
	    	// 请求异常时返回2
	    }
	    
	    return result;
	}
	
	/**
	 * 文字加密方法
	 * @param message
	 * @return 逐字符异或后的结果，输入为null时返回空字符串
	 */
	public static String xorTransform(String message)
	{
		if (message != null)
		{
			char []temp = message.toCharArray();
	    	
	    	// XOR with a fixed constant undoes itself, so applying this twice restores the input.
	    	for(int i = 0; i < temp.length; i++)
	    		temp[i] ^= 0x74;			
			
			return new String(temp);
		}
		else
			return "";
    	
	}
	
	/**
	 * 判断是否有足够的内存用于图像数据处理
	 * @param width 图像宽
	 * @param height 图像高
	 * @param bpp 图像字节数
	 * @return 内存足够时返回true
	 */
	public static boolean hasEnoughMemory(long width, long height, int bpp)
	{
		// Reserves 10 percent of the heap limit, at least 1 MiB; with a 64 MiB limit that is about
		// 6.4 MiB, and a 640x480 image at 4 bytes adds 1,228,800 bytes.
		long reservedSpace = (long)Math.max(1048576, Runtime.getRuntime().maxMemory() * 0.1);
		
		return (reservedSpace + (width * height * bpp) + Debug.getNativeHeapAllocatedSize()) < (Runtime.getRuntime().maxMemory());
	}
}
