/*
 * Contract an application implements to name, version, create and upgrade its SQLite schema.
 */
package com.dorlara.framework.data.database;

public interface ISealineDbCreator {
	public void createDatabase(SealineTableCreator tableCreator);
	
	public void updateDatabase(SealineTableCreator tableCreator,int nOldVer,int nNewVer);
	
	public String getDbName();
	
	public int getDbVersion();
}
