/*
 * Lists notices and opens the chosen one. refreshData fetches the list on a worker thread and
 * posts it as message 1 to a Handler bound to the main thread, which keeps the first table in
 * m_dataSource and binds it to the ListView. A tap reads that row's ID and starts
 * NoticeDetailActivity with it. refresh() reruns the same fetch, so the list is rebuilt from new
 * data each time.
 */
package com.dorlara.ccipmobile.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.ui.control.SealineBaseActivity;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.util.SealineDateTime;
import com.dorlara.framework.widget.grid.SealineAdapter;
import com.dorlara.framework.widget.grid.SealineMatchUp;

import java.util.Date;

public class NoticeListActivity extends SealineBaseActivity implements AdapterView.OnItemClickListener
{
	private Handler m_handler = null;
	/**
	 * Holds the first table of the latest successful fetch and stays null until one arrives.
	 */
	private DataTable m_dataSource = null;
	private ListView m_listViewMain = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadResource(R.layout.activity_notice_list);
		showTitle("公告");
		
		m_listViewMain = (ListView)findViewById(R.id.listViewMain);
		m_listViewMain.setOnItemClickListener(this);
		
		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Ends the wait started in refreshData before any branch runs, so the indicator
				// clears on success, empty and failure alike.
				endWait();

				if (msg.what == 1)
				{
					if (msg.obj == null)
					{
			            Toast.makeText(NoticeListActivity.this, "暂无公告！", Toast.LENGTH_SHORT).show();
					}
					else if (msg.obj instanceof DataSet)
					{
						DataSet dsSource = (DataSet)msg.obj;
						if (dsSource.getTables().getCount() < 1)
						{
				            Toast.makeText(NoticeListActivity.this, "获取公告失败！", Toast.LENGTH_SHORT).show();			            
						}
						else
						{
							m_dataSource = dsSource.getTables().getAt(0);
							fillListView();							
						}
					}
				}
			}
		};
		
		refreshData();
	}
	
	@Override
	protected void refresh()
	{
		super.refresh();
		refreshData();
	}
	
	/**
	 * Maps the Title and EditTime columns to the item's two text views; does nothing while
	 * m_dataSource is still null.
	 */
	private void fillListView()
	{
		if (m_dataSource != null){
			SealineMatchUp matchUp = new SealineMatchUp();
			matchUp.add("Title", R.id.textViewTitle);
			matchUp.add("EditTime", R.id.textViewTime);
			SealineAdapter adapter = new SealineAdapter(this, m_dataSource, R.layout.notice_list_item, matchUp);
			adapter.setViewBinder(new SimpleAdapter.ViewBinder(){
				public boolean setViewValue(View view, Object data, String textRepresentation)
				{
					boolean bHaveSetValue = false;
					
					// Only the time view is handled here: a Date shows as yyyy-MM-dd and anything
					// else as empty text. Returning false for the other views leaves their binding
					// to the adapter.
					if (view.getId() == R.id.textViewTime)
					{
						TextView textView = (TextView)view;
						if (data instanceof Date)
							textView.setText(new SealineDateTime((Date)data).toString("yyyy-MM-dd"));
						else
							textView.setText("");
						
						bHaveSetValue = true;
					}
					
					return bHaveSetValue;
				}
			});
			
			m_listViewMain.setAdapter(adapter);
		}
	}
	
	private void refreshData()
	{
    	// Paired with endWait in the Handler, which runs for every message this thread posts.
    	beginWait();
    	
		new Thread(){
			public void run()
			{
				super.run();
				
				DataSet ds = new NetMgr(NoticeListActivity.this).getNoticeList();
				
				Message msg = m_handler.obtainMessage(1);
				msg.obj = ds;
				m_handler.sendMessage(msg);
			}
		}.start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (m_dataSource.getRows().getCount() >= 1){
			// The row's ID value is cast to Integer, so the column must hold an integer; it
			// becomes the "Id" extra that NoticeDetailActivity reads.
			int nId = (Integer)m_dataSource.getRows().getAt(position).getValue("ID");
			Intent intent = new Intent(this, NoticeDetailActivity.class);
			intent.putExtra("Id", nId);
			startActivity(intent);
		}
		
	}
}
