/*
 * Wraps an Android SQLiteOpenHelper so that an ISealineDbCreator supplies the database name and
 * version, and builds or upgrades the schema through a SealineTableCreator bound to the helper's
 * database. initDb opens the writable database into a shared field that every query and
 * transaction method uses, so it must run first. The execute methods run raw SQL and read either a
 * single value from the first column of the first row, or a whole DataTable whose column types
 * come from an optional SealineFieldCollection. Insert, update and delete take ContentValues, and
 * beginTran, commit and rollBack wrap the platform transaction calls.
 */
package com.dorlara.framework.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorlara.framework.data.dataset.DataColumn;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.util.SealineDateTime;
import com.dorlara.framework.util.SealineException;

import java.text.ParseException;
import java.util.Date;

public class SealineDatabase extends SQLiteOpenHelper {

	private SQLiteDatabase m_db=null;
	
	private ISealineDbCreator m_creator=null;
	
	/**
	 * The creator is asked for its name and version inside the super call, so it must be non-null;
	 * it is also kept for the onCreate and onUpgrade callbacks.
	 */
	public SealineDatabase(Context context, ISealineDbCreator creator, SQLiteDatabase.CursorFactory factory) {
		super(context, creator.getDbName(), factory, creator.getDbVersion());
	
		m_creator=creator;
	}
	
	public SealineDatabase(Context context, ISealineDbCreator creator) {
		this(context,creator,null);
	}
	
	/**
	 * The platform calls this the first time the database file is opened; each call wraps that
	 * database in a new table creator.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		m_creator.createDatabase(new SealineTableCreator(db));
	}

	/**
	 * The platform calls this when the stored version is lower than getDbVersion; for example,
	 * stored 1 and creator 2 gives updateDatabase(creator, 1, 2).
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		m_creator.updateDatabase(new SealineTableCreator(db),oldVersion,newVersion);
	}
	
	public boolean initDb(){
		// Opening the writable database can run onCreate or onUpgrade first; the handle is kept
		// for every later call.
		m_db = this.getWritableDatabase();
		return true;
	}
	
	public boolean closeDb(){
		m_db.close();
		return true;
	}
	
	/**
	 * Returns the first column of the first row as an int, or 0 when the query yields no rows.
	 */
	public int executeForInt(String strSql){
		Cursor theCursor=m_db.rawQuery(strSql, null);
		int nRet=0;
		if(theCursor.moveToNext())
			nRet=theCursor.getInt(0);
		theCursor.close();
		return nRet;
	}
	
	public String executeForString(String strSql){
		Cursor theCursor=m_db.rawQuery(strSql, null);
		// Stays the empty string when the query yields no rows.
		String strRet="";
		if(theCursor.moveToNext())
			strRet=theCursor.getString(0);
		theCursor.close();
		return strRet;
	}
	
	public double executeForDouble(String strSql)
	{
		Cursor theCursor=m_db.rawQuery(strSql, null);
		double dbRet=0;
		
		if(theCursor.moveToNext())
			dbRet=theCursor.getDouble(0);
		
		theCursor.close();
		return dbRet;
	}
	
	/**
	 * Reads the first column as text and parses it; a ParseException falls back to
	 * SealineDateTime.getMin().
	 */
	public SealineDateTime executeForDateTime(String strSql){
		Cursor theCursor=m_db.rawQuery(strSql, null);
		
		String strRet="";
		if(theCursor.moveToNext())
			strRet=theCursor.getString(0);
		theCursor.close();
		
		SealineDateTime dt;
		try {
			dt=SealineDateTime.parse(strRet);
		} catch (ParseException e) {
			dt=SealineDateTime.getMin();
		}
		
		return dt;
	}

	public DataTable executeForDataTable(String strSql)
	{
		return executeForDataTable(strSql,null);
	}
	
