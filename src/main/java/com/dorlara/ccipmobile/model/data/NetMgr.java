/*
 * Wraps each request to the mobile back end in one method: it fills a name-to-value parameter map,
 * sends it with the HTTP helper under a version code, a category and a command, and hands back the
 * reply as a DataSet, DataTable, string or int. Replies are read from shared static fields, and
 * some replies write back into them. Some calls go to a fixed service endpoint and the rest to
 * g_strPrivateURL, which must already be set. checkUser and login fill the user, enterprise,
 * permission and module fields that most later requests put into their parameters, so they must
 * succeed first.
 */
package com.dorlara.ccipmobile.model.data;

import android.content.Context;

import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.ccipmobile.ui.control.SleEditFlag;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.net.http.SealineHttp;
import com.dorlara.framework.util.SealineDateTime;

import java.util.HashMap;
import java.util.Map;

public class NetMgr {
	/**
	 * Stored by the constructor; none of the request methods below read it.
	 */
	private Context m_context = null;
	
	public NetMgr(Context context) {
		m_context = context;
	}

	/**
	 * Asks the fixed endpoint for the company's private service address and returns the server's
	 * string reply unchanged, whatever the helper yields on failure.
	 */
	public String getPrivateUrl(String strCompanyName, String strCompanyCode) {
		HashMap<String,String> nvp = new HashMap<String,String>(2);
		nvp.put("企业名称", strCompanyName);
		nvp.put("企业代码", strCompanyCode);

		SealineHttp http = new SealineHttp("https://mobile.example:9080/MobileServices.ashx");
		return http.getServerString(SealinePublic.g_strVersionCode,"系统","企业认证",nvp,null);
	}
	
	/**
	 * checkUser can produce NetworkError, Successful, NotAuthored, AuthorNotEnough and
	 * SoftwareTimeout. login can produce NetworkError, PasswordError, UnknownError and Successful.
	 */
	public enum LoginResult
	{
		NetworkError,
		Successful,
		NotExist,
		PasswordError,
		NotAuthored,
		AuthorNotEnough,
		SoftwareTimeout,
		UnknownError,
	}
	
 	/**
 	 * Checks the device and user against the fixed endpoint. The status comes back as the name of
 	 * the returned DataSet, not as table data. The result also refreshes the shared permission
 	 * tables as a side effect.
 	 */
 	public LoginResult checkUser(String strUserName) {
		// This default is always overwritten by the branch chain below, so every path sets the
		// result explicitly.
		LoginResult result = LoginResult.Successful;
		
		HashMap<String,String> nvp = new HashMap<String,String>();
		nvp.put("企业代码", SealinePublic.g_strCompanyCode);
		nvp.put("用户类型",SealinePublic.g_strUserType);
		nvp.put("用户名称", strUserName);
		nvp.put("设备编号", SealinePublic.g_strDeviceID);
		SealineHttp netMgr = new SealineHttp("https://mobile.example:9080/MobileServices.ashx");
		String strResult = null;
		DataSet dsResult = netMgr.getServerDataSet(SealinePublic.g_strVersionCode,"系统","用户认证",nvp,null);
		if (dsResult != null) {
			// The server puts its status code in the DataSet name. A null reply leaves strResult
			// null, which the chain below reports as NetworkError.
			strResult = dsResult.getName();
			if (dsResult.getTables().getCount() > 0) {
				// Permissions change only when the reply has at least one table. A reply without
				// tables keeps the previous g_dtUserPower.
				SealinePublic.g_dtAppPower = dsResult.getTables().get("Power");
				// Merging needs both tables. If either is missing, the user permissions are reset
				// to an empty table, even when the server sent a Power table.
				if (null!=SealinePublic.g_dtAppPower && null!=SealinePublic.g_dtUserPower){
					//合并权限并返回合并后的权限数组
					SealinePublic.g_dtUserPower = DataTable.getMergeDataTable(SealinePublic.g_dtAppPower,SealinePublic.g_dtUserPower);
				}else{
					SealinePublic.g_dtUserPower = new DataTable("权限");
				}
			}
		}
		
		if (strResult == null) {
			result = LoginResult.NetworkError;
		}
		else if("ok".equalsIgnoreCase(strResult)) {
			result = LoginResult.Successful;
		}
		else if (strResult.length() > 3 && strResult.substring(0,3).equalsIgnoreCase("ok-")) {
			SealinePublic.g_nLastDays = Integer.parseInt(strResult.substring(3));
			result = LoginResult.Successful;
		}
		else if("10000".equals(strResult)) {
			result = LoginResult.NotAuthored;
		}
		else if("10001".equals(strResult)) {
			result = LoginResult.NotAuthored;
		}
		else if("10002".equals(strResult)) {
			result = LoginResult.AuthorNotEnough;
		}
		else if("10003".equals(strResult)) {
			result = LoginResult.SoftwareTimeout;
		}
		else {
			result = LoginResult.NotAuthored;
		}
		
		return result;
	}
	
	
	
