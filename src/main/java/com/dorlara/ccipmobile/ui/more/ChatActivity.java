package com.dorlara.ccipmobile.ui.more;

import android.os.Bundle;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.ui.control.SealineBaseActivity;

// 聊天
public class ChatActivity extends SealineBaseActivity
{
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
		loadResource(R.layout.activity_chat);
	}
}
