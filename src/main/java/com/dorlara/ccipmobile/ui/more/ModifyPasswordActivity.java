/*
 * Changes the user's password. onClick compares the new password with the repeat field and, only
 * when they match, sends the old and new passwords to NetMgr.modifyPassword on a worker thread.
 * The Handler reads the returned data set's name. "修改成功" shows a success toast and closes the
 * page, and any other name is shown to the user as the message text. A null result shows the
 * network-failure string.
 */
package com.dorlara.ccipmobile.ui.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.ui.control.SealineBaseActivity;
import com.dorlara.framework.data.dataset.DataSet;

// 修改密码
public class ModifyPasswordActivity extends SealineBaseActivity implements View.OnClickListener
{
	// ******************************************
	// ******** 私有变量
	// ******************************************
	// 确定按钮
	private Button m_buttonOk = null;
	// 原密码
	private EditText m_editTextOldPassword = null;
	// 新密码
	private EditText m_editTextNewPassword = null;
	// 重复新密码
	private EditText m_editTextRepeatPassword = null;
	// Handler
	private Handler m_handler = null;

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
		loadResource(R.layout.activity_modify_password);
		// 显示标题
		showTitle("修改密码", true, false);

		// 初始化控件
		// 确定按钮
		m_buttonOk = (Button) findViewById(R.id.buttonOk);
		// 原密码
		m_editTextOldPassword = (EditText) findViewById(R.id.editTextOldPassword);
		// 新密码
		m_editTextNewPassword = (EditText) findViewById(R.id.editTextNewPassword);
		// 重复新密码
		m_editTextRepeatPassword = (EditText) findViewById(R.id.editTextRepeatPassword);

		// 确定按钮注册Click事件
		m_buttonOk.setOnClickListener(this);

		// Handler
		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// The reply is carried in the data set's name, which is both the success marker
				// and the error text shown below.
				super.handleMessage(msg);
				// 根据消息的obj处理返回结果
				if (msg.obj == null)
					Toast.makeText(ModifyPasswordActivity.this, R.string.connect_network_failed, Toast.LENGTH_SHORT).show();
				else if (msg.obj instanceof DataSet)
				{
					// 获取返回的数据集
					DataSet dsSource = (DataSet) msg.obj;
					// 判断是否修改成功
					if ("修改成功".equals(dsSource.getName()))
					{
						// Success is decided by an exact string match on the name; a name that
						// differs in any way is displayed instead.
						Toast.makeText(ModifyPasswordActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
						// 关闭当前页
						finish();
					}
					else
						Toast.makeText(ModifyPasswordActivity.this, dsSource.getName(), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	// ******************************************
	// ******** 事件方法
	// ******************************************

	@Override
	public void onClick(View v)
	{
		// The old and new passwords are final so the anonymous thread can capture them.
		final String strOldPassword = m_editTextOldPassword.getText().toString();
		final String strNewPassword = m_editTextNewPassword.getText().toString();
		// The repeat value is only compared, never sent. The match is exact: "abc" and "abc "
		// differ, while two empty fields match and are submitted.
		String strRepeatPassword = m_editTextRepeatPassword.getText().toString();
		// 判断两次输入的密码是否一致
		if (!strNewPassword.equals(strRepeatPassword))
			// 提示
			Toast.makeText(ModifyPasswordActivity.this, "您两次输入的密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
		else
			// 修改密码
			new Thread()
			{
				@Override
				public void run()
				{
					super.run();
					// The code 1 is not read by this Handler, which handles every message the same
					// way.
					Message msg = m_handler.obtainMessage(1);
					msg.obj = new NetMgr(ModifyPasswordActivity.this).modifyPassword(strOldPassword, strNewPassword);
					m_handler.sendMessage(msg);
				}
			}.start();
	}

}
