/*
 * Lists help topics and opens the chosen one. refreshData shows a wait indicator and fetches the
 * list on a worker thread. The Handler ends the wait, stores the first returned table in
 * m_dataSource and binds its "Title" column to the list rows. Tapping a row sends that row's "ID"
 * to HelpDetailActivity as the "Id" extra. refresh overrides the base-class hook and reloads
 * through the same path.
 */
package com.dorlara.ccipmobile.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.ui.control.SealineBaseActivity;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.widget.grid.SealineAdapter;
import com.dorlara.framework.widget.grid.SealineMatchUp;

// 帮助列表
public class HelpListActivity extends SealineBaseActivity implements AdapterView.OnItemClickListener
{
	// ******************************************
	// ******** 私有变量
	// ******************************************
	// Handler
	private Handler m_handler = null;
	// 数据源
	private DataTable m_dataSource = null;
	// ListView
	private ListView m_listViewMain = null;

	// ******************************************
	// ******** 事件方法
	// ******************************************
	// 加载
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 由基类处理
		super.onCreate(savedInstanceState);
		// 加载布局文件
		loadResource(R.layout.activity_help_list);
		// 显示标题
		showTitle("帮助");

		// 设置ListView
		m_listViewMain = (ListView) findViewById(R.id.listViewMain);
		// 设置点击事件
		m_listViewMain.setOnItemClickListener(this);

		// Handler
		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// endWait comes first, so the indicator from refreshData is cleared whatever the
				// result.
				super.handleMessage(msg);
				// 结束处理
				endWait();
				// Code 1 matches obtainMessage(1) in refreshData; any other code only ends the
				// wait.
				switch (msg.what)
				{
					// 获取帮助问题
					case 1:
						// 根据消息的obj处理返回结果
						if (msg.obj == null)
							Toast.makeText(HelpListActivity.this, R.string.connect_network_failed, Toast.LENGTH_SHORT).show();
						else if (msg.obj instanceof DataSet)
						{
							// 获取返回的数据集
							DataSet dsSource = (DataSet) msg.obj;
							// A data set without tables leaves m_dataSource and the current list
							// unchanged and only shows a toast.
							if (dsSource.getTables().getCount() < 1)
								Toast.makeText(HelpListActivity.this, "获取帮助问题失败！", Toast.LENGTH_SHORT).show();
							else
							{
								// 获取帮助数据源
								m_dataSource = dsSource.getTables().getAt(0);
								// 填充列表
								fillListView();
							}
						}
						break;
				}
			}
		};

		// 加载数据
		refreshData();
	}

	// 刷新数据
	@Override
	protected void refresh()
	{
		// 基类刷新
		super.refresh();
		// 加载数据
		refreshData();
	}

	// ******************************************
	// ******** 自用方法
	// ******************************************
	// 填充列表
	private void fillListView()
	{
		// 数据源非空处理
		if (m_dataSource != null)
		{
			// 标题匹配表
			SealineMatchUp matchUp = new SealineMatchUp();
			// Only the "Title" column is shown, in textViewTitle of help_list_item; "ID" stays in
			// m_dataSource for clicks.
			matchUp.add("Title", R.id.textViewTitle);
			// 新建一个适配器
			SealineAdapter adapter = new SealineAdapter(this, m_dataSource, R.layout.help_list_item, matchUp);
			// 设置给ListView
			m_listViewMain.setAdapter(adapter);
		}
	}

	// 加载数据
	private void refreshData()
	{
		// 等待
		beginWait();
		// Every refresh starts its own thread, and the last reply handled replaces the list.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				Message msg = m_handler.obtainMessage(1);
				msg.obj = new NetMgr(HelpListActivity.this).getHelpList();
				m_handler.sendMessage(msg);
			}
		}.start();
	}

	// 列表点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes the adapter's rows, which are m_dataSource's rows. For example, tapping
		// the third row reads row 2's "ID" and passes it on.
		if (m_dataSource.getRows().getCount() >= 1)
		{
			// 获取ID
			int nId = (Integer) m_dataSource.getRows().getAt(position).getValue("ID");
			// 列表点击后跳转至详情页
			Intent intent = new Intent(this, HelpDetailActivity.class);
			// The key "Id" must match the getIntExtra call in HelpDetailActivity, which falls back
			// to 0.
			intent.putExtra("Id", nId);
			startActivity(intent);
		}
	}
}
