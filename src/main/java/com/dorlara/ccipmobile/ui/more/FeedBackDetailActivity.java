/*
 * Shows one feedback entry. onCreate reads the "Id" extra, which is 0 when absent, and fetches
 * that entry through NetMgr.getFeedBackDetail on a worker thread. The result comes back to a
 * Handler created on the main thread, which either fills the controls under the main container
 * from the data set or shows a toast. m_handler is assigned before the thread starts because the
 * thread reads it to build and send its message.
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

// 反馈详情
public class FeedBackDetailActivity extends SealineActivity
{
	// ******************************************
	// ******** 私有变量
	// ******************************************
	// Handler
	private Handler m_handler = null;
	// 主布局
	private View m_layoutMain = null;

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
		loadResource(R.layout.activity_feed_back_detail);
		// 显示标题
		showTitle("反馈", true, false);
		// 设置布局容器
		m_layoutMain = findViewById(R.id.layoutMainContainer);
		// 设置表名称
		setTableName("问题反馈");

		// Handler
		m_handler = new Handler()
		{
			// Runs on the thread that created the Handler, which is the main thread here, so
			// toasts and control updates happen safely in this method.
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// 根据消息的obj处理返回结果
				if (msg.obj == null)
					Toast.makeText(FeedBackDetailActivity.this, R.string.connect_network_failed, Toast.LENGTH_SHORT).show();
				else if (msg.obj instanceof DataSet)
				{
					// 获取返回的数据集
					DataSet dsSource = (DataSet) msg.obj;
					// A data set with no tables is treated as a failed lookup and gets its own
					// message, separate from the null case that means the network call failed.
					if (dsSource.getTables().getCount() < 1)
						Toast.makeText(FeedBackDetailActivity.this, "获取反馈问题失败！", Toast.LENGTH_SHORT).show();
					else
					// 把数据填充至控件
					fillControls(m_layoutMain, dsSource);
				}
			}
		};

		// 获取数据
		// 获取ID
		final int nId = getIntent().getIntExtra("Id", 0);
		// Only the NetMgr call runs off the main thread; its result crosses back as msg.obj, so no
		// view is touched from the worker.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				Message msg = m_handler.obtainMessage(1);
				msg.obj = new NetMgr(FeedBackDetailActivity.this).getFeedBackDetail(nId);
				m_handler.sendMessage(msg);
			}
		}.start();
	}
}
