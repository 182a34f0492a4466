/*
 * Lists feedback titles and leads to the detail and new-feedback pages. refreshData shows a wait
 * indicator and fetches the list on a worker thread. The Handler ends the wait, keeps the first
 * table of the returned data set in m_dataSource and binds its "Title" column to the list rows.
 * Tapping a row passes that row's "ID" to FeedBackDetailActivity, and the button opens
 * FeedBackNowActivity. refresh overrides the base-class hook and reloads through the same path.
 */
package com.dorlara.ccipmobile.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.ui.control.SealineBaseActivity;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.widget.grid.SealineAdapter;
import com.dorlara.framework.widget.grid.SealineMatchUp;

// 反馈列表
public class FeedBackListActivity extends SealineBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener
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
	// 反馈按钮
	private Button m_buttonFeedBack = null;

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
		loadResource(R.layout.activity_feed_back_list);
		// 显示标题
		showTitle("反馈");

		// 设置反馈按钮
		m_buttonFeedBack = (Button) findViewById(R.id.buttonFeedBack);
		// 设置Click事件
		m_buttonFeedBack.setOnClickListener(this);
		// ListView
		m_listViewMain = (ListView) findViewById(R.id.listViewMain);
		// 设置点击事件
		m_listViewMain.setOnItemClickListener(this);

		// Handler
		m_handler = new Handler()
		{
			// endWait runs before any check, so the wait indicator started in refreshData is
			// cleared on success, on failure and on a null result alike.
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// 结束处理
				endWait();
				// Only code 1 is handled, which matches obtainMessage(1) in refreshData; a message
				// with any other code only ends the wait.
				switch (msg.what)
				{
					// 获取反馈问题
					case 1:
						// 根据消息的obj处理返回结果
						if (msg.obj == null)
							Toast.makeText(FeedBackListActivity.this, R.string.connect_network_failed, Toast.LENGTH_SHORT).show();
						else if (msg.obj instanceof DataSet)
						{
							// 获取返回的数据集
							DataSet dsSource = (DataSet) msg.obj;
							// A data set with no tables is reported as a failure, and m_dataSource
							// keeps its previous value, so the list shown before stays in place.
							if (dsSource.getTables().getCount() < 1)
								Toast.makeText(FeedBackListActivity.this, "获取反馈问题失败！", Toast.LENGTH_SHORT).show();
							else
							{
								// 获取反馈数据源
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
			// Maps the "Title" column of each row to textViewTitle inside feedback_list_item;
			// other columns, including "ID", are not displayed but stay in m_dataSource for
			// clicks.
			matchUp.add("Title", R.id.textViewTitle);
			// 新建一个适配器
			SealineAdapter adapter = new SealineAdapter(this, m_dataSource, R.layout.feedback_list_item, matchUp);
			// 设置给ListView
			m_listViewMain.setAdapter(adapter);
		}
	}

	// 加载数据
	private void refreshData()
	{
		// 等待
		beginWait();
		// Each call starts a fresh thread, so two quick refreshes can both be in flight; whichever
		// reply is handled last becomes m_dataSource.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				Message msg = m_handler.obtainMessage(1);
				msg.obj = new NetMgr(FeedBackListActivity.this).getFeedBackList();
				m_handler.sendMessage(msg);
			}
		}.start();
	}

	// 列表点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes the same rows the adapter was built from, so list row N maps to table
		// row N. For example, a tapped row whose "ID" is 7 reaches the detail page as extra "Id" =
		// 7.
		if (m_dataSource.getRows().getCount() >= 1)
		{
			// 获取ID
			int nId = (Integer) m_dataSource.getRows().getAt(position).getValue("ID");
			// 列表点击后跳转至详情页
			Intent intent = new Intent(this, FeedBackDetailActivity.class);
			// The key "Id" must match what FeedBackDetailActivity reads with getIntExtra, which
			// falls back to 0 when the key is missing.
			intent.putExtra("Id", nId);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v)
	{
		// The feedback button is the only view registered with this listener, so the clicked view
		// is not checked.
		Intent intent = new Intent(this, FeedBackNowActivity.class);
		startActivity(intent);
	}
}
