/*
 * Asks for a group name and code, looks up the private server address for them on a worker thread,
 * and on success saves the pair and opens LoginActivity. onCreate fills the boxes from intent
 * extras, which SplashActivity sends when its cached pair fails. onClick copies both values into
 * fields, shows the wait dialog and starts the request. The handler reads the reply: null means a
 * connection failure, an empty string means an unknown group, and any other value is the URL.
 */
package com.dorlara.ccipmobile.ui.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.DatabaseMgr;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.model.utils.SealinePublic;

//企业注册对话框
public class RegisterActivity extends Activity implements View.OnClickListener
{
	private EditText	m_editTextCompanyName	= null;
	private EditText	m_editTextCompanyCode	= null;
	private Button		m_buttonSubmit			= null;
	// The name and code the pending request checks
	private String		m_strCompanyName		= null;
	private String		m_strCompanyCode		= null;

	/**
	 * Created on the main thread, so the reply posted by the worker is handled on the UI thread.
	 */
	private Handler				m_handler			= null;

	private ProgressDialog			m_progressDialog	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		m_editTextCompanyName = (EditText) findViewById(R.id.editTextCompanyName);
		m_editTextCompanyCode = (EditText) findViewById(R.id.editTextCompanyCode);
		m_buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
		
		//注册点击事件
		m_buttonSubmit.setOnClickListener(this);
		
		//检查是否启动本页由启动页传输的集团名称和编号
		Intent it = getIntent();
		String strCompanyName = it.getStringExtra("CompanyName");
		String strCompanyCode = it.getStringExtra("CompanyCode");
		
		// Only non-empty extras are applied, so a start without extras leaves the boxes as laid
		// out.
		if (!TextUtils.isEmpty(strCompanyName))
			m_editTextCompanyName.setText(strCompanyName);
		
		if (!TextUtils.isEmpty(strCompanyCode))
			m_editTextCompanyCode.setText(strCompanyCode);
		
		// 获取专用服务器地址
		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				// Runs before any branch, so the submit button is re-enabled whatever the reply.
				endWait();

				if (null == msg.obj)
				{
					// 提示网络连接失败
					Toast.makeText(RegisterActivity.this, "连接服务器失败，请检查网络",
							Toast.LENGTH_SHORT).show();
				}
				else if (msg.obj.equals(""))
				{
					// 提示该企业不存在
					Toast.makeText(RegisterActivity.this, "该集团尚未注册或编号不正确",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The values the request checked, even if the user edited a box meanwhile.
					String strCompanyName = m_strCompanyName;
					String strCompanyCode = m_strCompanyCode;

					DatabaseMgr dbMgr = new DatabaseMgr(RegisterActivity.this);
					dbMgr.initDb();
					// Saved through DatabaseMgr; SplashActivity reads a cached group pair with
					// getCachedCompanyInfo at startup.
					dbMgr.cacheCompanyInfo(strCompanyName, strCompanyCode);
					dbMgr.closeDb();
					
					SealinePublic.g_strCompanyName	= strCompanyName;
					SealinePublic.g_strCompanyCode	= strCompanyCode;
					// The reply string becomes the process-wide private URL held in SealinePublic.
					SealinePublic.g_strPrivateURL		= msg.obj.toString();
					
					Intent it = new Intent(RegisterActivity.this, LoginActivity.class);
					startActivity(it);
					// Finishing removes this screen, so LoginActivity is not stacked on top of it.
					RegisterActivity.this.finish();
				}
			}
		};
	}

	private void initProgressDialog()
	{
		m_progressDialog = new ProgressDialog(this);
		m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progressDialog.setMessage("正在进行集团验证，请稍候...");
		m_progressDialog.setIndeterminate(true);
		m_progressDialog.setCancelable(true);
	}

	private void beginWait()
	{
		if (null == m_progressDialog)
		{
			initProgressDialog();
		}

		m_progressDialog.show();

		// Disabled while a request is pending, so only one lookup runs at a time.
		m_buttonSubmit.setEnabled(false);
	}

	private void endWait()
	{
			m_progressDialog.hide();

			m_buttonSubmit.setEnabled(true);

			m_progressDialog.dismiss();
			m_progressDialog = null;
	}
	
	@Override
	public void onClick(View v)
	{
		// Declared final so the anonymous thread can read them; the fields set below hold the same
		// values for the handler.
		final String strCompanyName = m_editTextCompanyName.getText().toString();
		final String strCompanyCode = m_editTextCompanyCode.getText().toString();

		// Both values must be non-empty; otherwise a toast asks for them and no request starts.
		if (!TextUtils.isEmpty(strCompanyName) && !TextUtils.isEmpty(strCompanyCode))
		{
			m_strCompanyName = strCompanyName;
			m_strCompanyCode = strCompanyCode;
			beginWait();

			// 提交注册
			new Thread()
			{
				public void run()
				{
					super.run();

					Message msg = m_handler.obtainMessage();
					NetMgr netMgr = new NetMgr(RegisterActivity.this);
					msg.obj = netMgr.getPrivateUrl(strCompanyName, strCompanyCode);
					m_handler.sendMessage(msg);
				}
			}.start();
		}
		else
		{
			Toast.makeText(RegisterActivity.this, "请输入集团名称和编号",
					Toast.LENGTH_SHORT).show();
		}
	}
}
