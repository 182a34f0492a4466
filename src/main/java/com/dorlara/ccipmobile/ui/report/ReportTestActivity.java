/*
 * Shows one server report as a list, filtered only by the date bar's range. onCreate reads the
 * report name and date span from the intent, shows the name as the title, wires the refresh button
 * and date bar to refreshData, and runs a first refresh. refreshData queries on a new thread and
 * posts the result to m_handler, which ends the wait and fills the list on the UI thread.
 * fillListView maps the first six columns, in order, to fixed field views in each row.
 */
package com.dorlara.ccipmobile.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.ui.control.SealineBaseActivity;
import com.dorlara.ccipmobile.ui.control.SealineDateBar;
import com.dorlara.framework.data.dataset.DataColumnCollection;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.widget.grid.ISealineAdapterListener;
import com.dorlara.framework.widget.grid.SealineAdapter;
import com.dorlara.framework.widget.grid.SealineMatchUp;

import java.util.HashMap;

/**
 * 名称：ReportTestActivity.java
 * 描述：报表基础类
 *
 */
public class ReportTestActivity extends SealineBaseActivity implements View.OnClickListener {
	
	/**
	 * Built in onCreate on the UI thread; the worker thread in refreshData sends its result back
	 * through it.
	 */
	private Handler m_handler = null; // 回调消息
	private DataTable m_data = null; // 数据源
	private String m_strDateSpan = "日"; // 时间跨度
	private String m_strReportName = ""; // 报表名称
	/**
	 * Never assigned in this class, so refreshData adds no keyword and sends only the date range.
	 */
	private String m_strWhereName = ""; // 查询关键字
	private String m_strWhereValue = ""; // 查询关键字内容
	private SealineDateBar m_dateBar = null; // 时间选择器
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 加载资源
		super.onCreate(savedInstanceState);
		loadResource(R.layout.activity_report_test);
		
		// 获取报表信息
		Intent intent = getIntent();
		// Handed to the date bar before the first refresh reads its begin and end dates.
		m_strDateSpan = intent.getStringExtra("时间跨度");
		m_strReportName = intent.getStringExtra("报表名称");
		
		// 显示标题栏
		showTitle(m_strReportName, true, true, false, false);
		
		// 回调消息处理
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				endWait();
				// A result that is not a DataTable, including null, ends the wait without touching
				// the list.
				if (msg.obj instanceof DataTable) {
					m_data = (DataTable) msg.obj;
					fillListView();
				}
			}
		};
		
		// 刷新
		ImageButton buttonRefresh = (ImageButton) findViewById(R.id.imageButtonTitleRefresh);
		buttonRefresh.setOnClickListener(this);
		
		// 日期选择
		m_dateBar = (SealineDateBar) findViewById(R.id.dataSelectBar);
		m_dateBar.m_strDateSpan = m_strDateSpan;
		m_dateBar.setSelectDateListener(new SealineDateBar.SelectDateListener() {
			@Override
			public void selectDateAfter() {
				refreshData();
			}
		});
		
		// 刷新数据
		refreshData();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.imageButtonTitleRefresh) {
			refreshData();
		}
		
	}
	
	/*
	 * 填充列表
	 */
	private void fillListView() {
		SealineMatchUp matchUp = new SealineMatchUp();

		DataColumnCollection columns = m_data.getColumns();
		int nColumnCount = columns.getCount();

		// Column k, counted from zero, maps to textViewField plus k+1: an eight-column table shows
		// only its first six columns, and a three-column table fills fields 1 to 3.
		if (nColumnCount >= 1) {
			matchUp.add(columns.getAt(0).getColumnName(), R.id.textViewField1);
		}
		if (nColumnCount >= 2) {
			matchUp.add(columns.getAt(1).getColumnName(), R.id.textViewField2);
		}
		if (nColumnCount >= 3) {
			matchUp.add(columns.getAt(2).getColumnName(), R.id.textViewField3);
		}
		if (nColumnCount >= 4) {
			matchUp.add(columns.getAt(3).getColumnName(), R.id.textViewField4);
		}
		if (nColumnCount >= 5) {
			matchUp.add(columns.getAt(4).getColumnName(), R.id.textViewField5);
		}
		if (nColumnCount >= 6) {
			matchUp.add(columns.getAt(5).getColumnName(), R.id.textViewField6);
		}

		// Item适配器
		SealineAdapter adapter = new SealineAdapter(this, m_data, R.layout.activity_report_item, matchUp);
		adapter.setAdapterListener(new ISealineAdapterListener() {
			public void beforeFillItemData(int nPosition, View view, ViewGroup viewGroup, boolean bDropDownView) {
			}
			public void afterFillItemData(int nPosition, View view, ViewGroup viewGroup, boolean bDropDownView) {
				if (m_data != null) {
				}
			}
		});
		
		ListView listView = (ListView) findViewById(R.id.listViewMain);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
	/*
	 * 刷新数据
	 */
	private void refreshData() {
		// Matched by endWait in m_handler when the query result arrives.
		beginWait();
		
		new Thread() {
			public void run() {
				super.run();
				
				NetMgr netMgr = new NetMgr(ReportTestActivity.this);
				// The begin date gets 00:00:00 and the end date 23:59:59, so both end days are
				// covered whole.
				HashMap<String, String> where= new HashMap<String, String>();
				where.put("开始时间", m_dateBar.getBeginDate().toString("yyyy-MM-dd 00:00:00"));
				where.put("结束时间", m_dateBar.getEndDate().toString("yyyy-MM-dd 23:59:59"));
				if (m_strWhereName.length() > 0 && m_strWhereValue.length() > 0) {
					where.put(m_strWhereName, m_strWhereValue);
				}
				
				Message msg = m_handler.obtainMessage();
				msg.what = 1;
				// The query blocks this worker thread; only the Message crosses back to the UI
				// thread.
				msg.obj = netMgr.queryReport(m_strReportName, where);
				m_handler.sendMessage(msg);
			}
		}.start();
	}
}
