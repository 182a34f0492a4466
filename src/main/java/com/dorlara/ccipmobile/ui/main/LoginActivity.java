/*
 * Shows the login form, fills it from the locally cached user record, and runs the login request
 * off the UI thread. login() reads and checks the fields, shows the wait dialog and starts a
 * worker thread. The worker posts its NetMgr.login result through m_handler. The handler closes
 * the dialog and shows a toast for the result. On success only, it caches the submitted values and
 * moves on to MainActivity. The enterprise button opens RegisterActivity instead.
 */
package com.dorlara.ccipmobile.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.DatabaseMgr;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.model.utils.SealinePublic;

import java.util.HashMap;

// 登录对话框
public class LoginActivity extends Activity implements View.OnClickListener
{
	private Button	m_buttonLogin			= null;
	private EditText	m_editTextName			= null;
	private EditText	m_editTextPassword		= null;
	private EditText	m_editTextEnterprise	= null;
	private CheckBox	m_checkBoxRememberPassword	= null;

	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread even though
	 * the login worker thread posts to it.
	 */
	private Handler		m_handler			= null;

	/**
	 * Built lazily by beginWait and set back to null by endWait, so each attempt gets a fresh
	 * dialog; null means no wait is active.
	 */
	private ProgressDialog	m_progressDialog	= null;

	/**
	 * Captured by login() when a request starts; the worker sends these, and the success branch
	 * caches these same values rather than whatever the boxes hold when the reply arrives.
	 */
	private String		m_strUserName		= "";
	private String		m_strPassword		= "";
	private String		m_strEnterprise		= "";

	private Button m_buttonEnterprise = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		m_editTextName = (EditText) findViewById(R.id.editTextUserName);
		m_editTextPassword = (EditText) findViewById(R.id.editTextPassword);
		m_editTextEnterprise = (EditText) findViewById(R.id.editTextEnterprise);

		m_buttonLogin = (Button) findViewById(R.id.buttonLogin);
		m_checkBoxRememberPassword = (CheckBox) findViewById(R.id.checkBoxRememberPassword);

		m_buttonLogin.setOnClickListener(this);

		m_buttonEnterprise = (Button) findViewById(R.id.buttonEnterprise);
		m_buttonEnterprise.setOnClickListener(this);

		// 从本地缓存获取用户信息
		DatabaseMgr dbMgr = new DatabaseMgr(LoginActivity.this);
		dbMgr.initDb();
		// The map must hold the user name, enterprise, remember flag and password entries; the
		// flag is unboxed directly, and the password box is filled only when the flag is true.
		HashMap<String, Object> hmUserInfo = dbMgr.getCachedUserInfo();
		m_editTextName.setText(hmUserInfo.get("登录用户名").toString());
		m_editTextEnterprise.setText(hmUserInfo.get("企业名称").toString());
		boolean bRememberPassword = (Boolean) hmUserInfo.get("记住密码");
		m_checkBoxRememberPassword.setChecked(bRememberPassword);
		if (bRememberPassword)
			m_editTextPassword.setText(hmUserInfo.get("登录密码").toString());
		// Closed right after reading; the success path in the handler opens its own DatabaseMgr.
		dbMgr.closeDb();

		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				// Runs before any outcome is shown, re-enabling the login button so a failed
				// attempt can be retried.
				endWait();

				// 根据结果提示登录结果
				NetMgr.LoginResult result = (NetMgr.LoginResult) msg.obj;
				// Defaults to the success text, so Successful and any result not matched below
				// keep it.
				String strLoginMsg = "登录成功";
				if (result == NetMgr.LoginResult.NotAuthored)
				{
					strLoginMsg = "未获取软件授权";
				}
				else if (result == NetMgr.LoginResult.NetworkError)
				{
					strLoginMsg = "连接服务器失败，请检查网络";
				}
				else if (result == NetMgr.LoginResult.NotExist)
				{
					strLoginMsg = "该用户不存在";
				}
				else if (result == NetMgr.LoginResult.PasswordError)
				{
					strLoginMsg = "密码错误";
				}
				else if (result == NetMgr.LoginResult.AuthorNotEnough)
				{
					strLoginMsg = "用户已登录或授权数不足";
				}
				else if (result == NetMgr.LoginResult.SoftwareTimeout)
				{
					strLoginMsg = "软件已到期";
				}
				else if (result == NetMgr.LoginResult.UnknownError)
				{
					strLoginMsg = "服务器内部出错";
				}

