/*
 * Shows one help entry. onCreate reads the "Id" extra, which is 0 when absent, and loads that
 * entry through NetMgr.getHelpDetail on a worker thread. The result is handed to a main-thread
 * Handler, which fills the controls under the main container from the data set. setTableName runs
 * before the request starts.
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

// 帮助详情
public class HelpDetailActivity extends SealineActivity
{
	// ******************************************
	// ******** 私有变量
	// ******************************************
	// Handler
	private Handler m_handler;
	// 布局
	private View m_layoutMain;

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
		loadResource(R.layout.activity_help_detail);
		// 布局容器
		m_layoutMain = findViewById(R.id.layoutMainContainer);
		// 显示标题
		showTitle("帮助", true, false);
		// 设置表名称
		setTableName("使用帮助");

		// Handler
		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Runs on the main thread, which created the Handler in onCreate, so it may show
				// toasts and update controls directly.
				super.handleMessage(msg);
				// 根据消息的obj处理返回结果
				if (msg.obj == null)
					Toast.makeText(HelpDetailActivity.this, R.string.connect_network_failed, Toast.LENGTH_SHORT).show();
				else if (msg.obj instanceof DataSet)
				{
					// 获取返回的数据集
					DataSet dsSource = (DataSet) msg.obj;
					// An empty table list is reported as a failed help lookup, separate from a
					// null result, which means the network call failed.
					if (dsSource.getTables().getCount() < 1)
						Toast.makeText(HelpDetailActivity.this, "获取帮助问题失败！", Toast.LENGTH_SHORT).show();
					else
						// 把数据填充至控件
						fillControls(m_layoutMain, dsSource);
				}
			}
		};

		// 获取数据
		// 获取ID
		final int nId = getIntent().getIntExtra("Id", 0);
		// Only the NetMgr call runs off the main thread; its result returns as msg.obj.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				Message msg = m_handler.obtainMessage(1);
				msg.obj = new NetMgr(HelpDetailActivity.this).getHelpDetail(nId);
				m_handler.sendMessage(msg);
			}
		}.start();
	}
}
