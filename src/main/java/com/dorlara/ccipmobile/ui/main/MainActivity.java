/*
 * Hosts the main screen, where radio buttons swap fragments in one container while a background
 * heartbeat repeatedly sends a command and toasts each reply. Each fragment is created the first
 * time its button is checked, and after that is only hidden or shown, so it keeps its state. The
 * heartbeat loop runs while the static bOnline flag is true. Back or Home opens an exit prompt.
 * Confirming it clears bOnline, shows a wait dialog and posts code 401, and the handler then ends
 * the process.
 */
package com.dorlara.ccipmobile.ui.main;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.ui.control.SealineBaseActivity;
import com.dorlara.ccipmobile.ui.more.MoreFragment;
import com.dorlara.ccipmobile.ui.report.ReportFragment;
import com.dorlara.ccipmobile.ui.seeboard.SeeBoardFragment;

public class MainActivity extends SealineBaseActivity implements CompoundButton.OnCheckedChangeListener
{
	private FragmentManager						m_fragmentMgr		= null;
	/**
	 * Each stays null until its radio button is first checked; non-null means it has already been
	 * added to layoutMainContainer.
	 */
	private SeeBoardFragment					m_seeBoardFragment	= null;
	private ReportFragment						m_reportFragment	= null;
	private MoreFragment						m_moreFragment		= null;

	private RadioButton							m_radioSeeBoard		= null;
	private RadioButton							m_radioReport		= null;
	private RadioButton							m_radioApprove		= null;
	private RadioButton							m_radioTruck		= null;
	private RadioButton							m_radioMore			= null;
	
	private Handler								m_handler			= null;
	private Thread								m_heartbeatThread	= null;
	/**
	 * Static, so it outlives this instance: the heartbeat loop reads it, onCreate sets it to true,
	 * and the exit prompt clears it.
	 */
	public static boolean						bOnline				= true;			//判断是否开启服务
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadResource(R.layout.activity_main);

		showTitle("", false, false);
		
		// Runs before m_handler exists; setChecked in setModule fires onCheckedChanged at once,
		// which only touches fragments and the title, not the handler.
		initial();
		
		m_handler	= new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Code 101 comes from HeartbeatThread with the DoCommand reply in obj; code 401
				// comes from the exit prompt's thread.
				if (msg.what == 101)
				{	//后台命令结果
					Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 401)
				{	//关闭后台操作
					// Closes the wait dialog opened in ExitPrompt before the process is killed.
					endWait();
					// 退出
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}
		};
		
		m_heartbeatThread	= new Thread(new HeartbeatThread());
		// As a daemon, the thread does not by itself keep the JVM alive.
		m_heartbeatThread.setDaemon(true);
		
		// Set before start() so the loop's first check sees true, even if the static flag was
		// cleared earlier in the same process.
		bOnline = true;
		m_heartbeatThread.start();
	}
	
	private void initial()
	{
		m_fragmentMgr = getFragmentManager();
		
		m_radioSeeBoard = (RadioButton) findViewById(R.id.radioSeeBoard);
		m_radioReport = (RadioButton) findViewById(R.id.radioReport);
		m_radioApprove = (RadioButton) findViewById(R.id.radioApproval);
		m_radioTruck = (RadioButton) findViewById(R.id.radioTruckQueue);
		m_radioMore = (RadioButton) findViewById(R.id.radioMore);
		
		//设置单击激活的事件
		m_radioSeeBoard.setOnCheckedChangeListener(this);
		m_radioReport.setOnCheckedChangeListener(this);
		m_radioApprove.setOnCheckedChangeListener(this);
		m_radioTruck.setOnCheckedChangeListener(this);
		m_radioMore.setOnCheckedChangeListener(this);
		
		setModule();
	}
	
	//看板按钮可见时默认选中看板模块
	private void setModule()
	{	
		// The board is selected only when its button is visible; otherwise no button is checked
		// and the container stays empty.
		if (m_radioSeeBoard.getVisibility() == View.VISIBLE)
		{
			m_radioSeeBoard.setChecked(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning false tells Android not to show the inflated menu.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME)	
		{	//询问是否退出
			ExitPrompt();
			// Handled here, so the default Back handling doesn't finish the activity under the prompt.
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}	
	
	private void ExitPrompt(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出智慧商砼吗?");
		builder.setTitle("退出");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

				//显示等待效果
				beginWait("正在退出，请稍后...");
				// Clearing the flag lets the heartbeat loop stop after its current pass; the exit
				// does not wait for it.
				bOnline = false;
				
				// Posting 401 from a thread queues the kill on a later main-loop turn, after the
				// wait dialog has been shown.
				new Thread()
				{	
					public void run()
					{
						super.run();
						
						Message msg = m_handler.obtainMessage();
						msg.what = 401;
						m_handler.sendMessage(msg);
					}
				}.start();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{				
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			// The title is the checked button's own label.
			String strTitle = buttonView.getText().toString();
			
			FragmentTransaction tran = m_fragmentMgr.beginTransaction();
			//先隐藏所有的界面
			HideAllFragments(tran);
			
			switch(buttonView.getId())
			{
			case R.id.radioSeeBoard:
				if (null == m_seeBoardFragment)
				{
					m_seeBoardFragment = new SeeBoardFragment();
					tran.add(R.id.layoutMainContainer, m_seeBoardFragment, "Seaboard");
				}
				else
				{
					tran.show(m_seeBoardFragment);
				}
				break;
			case R.id.radioReport:
				if (null == m_reportFragment)
				{
					m_reportFragment = new ReportFragment();
					tran.add(R.id.layoutMainContainer, m_reportFragment, "Report");
				}
				else
				{
					tran.show(m_reportFragment);
				}
				break;
			case R.id.radioMore:
				if (null == m_moreFragment)
				{
					m_moreFragment = new MoreFragment();
					tran.add(R.id.layoutMainContainer, m_moreFragment, "More");
				}
				else
				{
					tran.show(m_moreFragment);
				}
				break;
			}
			
			showTitle(strTitle, false, false);
			// The hides, the add or show, and the title change all happen in one pass; commit
			// schedules the transaction on the main thread.
			tran.commit();
		}
	}
	
	private void HideAllFragments(FragmentTransaction tran)
	{
		if (null != m_seeBoardFragment)
			tran.hide(m_seeBoardFragment);

		if (null != m_reportFragment)
			tran.hide(m_reportFragment);

		if (null != m_moreFragment)
			tran.hide(m_moreFragment);
	}
	
	/**
	 * Loops while bOnline is true: it sends command "1" through DoCommand on this thread, posts
	 * the reply as what 101, then sleeps 3000 ms. That gives one toast about every 3 seconds plus
	 * the request time. An interrupt is printed and the loop carries on.
	 */
	public class HeartbeatThread implements Runnable
	{
		@Override
		public void run()
		{
			NetMgr netMgr = new NetMgr(MainActivity.this);
			
			while (bOnline)
			{
				try
				{
					Message message = new Message();
					
					if (netMgr == null)
						netMgr = new NetMgr(MainActivity.this);
					
					message.obj = netMgr.DoCommand("1");
					message.what = 101;
					
					m_handler.sendMessage(message);
					
					Thread.sleep(3000);	
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
