/*
 * Builds the "more" menu. onCreateView inflates fragment_more, looks up nine table rows and
 * registers the fragment as the click listener for each one. onClick starts the matching activity
 * for eight of the rows. The logout row first asks for confirmation; on consent it opens
 * LoginActivity, resets the online flag and finishes the hosting activity. The row fields are set
 * only in onCreateView, so clicks can arrive only after it has run.
 */
package com.dorlara.ccipmobile.ui.more;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.ui.main.LoginActivity;
import com.dorlara.ccipmobile.ui.main.MainActivity;
import com.dorlara.ccipmobile.ui.main.RegisterActivity;

// 更多
public class MoreFragment extends Fragment implements View.OnClickListener
{
	// ******************************************
	// ******** 私有变量
	// ******************************************
	// 自由聊天
	private TableRow m_tableRowChat = null;
	// 最新公告
	private TableRow m_tableRowNotice = null;
	// 分享本应用
	private TableRow m_tableRowShare = null;
	// 使用帮助
	private TableRow m_tableRowHelp = null;
	// 问题反馈
	private TableRow m_tableRowFeedBack = null;
	// 关于
	private TableRow m_tableRowAbout = null;
	// 注册用户
	private TableRow m_tableRowRegister = null;
	// 修改密码
	private TableRow m_tableRowModifyPassword = null;
	// 注销
	private TableRow m_tableRowLogout = null;

	// ******************************************
	// ******** 事件方法
	// ******************************************
	// 更多
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// 加载布局文件
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		// 自由聊天
		m_tableRowChat = (TableRow) view.findViewById(R.id.tableRowChat);
		// 最新公告
		m_tableRowNotice = (TableRow) view.findViewById(R.id.tableRowNotice);
		// 分享本应用
		m_tableRowShare = (TableRow) view.findViewById(R.id.tableRowShare);
		// 使用帮助
		m_tableRowHelp = (TableRow) view.findViewById(R.id.tableRowHelp);
		// 问题反馈
		m_tableRowFeedBack = (TableRow) view.findViewById(R.id.tableRowFeedBack);
		// 关于
		m_tableRowAbout = (TableRow) view.findViewById(R.id.tableRowAbout);
		// 注册用户
		m_tableRowRegister = (TableRow) view.findViewById(R.id.tableRowRegister);
		// 修改密码
		m_tableRowModifyPassword = (TableRow) view.findViewById(R.id.tableRowModifyPassword);
		// 注销
		m_tableRowLogout = (TableRow) view.findViewById(R.id.tableRowLogout);

		// 监听点击事件
		// 自由聊天
		m_tableRowChat.setOnClickListener(this);
		// 最新公告
		m_tableRowNotice.setOnClickListener(this);
		// 分享本应用
		m_tableRowShare.setOnClickListener(this);
		// 使用帮助
		m_tableRowHelp.setOnClickListener(this);
		// 问题反馈
		m_tableRowFeedBack.setOnClickListener(this);
		// 关于
		m_tableRowAbout.setOnClickListener(this);
		// 注册用户
		m_tableRowRegister.setOnClickListener(this);
		// 修改密码
		m_tableRowModifyPassword.setOnClickListener(this);
		// 注销
		m_tableRowLogout.setOnClickListener(this);

		// 返回视图
		return view;
	}

	// ******************************************
	// ******** 响应事件
	// ******************************************
	// Click事件
	@Override
	public void onClick(View v)
	{
		// Each row opens its own page; all rows share this one listener and are told apart by
		// view id.
		// 自由聊天
		if (v.getId() == R.id.tableRowChat)
		{
			// 跳转至聊天页面
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			// getActivity() supplies the context, so each page is started from the hosting
			// activity; no extras are passed to any page from this menu.
			startActivity(intent);
		}
		else
		// 最新公告
		if (v.getId() == R.id.tableRowNotice)
		{
			// 跳转至最新公告列表页面
			Intent intent = new Intent(getActivity(), NoticeListActivity.class);
			startActivity(intent);
		}
		else
		// 分享本应用
		if (v.getId() == R.id.tableRowShare)
		{
			// 跳转至分享页面
			Intent intent = new Intent(getActivity(), ShareActivity.class);
			startActivity(intent);
		}
		else
		// 使用帮助
		if (v.getId() == R.id.tableRowHelp)
		{
			// 跳转至帮助列表页面
			Intent intent = new Intent(getActivity(), HelpListActivity.class);
			// The help and feedback rows open list pages, and those pages in turn open detail
			// pages with an "Id" extra.
			startActivity(intent);
		}
		else
		// 问题反馈
		if (v.getId() == R.id.tableRowFeedBack)
		{
			// 跳转至反馈列表页面
			Intent intent = new Intent(getActivity(), FeedBackListActivity.class);
			startActivity(intent);
		}
		else
		// 关于
		if (v.getId() == R.id.tableRowAbout)
		{
			// 跳转至关于页面
			Intent intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);
		}
		else
		// 注册用户
		if (v.getId() == R.id.tableRowRegister)
		{
			// 跳转至注册页面
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			// RegisterActivity comes from the main package, like LoginActivity used below; it is
			// opened the same way as the pages in this package.
			startActivity(intent);
		}
		else
		// 修改密码
		if (v.getId() == R.id.tableRowModifyPassword)
		{
			// 跳转至修改密码页面
			Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
			// This row opens the password page directly, with no check of login state in this
			// fragment.
			startActivity(intent);
		}
		else
		// 注销
		if (v.getId() == R.id.tableRowLogout)
		{
			// 弹出确认对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The dialog only asks; nothing changes until the positive button is pressed.
			builder.setMessage("确定要注销吗?");
			builder.setTitle("注销");
			// 同意
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				// LoginActivity is started before the hosting activity is finished, so the login
				// page is the screen left showing once the host closes.
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// 关闭对话框
					dialog.dismiss();
					// 跳转登录页
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					// 设置为未登录
					// Clearing the static online flag marks the user as logged out for
					// MainActivity.
					MainActivity.bOnline = false;
					// 结束当前页
					getActivity().finish();
				}
			});
			// 取消
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				// Cancel only dismisses the dialog; bOnline and the current page are left
				// unchanged.
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// 关闭对话框
					dialog.dismiss();
				}
			});
			// 显示
			builder.create().show();
		}
	}
}
