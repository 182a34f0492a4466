/*
 * Adapts a DataTable to list and spinner widgets by wrapping a SimpleAdapter built over the
 * table's raw rows. A SealineMatchUp supplies which column binds to which view ID. Counting,
 * items, filtering and value binding are forwarded to the inner adapter. Each row and drop-down
 * view comes from the inner adapter, with optional listener calls before and after it. The inner
 * adapter's change notifications are raised again here, so views watching this adapter refresh
 * too.
 */
package com.dorlara.framework.widget.grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorlara.framework.data.dataset.DataTable;

public class SealineAdapter extends BaseAdapter implements Filterable
{
	private SimpleAdapter m_adapter = null;
	
	private String[] m_from = null;
	
	private int[] m_to = null;

	private ISealineAdapterListener m_adapterListener = null;
	
	private DataTable m_dataSource = null;
	
	public SealineAdapter(Context context, DataTable dataSource, int nItemResource,SealineMatchUp matchUp)
    {
		// getFrom and getTo both trigger the same one-time conversion of the match-up, so the two
		// arrays line up index for index whichever is evaluated first.
		m_adapter = new SimpleAdapter(context,dataSource.getRawData(),nItemResource,getFrom(matchUp),getTo(matchUp));
		// The inner adapter's changes, such as a filter's results, reach this adapter's views too.
		m_adapter.registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated()
			{
				notifyDataSetInvalidated();
			}
		});
		
		m_dataSource = dataSource;
    }
	
	private String[] getFrom(SealineMatchUp matchUp)
	{
		getFromTo(matchUp);
		
		return m_from;
	}
	
	private int[] getTo(SealineMatchUp matchUp)
	{
		getFromTo(matchUp);
		
		return m_to;
	}
	
	/**
	 * Fills both arrays only while neither exists, so the second caller reuses the first result.
	 * The pair at position i binds column m_from[i] to view m_to[i], and an empty match-up gives
	 * two zero-length arrays.
	 */
	private void getFromTo(SealineMatchUp matchUp)
	{
		if(m_from == null && m_to == null)
		{
			int nCount = matchUp.getCount();
			
			m_from = new String[nCount];
			
			m_to = new int[nCount];
			
			int i = 0;
			
			for(SealineMatchUp.NameIdPair pair : matchUp)
			{
				m_from[i] = pair.m_strName;
				
				m_to[i] = pair.m_nId;
				
				i++;
			}
		}
	}
	
	public void setAdapterListener(ISealineAdapterListener listener)
	{
		m_adapterListener = listener;
	}
	
	public DataTable getDataSource()
	{
		return m_dataSource;
	}
	
	@Override
	public int getCount()
	{
		return m_adapter.getCount();
	}

	@Override
	public Object getItem(int position)
	{
		return m_adapter.getItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		return m_adapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The before hook sees convertView as passed in, which may be null when no view is being
		// recycled; the after hook gets the filled view that is returned.
		if(m_adapterListener != null)
		{
			m_adapterListener.beforeFillItemData(position, convertView, parent,false);
		}
		
		View view = m_adapter.getView(position, convertView, parent);
		
		if(m_adapterListener != null)
		{
			m_adapterListener.afterFillItemData(position, view, parent, false);
		}
		
		return view;
	}
	
	public void setDropDownViewResource(int resource)
	{
		m_adapter.setDropDownViewResource(resource);
	}

	@Override
	public Filter getFilter()
	{
		return m_adapter.getFilter();
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// Same bracketing as getView, but the flag is true so a listener can tell drop-down items
		// apart.
		if(m_adapterListener != null)
		{
			m_adapterListener.beforeFillItemData(position, convertView, parent,true);
		}
		
		View view = m_adapter.getDropDownView(position, convertView, parent);
		
		if(m_adapterListener != null)
		{
			m_adapterListener.afterFillItemData(position, view, parent, true);
		}
		
		return view;
	}

	public SimpleAdapter.ViewBinder getViewBinder()
	{
		return m_adapter.getViewBinder();
	}
	
	public void setViewBinder(SimpleAdapter.ViewBinder viewBinder)
	{
		m_adapter.setViewBinder(viewBinder);
	}
	
	public void setViewImage(ImageView v, int value)
	{
		m_adapter.setViewImage(v, value);
	}

	public void setViewImage(ImageView v, String value)
	{
		m_adapter.setViewImage(v, value);
	}
	
	public void setViewText(TextView v, String text)
	{
		m_adapter.setViewText(v, text);
	}
}
