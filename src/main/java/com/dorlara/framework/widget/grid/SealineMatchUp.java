/*
 * Keeps an ordered list of name and numeric ID pairs that can be iterated, or looked up and
 * removed by name, by ID or by both.
 */
package com.dorlara.framework.widget.grid;

import java.util.ArrayList;
import java.util.Iterator;

public class SealineMatchUp implements Iterable<SealineMatchUp.NameIdPair>
{
	private ArrayList<NameIdPair> m_pair = new ArrayList<NameIdPair>(); 
	
	public class NameIdPair
	{
		public int m_nId = 0;
		
		public String m_strName = "";
	}
	
	@Override
	public Iterator<NameIdPair> iterator()
	{
		return m_pair.iterator();
	}
	
	public int getCount()
	{
		return m_pair.size();
	}
	
	public void add(String strName,int nId)
	{
		NameIdPair pair = new NameIdPair();
		
		pair.m_nId = nId;
		
		pair.m_strName = strName;
		
		m_pair.add(pair);
	}
	
	public NameIdPair getAt(int nIndex)
	{
		return m_pair.get(nIndex);
	}

	public NameIdPair get(String strName)
	{
		return get(strName,0,false,true);
	}
	
	public NameIdPair get(int nId)
	{
		return get(null,nId,true,false);
	}
	
	public NameIdPair get(String strName,int nId)
	{
		return get(strName,nId,false,false);
	}
	
	/**
	 * Scans from the last pair back, so among duplicates the most recently added match wins. A
	 * true ignore flag makes that half of the test pass, and because bIgnoreName is checked before
	 * strName is used, get(int) can pass a null name.
	 */
	public NameIdPair get(String strName,int nId,boolean bIgnoreName,boolean bIgnoreId)
	{
		NameIdPair pair = null;
		
		int nCount = m_pair.size();
		
		for(int i=nCount-1;i>=0;i--)
		{
			pair = m_pair.get(i);
			
			if((pair.m_nId == nId || bIgnoreId) && (bIgnoreName || strName.equals(pair.m_strName)))
			{
				return pair;
			}
		}
		
		return null;
	}

	public void removeAt(int nIndex)
	{	
		m_pair.remove(nIndex);
	}
	
	public void remove(int nId)
	{
		remove(nId,null,true,false);
	}
	
	public void remove(String strName)
	{
		remove(0,strName,false,true);
	}
	
	public void remove(int nId,String strName)
	{
		remove(nId,strName,false,false);
	}
	
	/**
	 * Removes every matching pair, walking backwards so that removing index i never shifts a pair
	 * not yet visited; for example, matches at 1 and 2 are both removed.
	 */
	private void remove(int nId,String strName,boolean bIgnoreName,boolean bIgnoreId)
	{
		int nCount = m_pair.size();
		
		for(int i=nCount-1;i>=0;i--)
		{
			NameIdPair pair = m_pair.get(i);
			
			if((pair.m_nId == nId || bIgnoreId) && (bIgnoreName || strName.equals(pair.m_strName)))
			{
				m_pair.remove(i);
			}
		}
	}
}
