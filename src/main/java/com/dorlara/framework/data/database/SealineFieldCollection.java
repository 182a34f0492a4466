/*
 * Keeps an ordered list of column definitions with unique names, used both to build CREATE TABLE
 * statements and to type DataTable columns read from queries. addField boxes primitive classes and
 * accepts only String, Date and eight wrapper types, so stored types match the checks made when
 * tables are created and rows are read.
 */
package com.dorlara.framework.data.database;

import com.dorlara.framework.util.SealineException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SealineFieldCollection implements Iterable<SealineField> {

	private ArrayList<SealineField> m_aryFields=new ArrayList<SealineField>();
	
	public void addField(String strFieldName,Class<?> dataType){
		addField(strFieldName,dataType,null);
	}
	
	public void addField(String strFieldName,Class<?> dataType,String strAddition){
		// Duplicate names throw SealineException; the comparison is case-sensitive, so Name and
		// name can both be added.
		for(SealineField field:m_aryFields){
			if(field.strFieldName.equals(strFieldName)){
				throw new SealineException("列名"+strFieldName+"已存在");
			}
		}

		if (dataType.equals(int.class))
			dataType = Integer.class;
		else if (dataType.equals(char.class))
			dataType = Character.class;
		else if (dataType.equals(byte.class))
			dataType = Byte.class;
		else if (dataType.equals(boolean.class))
			dataType = Boolean.class;
		else if (dataType.equals(long.class))
			dataType = Long.class;
		else if (dataType.equals(short.class))
			dataType = Short.class;
		else if (dataType.equals(float.class))
			dataType = Float.class;
		else if (dataType.equals(double.class))
			dataType = Double.class;
				
		// Any other class, for example a custom type, throws SealineException.
		if (!dataType.equals(String.class)
				&& !dataType.equals(Integer.class)
				&& !dataType.equals(Date.class)
				&& !dataType.equals(Character.class)
				&& !dataType.equals(Byte.class)
				&& !dataType.equals(Boolean.class)
				&& !dataType.equals(Long.class)
				&& !dataType.equals(Short.class)
				&& !dataType.equals(Float.class)
				&& !dataType.equals(Double.class))
			throw new SealineException("DataTable只支持基本数据类型，包括：int,String,Date,char,byte,boolean,long,short,float,double");

		SealineField info = new SealineField();
		info.strFieldName = strFieldName;
		info.dataType = dataType;
		info.strAddition = strAddition;
		m_aryFields.add(info);
	}

	public SealineField get(String strFieldName){
		int nIndex=getIndex(strFieldName);
		return nIndex>=0?getAt(nIndex):null;
	}
	
	public SealineField getAt(int nIndex){
		return m_aryFields.get(nIndex);
	}
	
	/**
	 * Scans from the end and returns -1 when the name is absent; because addField keeps names
	 * unique, the scan direction does not change the result.
	 */
	public int getIndex(String strFieldName){
		int nCount=m_aryFields.size();
		for(int i=nCount-1;i>=0;i--){
			if(m_aryFields.get(i).strFieldName.equals(strFieldName))
				return i;
		}
		return -1;
	}
	
	/**
	 * A name that is not present is ignored without error.
	 */
	public void remove(String strFieldName){
		int nIndex=getIndex(strFieldName);
		if(nIndex>=0){
			removeAt(nIndex);
		}
	}
	
	public void removeAt(int nIndex){
		// An index out of range throws the ArrayList IndexOutOfBoundsException.
		m_aryFields.remove(nIndex);
	}

	public int getCount()
	{
		return m_aryFields.size();
	}
	
	@Override
	public Iterator<SealineField> iterator() {
		return m_aryFields.iterator();
	}
}