				Toast.makeText(LoginActivity.this, strLoginMsg,
						Toast.LENGTH_SHORT).show();

				// 提示使用截止日期
				if (SealinePublic.g_nLastDays < 9999)
				{
					// Shown whenever g_nLastDays is below 9999, whatever the login result, because
					// this check comes before the success test; the OK button only closes the
					// dialog.
					AlertDialog.Builder dlg = new AlertDialog.Builder(LoginActivity.this)
							.setTitle("提示")
							.setMessage("软件即将到期，您还可以使用" + SealinePublic.g_nLastDays + "天")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{

										}
									});
					dlg.create().show();
				}

				if (result == NetMgr.LoginResult.Successful)
				{
					// 登录成功,缓存用户信息
					DatabaseMgr dbMgr = new DatabaseMgr(LoginActivity.this);
					dbMgr.initDb();
					// Saves the values captured by login(), together with the checkbox state as
					// read at reply time.
					dbMgr.cacheUserInfo(m_strUserName, m_strPassword, m_strEnterprise, m_checkBoxRememberPassword.isChecked());
					dbMgr.closeDb();

					Intent it = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(it);
					// finish() removes the login screen, so it is not left beneath MainActivity.
					LoginActivity.this.finish();
				}
			}
		};
	}

	private void initProgressDialog()
	{
		m_progressDialog = new ProgressDialog(this);
		m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progressDialog.setMessage("正在进行身份验证，请稍候...");
		m_progressDialog.setIndeterminate(true);
		// Cancelling hides the spinner but leaves the login button disabled; only endWait, run
		// when the reply arrives, re-enables it.
		m_progressDialog.setCancelable(true);
	}

	private void beginWait()
	{
		if (null == m_progressDialog)
		{
			initProgressDialog();
		}

		m_progressDialog.show();

		// Disabled so a second request cannot start while one is pending.
		m_buttonLogin.setEnabled(false);
	}

	private void endWait()
	{
		if (null != m_progressDialog)
		{
			m_progressDialog.hide();

			m_buttonLogin.setEnabled(true);

			m_progressDialog.dismiss();
			// Reset so the next beginWait builds a new dialog and endWait's null check sees no
			// active wait.
			m_progressDialog = null;
		}
	}

	@Override
	public void onClick(View v)
	{
		// 企业注册页
		if (v.getId() == R.id.buttonEnterprise)
		{
			Intent it = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(it);
		}
		else
		{
			// The login button is the only other view with this listener.
			login();
		}
	}

	private void login()
	{
		m_strUserName = m_editTextName.getText().toString();
		m_strPassword = m_editTextPassword.getText().toString();
		m_strEnterprise = m_editTextEnterprise.getText().toString();

		// The enterprise is checked before the user name, so at most one toast appears; an empty
		// password is let through.
		if(TextUtils.isEmpty(m_strEnterprise)){
			Toast.makeText(LoginActivity.this, "请输出企业名称",
					Toast.LENGTH_SHORT).show();
		}
		else if(TextUtils.isEmpty(m_strUserName)){
			Toast.makeText(LoginActivity.this, "请输入用户名",
					Toast.LENGTH_SHORT).show();
		}
		else{
			//设备标识
			if(TextUtils.isEmpty(SealinePublic.g_strDeviceID))
			{
				TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// Read once and shared through SealinePublic; skipped when already set, for
				// example by SplashActivity.
				SealinePublic.g_strDeviceID = TelephonyMgr.getDeviceId();
			}
			
			// 开始等待
			beginWait();
			// 登录
			new Thread()
			{
				public void run()
				{
					super.run();

					// The network call runs here, off the UI thread; its result travels back as
					// msg.obj and is cast to LoginResult in the handler.
					Message msg = m_handler.obtainMessage();
					NetMgr netMgr = new NetMgr(LoginActivity.this);
					msg.obj = netMgr.login(m_strUserName, m_strPassword, m_strEnterprise);
					m_handler.sendMessage(msg);
				}				
			}.start();
		}	
	}

	// 按返回键或主页键退出软件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back or Home ends the whole process rather than returning to an earlier screen.
		if(keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME)	
		{
			// 结束应用本进程
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		return super.onKeyDown(keyCode,event);
	}	
}
