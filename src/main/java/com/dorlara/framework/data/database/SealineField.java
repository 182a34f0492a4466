/*
 * Holds one column's name, Java type and extra SQL text.
 */
package com.dorlara.framework.data.database;

public class SealineField {
	
	public String strFieldName;
	
	public Class<?> dataType;
	
	public String strAddition;
		
}
