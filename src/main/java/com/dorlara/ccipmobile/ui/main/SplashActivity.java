/*
 * Shows the splash screen until the handler given to UpdateManager.startCheck receives what 0,
 * then decides on a worker thread where to go next. With a cached group name and code, it looks up
 * the private server URL, stores the URL and the pair in SealinePublic, and opens LoginActivity.
 * That path keeps the splash up for at least one second. A failed lookup instead passes the cached
 * pair to RegisterActivity. With no cached pair, it waits one second and opens RegisterActivity.
 * Every path finishes this activity.
 */
package com.dorlara.ccipmobile.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.DatabaseMgr;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.ccipmobile.model.utils.UpdateManager;

import java.util.HashMap;

public class SplashActivity extends Activity
{
	private Handler m_handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				// Only what 0 moves on; any other code leaves the splash showing.
				if (0 == msg.what)
				{
					startLogin();
				}
			}
		};

		UpdateManager updateManager = new UpdateManager(this);
		// 启动检查
		updateManager.startCheck(m_handler);
	}

	private void startLogin()
	{
		// The database read and the network lookup run on this thread, not on the UI thread.
		new Thread()
		{
			public void run()
			{
				super.run();

				DatabaseMgr dbMgr = new DatabaseMgr(SplashActivity.this);
				Log.v("Sealine", Thread.currentThread().getName());
				dbMgr.initDb();
				HashMap<String, String> hmCompanyInfo = dbMgr.getCachedCompanyInfo();
				String strCompanyName = hmCompanyInfo.get("集团名称");
				String strCompanyCode = hmCompanyInfo.get("集团代码");
				dbMgr.closeDb();

				// Both cached values must be non-empty; otherwise the else branch goes to
				// RegisterActivity with no extras.
				if (!TextUtils.isEmpty(strCompanyName) && !TextUtils.isEmpty(strCompanyCode))
				{
					// 记录开始时间，保证启动页至少停留1秒
					long lTick = SystemClock.elapsedRealtime();
					
					//设备标识
					if(TextUtils.isEmpty(SealinePublic.g_strDeviceID))
					{
						TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						SealinePublic.g_strDeviceID = TelephonyMgr.getDeviceId();
					}

					// 获取专用服务器地址
					NetMgr netMgr = new NetMgr(SplashActivity.this);
					String strUrl = netMgr.getPrivateUrl(strCompanyName, strCompanyCode);

					// A null or empty URL counts as a failed lookup, so the cached pair is handed
					// to RegisterActivity to be corrected.
					if (TextUtils.isEmpty(strUrl))
					{
						// 若本地缓存的集团信息错误，则跳转输集团信息页面
						Intent it = new Intent(SplashActivity.this, RegisterActivity.class);
						it.putExtra("CompanyName", strCompanyName);
						it.putExtra("CompanyCode", strCompanyCode);
						startActivity(it);
						SplashActivity.this.finish();
						// Returns at once because finish() has already run; this skips the delay
						// and the finish call at the end.
						return;
					}
					else
					{
						SealinePublic.g_strPrivateURL		= strUrl;
						SealinePublic.g_strCompanyName	= strCompanyName;
						SealinePublic.g_strCompanyCode	= strCompanyCode;
					}

					long lElapse = SystemClock.elapsedRealtime() - lTick;
					// Pads the start to one second: a 300 ms lookup sleeps 700 ms, while 1000 ms
					// or more, or an elapsed time of 0, skips the sleep.
					if (lElapse > 0 && lElapse < 1000)
					{
						try
						{
							Thread.sleep(1000 - lElapse);
						}
						catch (InterruptedException e1)
						{
							e1.printStackTrace();
						}
					}

					// 进入登录页面
					Intent it = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(it);
				}
				else
				{
					// 等待1秒
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}

					// 跳转输集团信息页面
					Intent it = new Intent(SplashActivity.this, RegisterActivity.class);
					startActivity(it);
				}

				// Reached by both the login path and the unregistered path, so the splash never
				// stays in the back stack.
				SplashActivity.this.finish();
			}
		}.start();
	}
}
