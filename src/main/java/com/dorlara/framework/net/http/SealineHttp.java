package com.dorlara.framework.net.http;

import android.text.TextUtils;

import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.util.SealineException;
import com.dorlara.framework.util.SealineJson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Client for one server URL. Every call posts a form with a numeric type field and blocks until
 * the reply arrives or a timeout fires. The connect timeout defaults to 5000 ms and the read
 * timeout to 7000 ms.
 */
public class SealineHttp
{

	//服务URL
	private String m_strUrl = "";

	//连接超时(单位毫秒)
	private int m_nTcpTimeOut = 5000;
	//网络超时(单位毫秒)
	private int m_nHttpTimeOut = 7000;

	/**
	 * 默认构造
	 */
	public SealineHttp()
	{

	}

	/***
	 * 构造
	 * @param strUrl 服务URL
	 */
	public SealineHttp(String strUrl)
	{
		m_strUrl = strUrl;
	}

	/**
	 * 构造
	 * @param strUrl 服务URL
	 * @param nTcpTimeOut 连接超时(单位毫秒)
	 * @param nHttpTimeOut 网络超时(单位毫秒)
	 */
	public SealineHttp(String strUrl, int nTcpTimeOut, int nHttpTimeOut)
	{
		// The timeouts are in milliseconds and are passed unchanged to HttpConnectionParams on
		// each post.
		m_strUrl = strUrl;
		m_nTcpTimeOut = nTcpTimeOut;
		m_nHttpTimeOut = nHttpTimeOut;
	}

	/**
	 * 取得链接的URL
	 */
	public String getUrl()
	{
		return m_strUrl;
	}

	/**
	 * 设置链接的URL
	 * @param strUrl URL地址
	 */
	public void setUrl(String strUrl)
	{
		m_strUrl = strUrl;
	}

	/**
	 * 取得TCP连接超时数
	 */
	public int getTcpTimeOut()
	{
		return m_nTcpTimeOut;
	}

	/**
	 * 设置TCP连接超时数
	 * @param nTcpTimeOut TCP连接超时(单位毫秒)
	 */
	public void setTcpTimeOut(int nTcpTimeOut)
	{
		m_nTcpTimeOut = nTcpTimeOut;
	}

	/**
	 * 取得HTTP连接超时数
	 */
	public int getHttpTimeOut()
	{
		return m_nHttpTimeOut;
	}

	/**
	 * 设置HTTP连接超时数
	 * @param nHttpTimeOut HTTP连接超时(单位毫秒)
	 */
	public void setHttpTimeOut(int nHttpTimeOut)
	{
		m_nHttpTimeOut = nHttpTimeOut;
	}

	/**
	 * 取得服务器Int值
	 * @param strSection 节
	 * @param strKey 键
	 * @param nDefault 取不到值是的默认值
	 */
	public int getServerInt(String strSection, String strKey, int nDefault)
	{
		return getServerInt(null, strSection, strKey, nDefault);
	}

	/**
	 * 取得服务器Int值
	 * @param strStyle 风格名
	 * @param strSection 节
	 * @param strKey 键
	 * @param nDefault 取不到值是的默认值
	 */
	public int getServerInt(String strStyle, String strSection, String strKey, int nDefault)
	{
		String strResult = getServerString(strStyle, strSection, strKey, null, null);

		try
		{
			// A failed request gives null. Integer.parseInt(null) throws NumberFormatException, so
			// that case falls back to nDefault just like a non-numeric reply.
			nDefault = Integer.parseInt(strResult);
		}
		catch(NumberFormatException e)
		{
		}
		return nDefault;
	}


	/**
	 * 取得服务器Int值
	 * @param strSql 指定SQL
	 * @param nDefault 取不到值是的默认值
	 */
	public int getServerIntBySql(String strSql, int nDefault)
	{
		return getServerIntBySql(null, strSql, nDefault);
	}


