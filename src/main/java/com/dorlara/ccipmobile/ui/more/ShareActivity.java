/*
 * Offers the app for sharing by SMS: tapping the message image opens the SMS composer with a
 * prepared download message in the body and no recipient filled in, so the user picks one.
 */
package com.dorlara.ccipmobile.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.ui.control.SealineBaseActivity;

public class ShareActivity extends SealineBaseActivity implements View.OnClickListener
{
	private ImageView m_imageViewMessage = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadResource(R.layout.activity_share);
		showTitle("软件分享", true, false);
		m_imageViewMessage = (ImageView)findViewById(R.id.imageViewMessage);
		m_imageViewMessage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		//发送短信的内容
		String strMessage = "如果您需要示例智慧商砼安卓版软件，请点击以下链接下载：http://www.vendor.example:9080/apk/zhst.apk";
		// An ACTION_SENDTO intent with an smsto URI is what routes this to an SMS app; the text
		// travels in the sms_body extra.
		Uri uri = Uri.parse("smsto://");   
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);     
		intent.putExtra("sms_body", strMessage);
		startActivity(intent);
	}
}