	/**
	 * Logs in against g_strPrivateURL. On success it fills the user and enterprise fields and the
	 * module and button tables that later requests and screens use.
	 */
	public LoginResult login(String strUserName,String strPassword,String strEnterprise) {		
		LoginResult result;
		
		HashMap<String,String> nvp = new HashMap<String,String>(2);
		nvp.put("用户名称", strUserName);
		nvp.put("用户密码", strPassword);
		nvp.put("企业名称", strEnterprise);
		
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		DataSet dsResult = http.getServerDataSet(SealinePublic.g_strVersionCode,"系统","登录",nvp,null);
		
	 
		// The order of checks matters. A null reply, or a reply without tables whose name is
		// "NetworkError" or "PasswordError", ends here before any table is read. A reply with no
		// tables and any other name falls into the else branch, where getAt(0) is reached.
		if( dsResult==null )
			result = LoginResult.NetworkError;
		
		else if( dsResult.getTables().getCount()==0 && dsResult.getName().equals("NetworkError"))
			result = LoginResult.NetworkError;
		
		else if( dsResult.getTables().getCount()==0 && dsResult.getName().equals("PasswordError"))
			result = LoginResult.PasswordError;
		
		else{
			// The first table holds the user's identity row. It must be read before it is removed
			// below.
			DataTable dtUserStyle = dsResult.getTables().getAt(0);
			if(dtUserStyle==null)
			{
				result = LoginResult.UnknownError;
			}
			
			else if(dtUserStyle.getRows().getCount()<1)
			{
				result = LoginResult.UnknownError;
			}
			else {
			
			DataRow dr = dtUserStyle.getRows().getAt(0);
			
			// Numeric columns are cast to Double and then truncated to int. A column delivered as
			// any other type throws ClassCastException.
			SealinePublic.g_nUserId 		 = ((Double)dr.getValue("USER_ID")).intValue();
			SealinePublic.g_strUserName 	 = dr.getValue("USER_NAME").toString(); 
			SealinePublic.g_nEnterpriseID	 = ((Double)dr.getValue("ENTERPRISE_ID")).intValue();
			SealinePublic.g_strEnterpriseName= dr.getValue("ENTERPRISE_NAME").toString();
			// Later requests send g_nCompanyID as 企业ID, so after login it always equals the
			// enterprise ID.
			SealinePublic.g_nCompanyID		 = SealinePublic.g_nEnterpriseID;
			
			// Once the identity table is dropped, the rest of the reply is kept as a whole. The
			// report and chart fields point to the same DataSet object, so a change made through
			// one is seen through the other.
			dsResult.getTables().removeAt(0);	
			SealinePublic.g_dsUserReport = dsResult;
			SealinePublic.g_dsUserChart = dsResult;
			// The tables are looked up by name. If a table is missing, the lookup result depends
			// on the dataset library.
			SealinePublic.g_dtModule = dsResult.getTables().get("module");
			SealinePublic.g_dtButton = dsResult.getTables().get("button");
			
			result = LoginResult.Successful;
			
			}
		}
		
		return result;
	}


	
	/**
	 * Sends strValue under the 心跳/用户 command to the fixed endpoint with the device and user
	 * identity. It returns the helper's int result unchanged.
	 */
	public int DoCommand(String strValue) {
		SealineHttp http = new SealineHttp("https://mobile.example:9080/MobileServices.ashx");
			
		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put("企业代码", SealinePublic.g_strCompanyCode);
		hm.put("用户类型",SealinePublic.g_strUserType);
		hm.put("用户名称",SealinePublic.g_strUserName );
		hm.put("设备编号", SealinePublic.g_strDeviceID);
			
		return http.sendToServer(SealinePublic.g_strVersionCode,"心跳", "用户", strValue,hm,null);
	}
	