	/**
	 * 取得服务器Int值
	 * @param strStyle 风格名
	 * @param strSql 指定SQL
	 * @param nDefault 取不到值是的默认值
	 */
	public int getServerIntBySql(String strStyle, String strSql, int nDefault)
	{
		String strResult = getServerStringBySql(strStyle, strSql, null, null);

		try
		{
			nDefault = Integer.parseInt(strResult);
		}
		catch(NumberFormatException e)
		{
		}
		return nDefault;
	}


	/**
	 * 取得服务器Double值
	 * @param strSection 节
	 * @param strKey 键
	 * @param dbDefault 取不到值是的默认值
	 */
	public double getServerDouble(String strSection, String strKey, double dbDefault)
	{
		return getServerDouble(null, strSection, strKey, dbDefault);
	}


	/**
	 * 取得服务器Double值
	 * @param strStyle 风格名称
	 * @param strSection 节
	 * @param strKey 键
	 * @param dbDefault 取不到值是的默认值
	 */
	public double getServerDouble(String strStyle, String strSection, String strKey, double dbDefault)
	{
		String strResult = getServerString(strStyle, strSection, strKey, null, null);

		try
		{
			// Double.parseDouble throws NullPointerException rather than NumberFormatException on
			// null, so a failed request has to be screened out here to fall back to dbDefault.
			if(strResult != null)
				dbDefault = Double.parseDouble(strResult);
		}
		catch(NumberFormatException e)
		{
		}
		return dbDefault;
	}


	/**
	 * 取得服务器Double值
	 * @param strSql 指定SQL
	 * @param dbDefault 取不到值是的默认值
	 */
	public double getServerDoubleBySql(String strSql, double dbDefault)
	{
		return getServerDoubleBySql(null, strSql, dbDefault);
	}


	/**
	 * 取得服务器Double值
	 * @param strStyle 风格名称
	 * @param strSql 指定SQL
	 * @param dbDefault 取不到值是的默认值
	 */
	public double getServerDoubleBySql(String strStyle, String strSql, double dbDefault)
	{
		String strResult = getServerStringBySql(strStyle, strSql ,null, null);

		try
		{
			if(strResult != null)
				dbDefault = Double.parseDouble(strResult);
		}
		catch(NumberFormatException e)
		{
		}
		return dbDefault;
	}


