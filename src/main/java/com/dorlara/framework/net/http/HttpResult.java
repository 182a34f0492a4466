/*
 * Plain result holder for one server POST: success flag, response text, and last error message.
 */
package com.dorlara.framework.net.http;

public class HttpResult
{
	//是否调用成功
	public boolean Successful;
	//操作服务器后的返回结果
	public String ResultData;
	//最后一次错误的信息
	public String LastError;
}
