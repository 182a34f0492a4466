/*
 * Runs DDL and other SQL against the database handle that SealineDatabase's create and upgrade
 * callbacks pass in. createTable turns a SealineFieldCollection into a CREATE TABLE statement,
 * mapping each Java type to a SQLite storage class. execSql runs any other statement but refuses
 * table creation. The package-private constructor means only code in this package can build one.
 */
package com.dorlara.framework.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorlara.framework.util.SealineException;

import java.util.Date;

public class SealineTableCreator{
	
	private SQLiteDatabase m_db=null;

	SealineTableCreator(SQLiteDatabase db){
		m_db=db;
	}
	
	/**
	 * From ID as Integer with addition PRIMARY KEY, plus Name as String, this builds CREATE TABLE
	 * IF NOT EXISTS T (ID INTEGER PRIMARY KEY,Name TEXT ). Without bOverwrite, an existing table
	 * is left as it is, even if its columns differ.
	 */
	public void createTable(String strTableName,SealineFieldCollection fields,boolean bOverwrite){
		if(bOverwrite)
			m_db.execSQL("DROP TABLE IF EXISTS "+strTableName);
		
		String strSql="CREATE TABLE IF NOT EXISTS "+strTableName+" (";
		
		int i=0;
		for(SealineField field:fields){
			if(i>0)
				strSql+=",";
			
			strSql+=(field.strFieldName+" "+getSqlDataType(field.dataType)+" ");
			if(!TextUtils.isEmpty(field.strAddition))
				strSql+=field.strAddition;
			
			i++;
		}
		strSql+=")";
		m_db.execSQL(strSql);
	}
	
	

	private void createTableColumnInfoTable(){
		String strSql="CREATE TABLE IF NOT EXISTS sealine_system_table_column_information";
		strSql+="(ID INTEGER PRIMARY KEY AUTOINCREMENT";
		strSql+=",TableName TEXT";
		strSql+=",FieldName TEXT";
		strSql+=",FieldType TEXT";
		strSql+=")";
		m_db.execSQL(strSql);
	}
	
	public void execSql(String strSql){
		// Whitespace is stripped and the text lowercased before the check, so Create followed by a
		// newline and Table is still caught; other statements, including DROP TABLE, pass.
		String strSqlCheck=strSql;
		strSqlCheck=strSqlCheck.replace(" ","");
		strSqlCheck=strSqlCheck.replace("\t","");
		strSqlCheck=strSqlCheck.replace("\r","");
		strSqlCheck=strSqlCheck.replace("\n","");
		strSqlCheck=strSqlCheck.toLowerCase();
		if(strSqlCheck.contains("createtable"))
			throw new SealineException("语句包含CREATE TABLE，建表操作请执行createTable！");

		m_db.execSQL(strSql);
	}
	
	/**
	 * Date and Character map to TEXT; Byte, Boolean and the integer types to INTEGER; Float and
	 * Double to REAL. Any unlisted class falls back to TEXT.
	 */
	private String getSqlDataType(Class<?> dataType){
		if(dataType.equals(String.class)||dataType.equals(Date.class)||dataType.equals(Character.class))
			return "TEXT";
		
		if(dataType.equals(Integer.class)||dataType.equals(Byte.class)||dataType.equals(Boolean.class)||dataType.equals(Long.class)||dataType.equals(Short.class))
			return "INTEGER";
		
		if(dataType.equals(Float.class)||dataType.equals(Double.class))
			return "REAL";
		
		
		return "TEXT";
	}

	// Stores the field's type in the column information table, updating an existing entry for the same table and field
	private void rememberField(String strTableName,String strFieldName,String strFieldType){
		String strWhere="TableName='%s' AND FieldName='%s'";
		// The names are formatted into the clause, so the same text serves both the COUNT query
		// and the update.
		strWhere=String.format(strWhere, strTableName, strFieldName);
		
		String strSql="SELECT COUNT(*) FROM sealine_system_table_column_information WHERE "+strWhere;
		Cursor cur=m_db.rawQuery(strSql, null);
		int nCount=0;
		if(cur.moveToNext())
			nCount=cur.getInt(0);
		cur.close();
		
		if(nCount>0){
			ContentValues values=new ContentValues();
			values.put("FieldType", strFieldType);
			m_db.update("sealine_system_table_column_information", values, strWhere, null);
		}
		else{
			ContentValues values=new ContentValues();
			values.put("TableName", strTableName);
			values.put("FieldName", strFieldName);
			values.put("FieldType", strFieldType);
			m_db.insert("sealine_system_table_column_information", "TableName", values);
		}
	}

}