	/**
	 * 取得服务器字串值
	 * @param strStyle 风格名称
	 * @param strSection 节
	 * @param strKey 键
     * @param map 辅助数据
     * @param dataSet 辅助数据集
	 */
	public String getServerString(String strStyle, String strSection, String strKey, Map<String, String> map, DataSet dataSet)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "1"));
		// style is posted only when it is non-empty, so null and "" both leave it out. The type
		// value selects the server operation.
		if(!TextUtils.isEmpty(strStyle))
			params.add(new BasicNameValuePair("style", strStyle));

		params.add(new BasicNameValuePair("section", strSection));
		params.add(new BasicNameValuePair("key", strKey));

		// The optional map and DataSet travel as JSON text in tagmap and tagset. A null argument
		// leaves that field out.
		if(map!=null)
			params.add(new BasicNameValuePair("tagmap", SealineJson.mapToJson(map).toString()));

		if(dataSet!=null)
			params.add(new BasicNameValuePair("tagset", SealineJson.dataSetToJson(dataSet).toString()));

		HttpResult result = postDataToServer(params);
		// Any failure, including a non-200 status, gives null rather than the status code text.
		if(result!=null && result.Successful)
			return result.ResultData;
		else
			return null;
	}


	/**
	 * 取得服务器字串值
	 * @param strSection 节
	 * @param strKey 键
	 */
	public String getServerString(String strSection, String strKey)
	{
		return getServerString(null, strSection, strKey, null, null);
	}


	/**
	 * 取得服务器字串值
	 * @param strSql 指定SQL
	 */
	public String getServerStringBySql(String strSql)
	{
		return getServerStringBySql(null, strSql, null, null);
	}


	/**
	 * 取得服务器字串值
     * @param strStyle 风格名称
	 * @param strSql 指定SQL
     * @param map 辅助数据
     * @param dataSet 辅助数据集
	 */
	public String getServerStringBySql(String strStyle, String strSql, Map<String, String> map, DataSet dataSet)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "11"));
		if(!TextUtils.isEmpty(strStyle))
			params.add(new BasicNameValuePair("style", strStyle));

		params.add(new BasicNameValuePair("sql", strSql));

		if(map!=null)
			params.add(new BasicNameValuePair("tagmap", SealineJson.mapToJson(map).toString()));

		if(dataSet!=null)
			params.add(new BasicNameValuePair("tagset", SealineJson.dataSetToJson(dataSet).toString()));

		HttpResult result = postDataToServer(params);
		if(result!=null && result.Successful)
			return result.ResultData;
		else
			return null;
	}


	/**
     * 取得服务器Map
	 * @param strSection 节
	 * @param strKey 键
	 */
	public HashMap<String, String> getServerMap(String strSection, String strKey)
	{
		return getServerMap(null, strSection, strKey, null, null);
	}


	/**
     * 取得服务器Map
     * @param strStyle 风格名称
	 * @param strSection 节
	 * @param strKey 键
     * @param map 辅助数据
     * @param dataSet 辅助数据集
	 */
	public HashMap<String, String> getServerMap(String strStyle, String strSection, String strKey, Map<String, String> map, DataSet dataSet)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "4"));
		if(!TextUtils.isEmpty(strStyle))
			params.add(new BasicNameValuePair("style", strStyle));

		params.add(new BasicNameValuePair("section", strSection));
		params.add(new BasicNameValuePair("key", strKey));

		if(map!=null)
			params.add(new BasicNameValuePair("tagmap", SealineJson.mapToJson(map).toString()));

		if(dataSet!=null)
			params.add(new BasicNameValuePair("tagset", SealineJson.dataSetToJson(dataSet).toString()));

		HttpResult result = postDataToServer(params);
		if(result!=null && result.Successful)
			return SealineJson.jSonToMap(result.ResultData);
		else
			return null;
	}


	/**
     * 取得服务器Map
     * @param strStyle 风格名称
	 * @param strSql 指定SQL
     * @param map 辅助数据
     * @param dataSet 辅助数据集
	 */
	public HashMap<String, String> getServerMapBySql(String strStyle, String strSql, Map<String, String> map, DataSet dataSet)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "14"));
		if(!TextUtils.isEmpty(strStyle))
			params.add(new BasicNameValuePair("style", strStyle));

		params.add(new BasicNameValuePair("sql", strSql));

		if(map!=null)
			params.add(new BasicNameValuePair("tagmap", SealineJson.mapToJson(map).toString()));

		if(dataSet!=null)
			params.add(new BasicNameValuePair("tagset", SealineJson.dataSetToJson(dataSet).toString()));

		HttpResult result = postDataToServer(params);
		if(result!=null && result.Successful)
		{
			// An empty body returns null rather than being parsed as JSON.
			if(TextUtils.isEmpty(result.ResultData))
				return null;

			return SealineJson.jSonToMap(result.ResultData);
		}
		else
			return null;
	}


	/**
     * 取得服务器Map
	 * @param strSql 指定SQL
	 */
	public HashMap<String, String> getServerMapBySql(String strSql)
	{
		return getServerMapBySql(null, strSql, null, null);
	}


	/**
     * 取得服务器DataSet
	 * @param strSection 节
	 * @param strKey 键
	 */
	public DataSet getServerDataSet(String strSection, String strKey)
	{
		return getServerDataSet(null, strSection, strKey, null, null);
	}


	/**
     * 取得服务器DataSet
     * @param strStyle 风格名称
	 * @param strSection 节
	 * @param strKey 键
     * @param map 辅助数据
     * @param dataSet 辅助数据集
	 */
	public DataSet getServerDataSet(String strStyle, String strSection, String strKey, Map<String, String> map, DataSet dataSet)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "2"));
		if(!TextUtils.isEmpty(strStyle))
			params.add(new BasicNameValuePair("style", strStyle));

		params.add(new BasicNameValuePair("section", strSection));
		params.add(new BasicNameValuePair("key", strKey));

		if(map!=null)
			params.add(new BasicNameValuePair("tagmap", SealineJson.mapToJson(map).toString()));

		if(dataSet!=null)
			params.add(new BasicNameValuePair("tagset", SealineJson.dataSetToJson(dataSet).toString()));

		HttpResult result = postDataToServer(params);
		// An empty reply yields null, while a failed request yields a DataSet named
		// "NetworkError", so callers can tell the two cases apart.
		if(result!=null && result.Successful)
		{
			if(TextUtils.isEmpty(result.ResultData))
				return null;	
			else
				return SealineJson.jSonToDataSet(result.ResultData);
		}
		else
			return new DataSet("NetworkError");
	}

	/**
     * 取得服务器DataSet
	 * @param strDataSetName 数据集名称
	 * @param someSql 查询语句
	 */
	public DataSet getServerDataSetBySql(String strDataSetName, Map<String, String> someSql)
	{
		return getServerDataSetBySql(null, strDataSetName, someSql, null, null);
	}
	

	/**
     * 取得服务器DataSet
     * @param strStyle 风格名称
	 * @param strDataSetName 数据集名称
	 * @param someSql 查询语句
     * @param map 辅助数据
     * @param dataSet 辅助数据集
	 */
	public DataSet getServerDataSetBySql(String strStyle, String strDataSetName, Map<String, String> someSql, Map<String, String> map, DataSet dataSet)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "12"));
		if(!TextUtils.isEmpty(strStyle))
			params.add(new BasicNameValuePair("style", strStyle));

		// count is the number of query entries; for example, two entries send count=2. Each entry
		// is then posted with its own key as the field name, and someSql must not be null.
		params.add(new BasicNameValuePair("count", String.valueOf(someSql.size())));

		params.add(new BasicNameValuePair("set", strDataSetName));
	
		for(Map.Entry<String, String> item : someSql.entrySet())
			params.add(new BasicNameValuePair(item.getKey(), item.getValue()));

		if(map!=null)
			params.add(new BasicNameValuePair("tagmap", SealineJson.mapToJson(map).toString()));

		if(dataSet!=null)
			params.add(new BasicNameValuePair("tagset", SealineJson.dataSetToJson(dataSet).toString()));

		HttpResult result = postDataToServer(params);
		// Unlike getServerDataSet, a failed request returns null here, not a named DataSet.
		if(result!=null && result.Successful)
			return SealineJson.jSonToDataSet(result.ResultData);
		else
			return null;	
	}
	
	/**
	 * 向服务器发送数据
	 * @param strSection 节
	 * @param strKey 键
	 * @param strValue 值
	 * @return Sql语句受影响的记录数;-1表示操作异常,应重新操作[网络错误]
	 */
	public int sendToServer(String strSection, String strKey, String strValue)
	{
		return sendToServer(null, strSection, strKey, strValue, null, null);
	}

	/**
	 * 向服务器发送数据
     * @param strStyle 风格
	 * @param strSection 节
	 * @param strKey 键
	 * @param strValue 值
     * @param map 辅助数据
     * @param dataSet 辅助数据集
	 * @return Sql语句受影响的记录数;-1表示操作异常,应重新操作[网络错误]
	 */
	public int sendToServer(String strStyle, String strSection, String strKey, String strValue, Map<String, String> map, DataSet dataSet)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "3"));
		if(!TextUtils.isEmpty(strStyle))
			params.add(new BasicNameValuePair("style", strStyle));

		params.add(new BasicNameValuePair("section", strSection));
		params.add(new BasicNameValuePair("key", strKey));
		params.add(new BasicNameValuePair("value", strValue));

		if(map!=null)
			params.add(new BasicNameValuePair("tagmap", SealineJson.mapToJson(map).toString()));

		if(dataSet!=null)
			params.add(new BasicNameValuePair("tagset", SealineJson.dataSetToJson(dataSet).toString()));

		HttpResult result = postDataToServer(params);
		// This stays -1 when the request fails or the reply is not an integer, so -1 covers both
		// network failure and a non-numeric reply.
		int nEffect = -1;
		if(result!=null && result.Successful)
		{
			try
			{
				nEffect = Integer.parseInt(result.ResultData);
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}

		return nEffect;
	}

	/**
	 * 向服务器发送Sql
	 * @param strSql sql语句
	 * @return Sql语句受影响的记录数;-1表示操作异常,应重新操作[网络错误]
	 */
	public int sendSqlToServer(String strSql)
	{
		return sendSqlToServer(null, strSql, null, null);
	}


	/**
	 * 向服务器发送Sql
     * @param strStyle 风格名称
	 * @param strSql sql语句
     * @param map 辅助数据
     * @param dataSet 辅助数据集
	 * @return Sql语句受影响的记录数;-1表示操作异常,应重新操作[网络错误]
	 */
	public int sendSqlToServer(String strStyle, String strSql, Map<String, String> map, DataSet dataSet)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "13"));
		if(!TextUtils.isEmpty(strStyle))
			params.add(new BasicNameValuePair("style", strStyle));

		params.add(new BasicNameValuePair("sql", strSql));

		// Like the other calls, the optional map and DataSet travel as JSON in tagmap and tagset.
		if(map!=null)
			params.add(new BasicNameValuePair("tagmap", SealineJson.mapToJson(map).toString()));

		if(dataSet!=null)
			params.add(new BasicNameValuePair("tagset", SealineJson.dataSetToJson(dataSet).toString()));

		HttpResult result = postDataToServer(params);
		// As in sendToServer, -1 covers both a failed request and a non-numeric reply.
		int nEffect = -1;
		if(result!=null && result.Successful)
		{
			try
			{
				nEffect = Integer.parseInt(result.ResultData);
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}

		return nEffect;
	}


	/// <summary>
	/// 向服务器发送自定义数据
	/// </summary>
	/// <param name="nType">自定义参数</param>
	/// <param name="otherParams">辅助数据</param>
	/// <remarks>
	/// nType 的范围仅限大于500
	/// </remarks>
	/// <remarks>
	/// 辅助数据的 不支持 style、type、tagmap、tagset作为key名
	/// </remarks>
	/// <returns>服务器结果</returns>
	public HttpResult customPostToServer(int nType, Map<String, String> otherParams)
	{
		return customPostToServer(nType, null, otherParams);
	}


	/// <summary>
	/// 向服务器发送自定义数据
	/// </summary>
	/// <param name="nType">自定义参数</param>
    /// <param name="strStyle">风格</param>
	/// <param name="otherParams">辅助数据</param>
	/// <remarks>
	/// nType 的范围仅限大于500
	/// </remarks>
	/// <remarks>
	/// 辅助数据的 不支持 style、type、tagmap、tagset作为key名
	/// </remarks>
	/// <returns>服务器结果</returns>
	public HttpResult customPostToServer(int nType, String strStyle, Map<String, String> otherParams)
	{
		// Any nType of 500 or less throws before a request is built. The fixed calls in this class
		// use 1, 2, 3, 4, 11, 12, 13 and 14.
		if(nType <= 500)
			throw new SealineException("用户自定义数据type必须大于500");

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", String.valueOf(nType)));
		if(!TextUtils.isEmpty(strStyle))
			params.add(new BasicNameValuePair("style", strStyle));

		for(Map.Entry<String, String> item : otherParams.entrySet())
		{
			// The key names are compared ignoring case, so "Type" or "TAGSET" are rejected as
			// well. Any rejected key throws before a request is sent. otherParams must not be
			// null.
			if("style".equalsIgnoreCase(item.getKey()) || "type".equalsIgnoreCase(item.getKey()) ||
			   "tagmap".equalsIgnoreCase(item.getKey()) || "tagset".equalsIgnoreCase(item.getKey()))
				throw new SealineException("不能使用style、type、tagmap、tagset作为键名");

			params.add(new BasicNameValuePair(item.getKey(), item.getValue()));
		}

		// The reply is returned as-is. Successful, ResultData and LastError follow the same rules
		// as in the fixed calls.
		return postDataToServer(params);
	}

	/**
	 * 向服务器发送数据
	 * @param postParams 请求实体
	 * @return 执行结果
	 */
	private HttpResult postDataToServer(ArrayList<NameValuePair> postParams)
	{
		HashMap<String, String> postHeaders = new HashMap<String, String>();
		postHeaders.put("Accept-Language", "zh-CN,zh;q=0.8");
		// This header declares UTF-8, matching the encoding given to UrlEncodedFormEntity for the
		// form body.
		postHeaders.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		return postDataToServer(postHeaders, postParams);
	}


	/**
	 * 向服务器发送数据
	 * @param postHeaders 请求头
	 * @param postParams 请求实体
	 * @return 执行结果
	 */
	private HttpResult postDataToServer(HashMap<String, String> postHeaders, ArrayList<NameValuePair> postParams)
	{
		// This is checked on every post, so an instance made with the default constructor needs
		// setUrl before use. Both null and "" throw.
		if(TextUtils.isEmpty(m_strUrl))
			throw new SealineException("URL不能为空");

		// This pair is appended to the caller's list, changing it in place. Every public method
		// builds a fresh list for each call, so the pair is never added twice.
		postParams.add(new BasicNameValuePair("ccip","2"));
		HttpResult ret = new HttpResult();
		ret.Successful = false;
		ret.ResultData = "";

		//客户端
		HttpParams httpParameters = new BasicHttpParams();
		// The connection timeout bounds the TCP connect. The socket timeout bounds each wait for
		// data, so a slow but steady reply can run past m_nHttpTimeOut in total.
		HttpConnectionParams.setConnectionTimeout(httpParameters, m_nTcpTimeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, m_nHttpTimeOut);
		// A new client is built on each call, so no connection is reused between requests.
		HttpClient theHttpClient = new DefaultHttpClient(httpParameters);
		HttpPost theHttpPost = new HttpPost(m_strUrl);

		for(String strKey : postHeaders.keySet())
			theHttpPost.addHeader(strKey, postHeaders.get(strKey));
		
		// Every IOException subclass caught below must stay ahead of the IOException catch, or the
		// code no longer compiles. The two timeout catches are siblings, so their order between
		// them does not matter.
		try
		{
			HttpEntity theHttpEntity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);
			theHttpPost.setEntity(theHttpEntity);
			
			//执行
			HttpResponse theHttpResponse = theHttpClient.execute(theHttpPost);

			int nStatusCode = theHttpResponse.getStatusLine().getStatusCode();
			if(nStatusCode == HttpStatus.SC_OK)
			{
				// Only a 200 reply marks the result Successful and keeps the body text.
				HttpEntity resultEntity = theHttpResponse.getEntity();
				InputStream iStream = resultEntity.getContent();
				InputStreamReader iStreamReader = new InputStreamReader(iStream);
				char[] szBuf = new char[100];
				int nLen;
				// read returns -1 at end of stream, which ends the loop. The body must be read in
				// full here, because the finally block shuts the client down before the caller
				// sees the result.
				while((nLen = iStreamReader.read(szBuf)) > 0)
					ret.ResultData += String.valueOf(szBuf, 0,nLen);

				ret.Successful = true;
				return ret;
			}
			else
			{
				// A non-200 reply still returns an object, with ResultData and LastError both
				// holding the status code, for example "500".
				ret.ResultData = String.valueOf(nStatusCode);
				ret.Successful = false;
				ret.LastError = String.valueOf(nStatusCode);
				return ret;
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{	
			e.printStackTrace();
		}
		catch (ConnectTimeoutException e)
		{
			ret.LastError = "连接服务器超时,未能更新(TCP)";
			e.printStackTrace();
		}
		catch (SocketTimeoutException e)
		{
			ret.LastError = "连接服务器超时,未能更新(HTTP)";
			e.printStackTrace();
		}
		catch (HttpHostConnectException e)
		{
			ret.LastError = "连接服务器失败,未能更新(Refused)";
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Each call has its own client, so its connections are released here.
			theHttpClient.getConnectionManager().shutdown();
		}

		// This is reached only after an exception. Any partly read body is dropped here. LastError
		// is set only for the TCP timeout, the HTTP timeout and the refused connection; for every
		// other exception it stays null.
		ret.ResultData = "";
		ret.Successful = false;
		return ret;
	}
}
