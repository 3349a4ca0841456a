/*
 * Parses a comma-separated server reply: a third field of TRUE, in any case, sets enabled, any
 * other third field goes to info, and upnp anywhere sets upnp. A reply containing OK sets success
 * and takes host and port from the values after = in the first two fields.
 */
package com.torvitor.LiveShow;

/**
 * 服务器返回结果包装类
 */
public class ServerResponse {
	
	/**
	 * 返回内容是否包含OK
	 */
	public boolean success = false;
	
	/**
	 * 第三个字段不为TRUE时的附带信息
	 */
	public String info = "";
	
	/**
	 * 服务器返回内容，成功时为 主机:端口
	 */
	public String response = "";
	
	/**
	 * 服务器IP
	 */
	public String host;
	
	/**
	 * 服务器主机端口
	 */
	public int port;
	
	/**
	 * 第三个字段是否为TRUE
	 */
	public boolean enabled = false;
	
	/**
	 * 返回内容是否包含upnp
	 */
	public boolean upnp = false;
	
	/**
	 * 构造函数，传入服务器返回结果，自动转换为内部数据
	 * @param content
	 */
	public ServerResponse(String content)
	{
		if (content !=null) 
		{
			String []fields = content.split(",");
			if (fields.length > 2 && fields[2].equalsIgnoreCase("TRUE"))
				enabled = true;
			else if (fields.length > 2)
				info = fields[2];
			
			if (content.indexOf("upnp") >= 0)
				upnp = true;
			
			if (content.indexOf("OK") >= 0) 
			{
				success = true;
				
				String []items = content.split(",");
				// For h=cam,p=8080,TRUE,OK this yields response cam:8080, host cam and port 8080.
				String ipAndPort = items[0].split("=")[1] + ":" + items[1].split("=")[1];
				content = ipAndPort;
				host = ipAndPort.split(":")[0];
				port = Integer.parseInt(ipAndPort.split(":")[1]);
			}
			
			response = content;
		}
	}
}