	/**
	 * Builds the table in two passes: first one column per result column, then one row per cursor
	 * row, each value read with the getter that matches the column type. Columns that fields does
	 * not name, or all columns when fields is null, are typed String.
	 */
	public DataTable executeForDataTable(String strSql,SealineFieldCollection fields)
	{
		Cursor theCursor=m_db.rawQuery(strSql, null);

		DataTable dt = new DataTable();

		int nColCount=theCursor.getColumnCount();
		for(int i=0;i<nColCount;i++)
		{
			String strColName=theCursor.getColumnName(i);
			Class<?> colClass = String.class;
			
			if(fields!=null)
			{
				SealineField field = fields.get(strColName);
				if(field!=null)
				{
					colClass = field.dataType;

					// Primitive classes are boxed because the row loop compares against wrapper
					// classes; for example, int.class becomes Integer.class and is then read with
					// getInt.
					if (colClass.equals(int.class))
						colClass = Integer.class;
					else if (colClass.equals(char.class))
						colClass = Character.class;
					else if (colClass.equals(byte.class))
						colClass = Byte.class;
					else if (colClass.equals(boolean.class))
						colClass = Boolean.class;
					else if (colClass.equals(long.class))
						colClass = Long.class;
					else if (colClass.equals(short.class))
						colClass = Short.class;
					else if (colClass.equals(float.class))
						colClass = Float.class;
					else if (colClass.equals(double.class))
						colClass = Double.class;
				}
			}
			
			
			DataColumn dc = dt.newColumn(strColName, colClass);
			dt.getColumns().add(dc);
		}
		
		while(theCursor.moveToNext())
		{
			DataRow dr=dt.newRow();
	
			for(DataColumn dc:dt.getColumns())
			{
				String strColName=dc.getColumnName();
				// The cursor index is looked up by column name rather than by loop position.
				int nIndex=theCursor.getColumnIndex(strColName);
				Class<?> dataType=dc.getDataType();

				if(dataType.equals(Integer.class))
					dr.setValue(strColName, theCursor.getInt(nIndex));
				else if(dataType.equals(Double.class))
					dr.setValue(strColName, theCursor.getDouble(nIndex));
				else if(dataType.equals(String.class))
					dr.setValue(strColName, theCursor.getString(nIndex));
				else if(dataType.equals(Long.class))
					dr.setValue(strColName, theCursor.getLong(nIndex));
				else if(dataType.equals(Short.class))
					dr.setValue(strColName, theCursor.getShort(nIndex));
				else if(dataType.equals(Float.class))
					dr.setValue(strColName, theCursor.getFloat(nIndex));
				else if(dataType.equals(Date.class))
				{
					// Dates are stored as text; text that fails to parse becomes getMin(), and the
					// row holds the value returned by get().
					String time = theCursor.getString(nIndex);
					SealineDateTime dt2=null;
					try {
						dt2 = SealineDateTime.parse(time);
					} catch (ParseException e) {
						dt2 = SealineDateTime.getMin();
					}
					dr.setValue(strColName, dt2.get());
				}
				else if(dataType.equals(Byte.class))
				{
					
					// Read as a short and narrowed, so a stored 300 becomes 44.
					short sValue=theCursor.getShort(nIndex);
					dr.setValue(strColName, (byte)sValue);
				}
				else if(dataType.equals(Boolean.class))
				{
					
					// Any nonzero value is true; for example, 2 gives true and 0 gives false.
					short sValue=theCursor.getShort(nIndex);
					dr.setValue(strColName, sValue!=0);
				}
				else if(dataType.equals(Character.class))
				{
					String str=theCursor.getString(nIndex);
					// An empty string or a NULL value gives character 0.
					char ch = 0;
					if(str!=null && str.length()>0)
						ch=str.charAt(0);
					
					dr.setValue(strColName,ch);
				}
				else
					dr.setValue(strColName, theCursor.getString(nIndex));
			}
			dt.getRows().add(dr);
		}
		theCursor.close();
		
		return dt;
	}

	public void executeSql(String strSql)
	{
		m_db.execSQL(strSql);
	}

	public int executeInsert(String strTableName,ContentValues values){
		// Null or empty values throw SealineException before anything is written.
		if(values==null||values.size()<=0)
			throw new SealineException("不能将空值插入数据库");

		String strFirstField=null;
		for(String strFieldName:values.keySet())
		{
			strFirstField=strFieldName;
			break;
		}
		
		// Returns the new row ID cast to int, or -1 when SQLiteDatabase.insert reports a failure.
		return (int)m_db.insert(strTableName, strFirstField, values);
	}

	public int executeUpdate(String strTableName,ContentValues values,String strWhere)
	{
		if(values==null||values.size()<=0)
			throw new SealineException("不能将空值插入数据库");

		// Returns the number of rows changed; a null strWhere applies the update to every row.
		return m_db.update(strTableName, values, strWhere, null);
	}
	
	public int executeDeleteRows(String strTableName,String strWhere){
		return m_db.delete(strTableName, strWhere, null);
	}
	
	/**
	 * The where clause 1 matches every row, so all rows are deleted and the returned count is the
	 * number removed.
	 */
	public int executeDeleteRows(String strTableName)
	{
		return executeDeleteRows(strTableName,"1");
	}

	public void beginTran(){
		// Each beginTran needs a matching commit or rollBack on the same thread.
		m_db.beginTransaction();
	}
	
	public void rollBack(){
		// Ending without marking success rolls back the transaction's changes.
		m_db.endTransaction();
	}
	
	public void commit(){
		// Marks success before ending, so the changes are committed.
		m_db.setTransactionSuccessful();
		m_db.endTransaction();
	}
	
	public boolean inTran(){
		return m_db.inTransaction();
	}
	
}
