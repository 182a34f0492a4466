/*
 * Works as both the schema callback handed to SealineDatabase and the facade the app calls to read
 * and write its cache. initDb must run first: m_db stays null until then, and every read, write
 * and closeDb goes through it. Writes go through replace, so reading back returns only the latest
 * values. Reads start from a map of defaults and overwrite them from any row found, so an empty
 * table still yields a full map.
 */
package com.dorlara.ccipmobile.model.data;

import android.content.ContentValues;
import android.content.Context;

import com.dorlara.framework.data.database.ISealineDbCreator;
import com.dorlara.framework.data.database.SealineDatabase;
import com.dorlara.framework.data.database.SealineFieldCollection;
import com.dorlara.framework.data.database.SealineTableCreator;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataTable;

import java.util.HashMap;

/**
 * The app's local cache: the registered company and the last user who logged in.
 */
public class DatabaseMgr implements ISealineDbCreator {
	private Context m_context = null;
	/**
	 * Null until initDb. Every cache, read and close method uses it without a null check.
	 */
	private SealineDatabase m_db = null;

	public DatabaseMgr(Context context) {
		m_context = context;
	}

	/**
	 * The database layer calls this back with a table creator. It defines both cache tables with
	 * the same column names that the write and read methods use.
	 */
	@Override
	public void createDatabase(SealineTableCreator tableCreator) {
		SealineFieldCollection company = new SealineFieldCollection();
		company.addField("CompanyName", String.class);
		company.addField("CompanyCode", String.class);
		tableCreator.createTable("CompanyInfo", company, false);

		SealineFieldCollection user = new SealineFieldCollection();
		user.addField("UserName", String.class);
		user.addField("Password", String.class);
		user.addField("Enterprise", String.class);
		// RememberPassword is declared Boolean. getCachedUserInfo reads it back with that type
		// through its own field list.
		user.addField("RememberPassword", Boolean.class);
		tableCreator.createTable("UserInfo", user, false);
	}

	@Override
	public void updateDatabase(SealineTableCreator tableCreator, int nOldVer, int nNewVer) {
		// An upgrade ignores both version numbers and simply reruns the table creation.
		createDatabase(tableCreator);
	}

	@Override
	public String getDbName() {
		return "ccipmobile.db";
	}

	@Override
	public int getDbVersion() {
		return 1;
	}

	public void initDb() {
		// Builds the database with this object as its creator. That is how createDatabase and
		// updateDatabase get called.
		m_db = new SealineDatabase(m_context, this);
		m_db.initDb();
	}

	public void closeDb() {
		// Throws NullPointerException if initDb was never called.
		m_db.closeDb();
	}

	public void cacheCompanyInfo(String strCompanyName, String strCompanyCode) {
		ContentValues values = new ContentValues();
		values.put("CompanyName", strCompanyName);
		values.put("CompanyCode", strCompanyCode);
		replace("CompanyInfo", values);
	}

	public HashMap<String, String> getCachedCompanyInfo() {
		// Both keys start as empty strings, so callers get a complete map even when nothing was
		// cached.
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("集团名称", "");
		info.put("集团代码", "");
		DataTable dt = m_db.executeForDataTable("SELECT CompanyName, CompanyCode FROM CompanyInfo");
		// The loop keeps the values of the last row read. Since replace leaves a single row, this
		// runs once or not at all.
		for (DataRow dr : dt.getRows()) {
			info.put("集团名称", dr.getValue("CompanyName").toString());
			info.put("集团代码", dr.getValue("CompanyCode").toString());
		}
		return info;
	}

	/**
	 * The password is kept only while bRemember is on.
	 */
	public void cacheUserInfo(String strUserName, String strPassword, String strEnterprise, boolean bRemember) {
		ContentValues values = new ContentValues();
		values.put("UserName", strUserName);
		// With bRemember false, an empty string is stored in place of the password. For example,
		// cacheUserInfo("u", "p", "e", false) stores Password "" and RememberPassword false.
		values.put("Password", bRemember ? strPassword : "");
		values.put("Enterprise", strEnterprise);
		values.put("RememberPassword", bRemember);
		replace("UserInfo", values);
	}

	// Each cache table holds one row: the latest one.
	private void replace(String strTableName, ContentValues values) {
		// The delete comes before the insert. Reversing them would wipe the row just written.
		m_db.executeDeleteRows(strTableName);
		m_db.executeInsert(strTableName, values);
	}

	public HashMap<String, Object> getCachedUserInfo() {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("登录用户名", "");
		info.put("登录密码", "");
		info.put("企业名称", "");
		info.put("记住密码", false);

		// Only RememberPassword gets a declared type, so the read returns it as a Boolean. The
		// other columns are turned to text with toString.
		SealineFieldCollection fields = new SealineFieldCollection();
		fields.addField("RememberPassword", Boolean.class);
		DataTable dt = m_db.executeForDataTable("SELECT UserName, Password, Enterprise, RememberPassword FROM UserInfo", fields);
		for (DataRow dr : dt.getRows()) {
			info.put("登录用户名", dr.getValue("UserName").toString());
			info.put("登录密码", dr.getValue("Password").toString());
			info.put("企业名称", dr.getValue("Enterprise").toString());
			// The Boolean from the typed read goes in as it is, replacing the default false.
			info.put("记住密码", dr.getValue("RememberPassword"));
		}
		return info;
	}
}