	/**
	 * Adds 组织ID to the caller's own map before sending, so where must be non-null and mutable, and
	 * the caller sees the added entry afterwards. Only the first table of the reply is returned. A
	 * null reply or a reply without tables gives null.
	 */
	public DataTable queryReport(String strReportName,Map<String,String> where) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		where.put("组织ID", String.valueOf(SealinePublic.g_nEnterpriseID)); 
		DataSet ds =  http.getServerDataSet(SealinePublic.g_strVersionCode,"报表",strReportName,where,null);
		
		if(ds==null || ds.getTables().getCount()<=0) {
			return null;
		}
		else {
			return ds.getTables().getAt(0);
		}
		 
	}
	
	/**
	 * Unlike queryReport, this leaves the caller's map untouched and returns the whole reply,
	 * which may be null.
	 */
	public DataSet queryChart(String strChartName,Map<String,String> where) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		return http.getServerDataSet(SealinePublic.g_strVersionCode,"图表",strChartName,where,null);
	} 
	

	/**
	 * Delegates with no date range.
	 */
	public DataTable queryApproval(String strName)
	{
		return queryApproval(strName, null, null);
	}
	
	/**
	 * Delegates with no list type and without the own-records-only flag.
	 */
	public DataTable queryApproval(String strName,SealineDateTime dateTimeBeg, SealineDateTime dateTimeEnd)
	{
		return queryApproval(strName, null, false,dateTimeBeg, dateTimeEnd);
	}
	
	/**
	 * Builds the list request from the logged-in user and company, and adds each optional filter
	 * only when it is given. The begin date is sent with 00:00:00 and the end date with 23:59:59,
	 * so a range that starts and ends on the same day covers that whole day. Returns the first
	 * table of the reply, or null.
	 */
	public DataTable queryApproval(String strName, String listType, boolean isOneself, SealineDateTime dateTimeBeg, SealineDateTime dateTimeEnd)
	{
		DataTable table = null;
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> nvp = new HashMap<String,String>(1);		
		nvp.put("用户ID",String.valueOf(SealinePublic.g_nUserId));
		nvp.put("用户名称",SealinePublic.g_strUserName);
		nvp.put("企业ID",String.valueOf(SealinePublic.g_nCompanyID));
		if (isOneself)
			nvp.put("只看自己", "1");
		if (listType != null)
			nvp.put("列表类型", listType);
		if (dateTimeBeg != null)
			nvp.put("开始时间", dateTimeBeg.toString("yyyy-MM-dd 00:00:00"));
		if (dateTimeEnd != null)
			nvp.put("结束时间", dateTimeEnd.toString("yyyy-MM-dd 23:59:59"));
			
		DataSet ds =  http.getServerDataSet(SealinePublic.g_strVersionCode,"列表",strName,nvp,null);
		
		if(ds!=null && ds.getTables().getCount()!=0) {
			table = ds.getTables().getAt(0);
		}
		
		return table;
	}
	
	/**
	 * The name of dsQuery is used as the query command, and the DataSet itself is sent as the
	 * request body, so dsQuery must be non-null.
	 */
	public DataSet queryBasicInfoDetail(DataSet dsQuery) {
		SealineHttp http = new SealineHttp("https://mobile.example:9080/MobileServices.ashx");
			
		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put("用户名称",SealinePublic.g_strUserName );
		hm.put("企业ID", String.valueOf(SealinePublic.g_nCompanyID));
		return http.getServerDataSet(SealinePublic.g_strVersionCode,"查询",dsQuery.getName(),hm,dsQuery);
	}
	
	/**
	 * Wraps the edited table in a DataSet named after the table and sends it with the edit flag.
	 * On success the server's status text arrives as the reply's name. If the reply is null, the
	 * fixed failure text 保存失败 is returned instead.
	 */
	public String saveEditData(DataTable dtEdit, SleEditFlag editFlag) {
		DataSet ds = new DataSet(dtEdit.getTableName());
		ds.getTables().add(dtEdit);

		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put("用户名称",SealinePublic.g_strUserName);
		hm.put("企业ID", String.valueOf(SealinePublic.g_nCompanyID));
		hm.put("操作员ID", String.valueOf(SealinePublic.g_nUserId));
		hm.put("Flag",editFlag.toString());
		
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		String strRet = "保存失败";
		DataSet result = http.getServerDataSet(SealinePublic.g_strVersionCode,"订单","编辑",hm,ds);
		if(result != null) {
			strRet = result.getName();
		}
		
		return strRet;
	}

	/**
	 * strIds is passed through as one string, so its format is left to the server. Returns the
	 * reply's name as a status, or the fixed text 删除失败 when the reply is null.
	 */
	public String deleteEditData(String strTableName,String strIds) {
		HashMap<String,String> hm = new HashMap<String,String>(2);
		hm.put("表名",strTableName);		
		hm.put("单据ID",strIds);
			
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);		
		DataSet result = http.getServerDataSet(SealinePublic.g_strVersionCode,"编辑","删除",hm,null);
		
		String strRet = "删除失败";
		if(result != null) {
			strRet = result.getName();
		}
		
		return strRet;
	}
	
	public DataSet getBillBrowserInfo(String strBillName,int nId) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(1);
		hm.put("单据ID", String.valueOf(nId));		
		
		return http.getServerDataSet(SealinePublic.g_strVersionCode,"浏览",strBillName,hm,null);
	}
	
	/**
	 * Always requests the BAR chart type for the given chart key, scoped to the logged-in
	 * enterprise.
	 */
	public DataSet getSeeBoardChart(String key) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put("组织ID", String.valueOf(SealinePublic.g_nEnterpriseID));
		hm.put("图表类型", "BAR");
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "图表", key, hm, null);
	}
	
	public DataSet getSeeBoardListData() {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put("组织ID", String.valueOf(SealinePublic.g_nEnterpriseID));
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "看板", "看板数据", hm, null);
	}
	
	public DataSet getMessageListData() {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put("用户ID", String.valueOf(SealinePublic.g_nUserId));
		hm.put("企业ID", String.valueOf(SealinePublic.g_nCompanyID));
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "消息", "列表", hm, null);
	}
	
	/**
	 * ids is sent as one string under 单据ID, to mark those messages as read for the current user.
	 */
	public DataSet setMessageState(String ids) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put("用户ID", String.valueOf(SealinePublic.g_nUserId));
		hm.put("企业ID", String.valueOf(SealinePublic.g_nCompanyID));
		hm.put("单据ID", ids);
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "消息", "已读", hm, null);
	}
	
	/**
	 * Unlike checkBill and dropApprovalBill, this goes to the fixed endpoint and also sends the
	 * logged-in user name alongside the explicit user ID.
	 */
	public DataSet approveBill(String strBill,int nBillId, int nUserId) {
		SealineHttp http = new SealineHttp("https://mobile.example:9080/MobileServices.ashx");
		
		HashMap<String,String> hm = new HashMap<String,String>(3);
		hm.put("单据类型", strBill);
		hm.put("单据ID", String.valueOf(nBillId));
		hm.put("用户ID", String.valueOf(nUserId));
		hm.put("用户名称",SealinePublic.g_strUserName );
		
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "审批", "审批", hm, null);
	}
	
	public DataSet checkBill(String strBill,int nBillId, int nUserId) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(3);
		hm.put("单据类型", strBill);
		hm.put("单据ID", String.valueOf(nBillId));
		hm.put("用户ID", String.valueOf(nUserId));
		
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "审批", "审核", hm, null);
	}
	
	public DataSet dropApprovalBill(String strBill,int nBillId, int nUserId) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(3);
		hm.put("单据类型", strBill);
		hm.put("单据ID", String.valueOf(nBillId));
		hm.put("用户ID", String.valueOf(nUserId));
		
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "审批", "弃审", hm, null);
	}
	
	/**
	 * Uses the same command as getNoticeDetail. Leaving out the ID parameter is the only
	 * difference, and a null map is passed.
	 */
	public DataSet getNoticeList() {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "更多", "公告",null,null);
	}
	
	/**
	 * Adding ID turns the 公告 command into a single-notice request.
	 */
	public DataSet getNoticeDetail(int nNoticeId) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(1);
		hm.put("ID", String.valueOf(nNoticeId));
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "更多", "公告", hm,null);
	}
	
	public DataSet modifyPassword(String strOldPassword,String strNewPassword) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(4);
		hm.put("用户ID", String.valueOf(SealinePublic.g_nUserId));
		hm.put("组织ID", String.valueOf(SealinePublic.g_nEnterpriseID));
		hm.put("原密码", strOldPassword);
		hm.put("新密码", strNewPassword);
		
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "更多", "修改密码",hm,null);
	}
	
	/**
	 * Uses the same command as getHelpDetail, without an ID.
	 */
	public DataSet getHelpList() {
		SealineHttp http = new SealineHttp("https://mobile.example:9080/MobileServices.ashx");

		return http.getServerDataSet(SealinePublic.g_strVersionCode, "更多", "使用帮助", null, null);
	}
	
	public DataSet getHelpDetail(int nHelpId) {
		SealineHttp http = new SealineHttp("https://mobile.example:9080/MobileServices.ashx");
		
		HashMap<String,String> hm = new HashMap<String,String>(1);
		hm.put("ID", String.valueOf(nHelpId)); 
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "更多", "使用帮助", hm, null);
	}
	
	/**
	 * The list and the detail use the same 问题反馈 command and differ only in the ID parameter. Both
	 * are scoped by company code, not by user.
	 */
	public DataSet getFeedBackList() {
		SealineHttp http = new SealineHttp("https://mobile.example:9080/MobileServices.ashx");
		
		HashMap<String,String> hm = new HashMap<String,String>(1);
		hm.put("企业代码", SealinePublic.g_strCompanyCode);			
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "更多", "问题反馈", hm,null);
	}
	
	public DataSet getFeedBackDetail(int nFeedBackId) {
		SealineHttp http = new SealineHttp("https://mobile.example:9080/MobileServices.ashx");
		
		HashMap<String,String> hm = new HashMap<String,String>(2);
		hm.put("ID", String.valueOf(nFeedBackId));
		hm.put("企业代码", SealinePublic.g_strCompanyCode);
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "更多", "问题反馈", hm,null);
	}
	
	/**
	 * Wraps the table in a DataSet named after it, as saveEditData does, and returns the raw reply
	 * rather than a status string.
	 */
	public DataSet saveFeedBackData(DataTable data) {
		DataSet ds = new DataSet(data.getTableName());
		ds.getTables().add(data);
		SealineHttp http = new SealineHttp("https://mobile.example:9080/MobileServices.ashx");
		
		HashMap<String,String> hm = new HashMap<String,String>(1);
		hm.put("企业代码", SealinePublic.g_strCompanyCode);		
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "更多", "意见建议", hm,ds);
	}
	
	public DataSet getAllCarLocation() {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(2);	
		hm.put("职员姓名", SealinePublic.g_strUserName);
		hm.put("用户类型", SealinePublic.g_strUserType);
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "定位", "车辆位置", hm,null);
	}
	
	/**
	 * Coordinates are sent as Double.toString text.
	 */
	public DataSet updateCarLocation(double latitude,double longitude) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(3);
		hm.put("职员姓名", SealinePublic.g_strUserName);
		hm.put("纬度", String.valueOf(latitude));
		hm.put("经度", String.valueOf(longitude));
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "定位", "更新位置", hm,null);
	}
	
	public DataSet getWaitApprove() {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(2);
		hm.put("用户名", SealinePublic.g_strUserName);		
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "通知", "待审批", hm,null);
	}
	
	public DataSet getOrderStatistics(String strDate) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(2);
		hm.put("用户ID", String.valueOf(SealinePublic.g_nUserId));
		hm.put("用户名称", SealinePublic.g_strUserName);
		hm.put("时间段", strDate);
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "统计", "订单", hm,null);
	}
	
	public DataSet getStationLocation() {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(2);
		hm.put("用户名", SealinePublic.g_strUserName);
		hm.put("用户类型", SealinePublic.g_strUserType);
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "定位", "搅拌站位置", hm,null);
	}
	
	public DataSet getTaskBoardData() {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(2);
		hm.put("职员姓名", SealinePublic.g_strUserName);
		hm.put("用户类型", SealinePublic.g_strUserType);
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "车队", "任务看板", hm,null);
	}
	
	public DataSet getControlInfoData() {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(2);
		hm.put("职员姓名", SealinePublic.g_strUserName);
		hm.put("用户类型", SealinePublic.g_strUserType);
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "车队", "调度信息", hm,null);
	}
	
	/**
	 * Unlike queryApproval, both dates are required here. A null argument throws
	 * NullPointerException when it is formatted. The same day-start and day-end times widen the
	 * range to whole days.
	 */
	public DataSet getWorkloadData(SealineDateTime dateTimeBeg, SealineDateTime dateTimeEnd) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(3);
		hm.put("职员姓名", SealinePublic.g_strUserName);
		hm.put("用户类型", SealinePublic.g_strUserType);
		hm.put("开始日期", dateTimeBeg.toString("yyyy-MM-dd 00:00:00"));
		hm.put("结束日期", dateTimeEnd.toString("yyyy-MM-dd 23:59:59"));
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "车队", "工作量统计", hm,null);
	}
	
	public DataSet getCarInfo() {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(3);
		hm.put("职员姓名", SealinePublic.g_strUserName);
		hm.put("用户类型", SealinePublic.g_strUserType);
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "车队", "本车信息", hm,null);
	}
	
	/**
	 * Registers arrival for the dispatch record strID. setLeaveDate sends the same parameters
	 * under the 签离 command.
	 */
	public DataSet setArriveDate(String strID) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(3);
		hm.put("职员姓名", SealinePublic.g_strUserName);
		hm.put("用户类型", SealinePublic.g_strUserType);
		hm.put("单据ID", strID);
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "车队", "签到", hm,null);
	}
	
	public DataSet setLeaveDate(String strID) {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
		
		HashMap<String,String> hm = new HashMap<String,String>(3);
		hm.put("职员姓名", SealinePublic.g_strUserName);
		hm.put("用户类型", SealinePublic.g_strUserType);
		hm.put("单据ID", strID);
		return http.getServerDataSet(SealinePublic.g_strVersionCode, "车队", "签离", hm,null);
	}
	
	/**
	 * A reply without tables is turned into null here, so callers only need to check for null.
	 */
	public DataSet getOrderDataBase() {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);		
		
		HashMap<String,String> hm = new HashMap<String,String>(1);
		hm.put("用户ID", String.valueOf(SealinePublic.g_nUserId));
		DataSet ds = http.getServerDataSet(SealinePublic.g_strVersionCode, "订单", "基础数据",hm,null);
		
		if(ds == null || ds.getTables().getCount() == 0) {
			ds = null;
		}
		
		return ds;
	}
	
	/**
	 * Passes no parameters and returns the server's string reply unchanged.
	 */
	public String getOrderBillNo() {
		SealineHttp http = new SealineHttp(SealinePublic.g_strPrivateURL);
				
		return http.getServerString(SealinePublic.g_strVersionCode,"订单","订单号",null,null);
	}
}
