/*
 * Shows one notice's details: onCreate reads the notice id from the "Id" extra, fetches its
 * DataSet on a background thread, and hands the result to a main-thread Handler, which either
 * shows a toast or fills the layout. The Handler is assigned before the thread starts because the
 * thread posts through it.
 */
package com.dorlara.ccipmobile.ui.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.ui.control.SealineActivity;
import com.dorlara.framework.data.dataset.DataSet;

public class NoticeDetailActivity extends SealineActivity 
{
	private Handler m_handler = null;
	private View m_layoutMain = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadResource(R.layout.activity_notice_detail);
		
		m_layoutMain = findViewById(R.id.layoutMainContainer);
		showTitle("公告", true, false);
		setTableName("公告");
		
		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				
				// A null result is reported as a network failure, and a DataSet with no tables as
				// a failed notice fetch.
				if (msg.obj == null)
				{
		            Toast.makeText(NoticeDetailActivity.this, R.string.connect_network_failed, Toast.LENGTH_SHORT).show();
				}
				else if (msg.obj instanceof DataSet)
				{
					DataSet dsSource = (DataSet)msg.obj;
					if (dsSource.getTables().getCount() < 1)
					{
			            Toast.makeText(NoticeDetailActivity.this, "获取公告失败！", Toast.LENGTH_SHORT).show();			            
					}
					else
					{
						fillControls(m_layoutMain, dsSource);
					}
				}
			}
		};
		
		// Falls back to 0 when the caller put no "Id" extra; NoticeListActivity sets it from the
		// tapped row's ID column.
		final int nId = getIntent().getIntExtra("Id", 0);
		new Thread(){
			public void run()
			{
				super.run();
				
				Message msg = m_handler.obtainMessage(1);
				msg.obj = new NetMgr(NoticeDetailActivity.this).getNoticeDetail(nId);
				m_handler.sendMessage(msg);
			}
		}.start();
	}
}
