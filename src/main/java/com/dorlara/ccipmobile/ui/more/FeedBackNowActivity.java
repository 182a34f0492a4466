/*
 * Collects a feedback title and body and submits them. onClick rejects blank fields, gathers the
 * container's control values into a DataTable with getData, shows a wait message and saves the
 * table on a worker thread through NetMgr. The Handler ends the wait and treats a returned data
 * set named "反馈成功" as success, which closes the page. Any other name is reported as a save
 * failure, and a null result gets the network-failure string. setTableName runs in onCreate,
 * before any click can call getData.
 */
package com.dorlara.ccipmobile.ui.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.ui.control.SealineActivity;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;

// 立即反馈
public class FeedBackNowActivity extends SealineActivity implements View.OnClickListener
{
	// ******************************************
	// ******** 私有变量
	// ******************************************
	// 提交按钮
	private Button m_buttonSubmit = null;
	// 主布局
	private View m_layoutMain = null;
	// Handler
	private Handler m_handler = null;
	// 标题内容
	private EditText m_editTextTitle = null;
	// 主要内容
	private EditText m_editTextContent = null;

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
		loadResource(R.layout.activity_feed_back_now);

		// 布局
		m_layoutMain = findViewById(R.id.layoutMainContainer);
		// 提交按钮
		m_buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
		// 标题
		m_editTextTitle = (EditText) findViewById(R.id.editTextTitle);
		// 主内容
		m_editTextContent = (EditText) findViewById(R.id.editTextContent);
		// 提交按钮注册Click事件
		m_buttonSubmit.setOnClickListener(this);
		// 标题
		showTitle("问题反馈", true, false);
		// 设置表名
		setTableName("问题反馈");

		// Handler
		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// endWait runs before the result is checked, so the wait message shown in onClick
				// is cleared on every outcome.
				super.handleMessage(msg);
				// 结束处理
				endWait();
				// 根据消息的obj处理返回结果
				if (msg.obj == null)
					Toast.makeText(FeedBackNowActivity.this, R.string.connect_network_failed, Toast.LENGTH_SHORT).show();
				else if (msg.obj instanceof DataSet)
				{
					// 判断是否成功
					if ("反馈成功".equals(((DataSet) msg.obj).getName()))
					{
						// Success is decided only by the data set's name, not by its tables;
						// finishing returns to the previous screen.
						Toast.makeText(FeedBackNowActivity.this, "保存反馈信息成功！", Toast.LENGTH_SHORT).show();
						FeedBackNowActivity.this.finish();
					}
					else
						Toast.makeText(FeedBackNowActivity.this, "保存反馈信息失败！", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	// ******************************************
	// ******** 自用方法
	// ******************************************
	// Click事件
	@Override
	public void onClick(View v)
	{
		// 获取标题内容
		String strTitle = m_editTextTitle.getText().toString();
		// 主要内容
		String strContent = m_editTextContent.getText().toString();
		// 非空判断
		if (TextUtils.isEmpty(strTitle.trim()))
		{
			// The title is trimmed before the check, so input of only spaces, such as "   ",
			// counts as empty and nothing is sent.
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// 非空判断
		if (TextUtils.isEmpty(strContent.trim()))
		{
			// The content check runs only after the title passes, so at most one toast is shown
			// per click.
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// 获取控件数据
		final DataTable data = getData(m_layoutMain);
		// 提交数据
		beginWait("正在提交，请稍候");
		// The DataTable is built on the main thread before the worker starts, so the worker never
		// reads the views. It only captures the final data reference.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				// Code 1 is not read by this Handler, which treats every message the same way.
				Message msg = m_handler.obtainMessage(1);
				msg.obj = new NetMgr(FeedBackNowActivity.this).saveFeedBackData(data);
				m_handler.sendMessage(msg);
			}
		}.start();
	}
}
