/*
 * Checks for a newer app version on a worker thread and reports to the caller's Handler.
 * startCheck fetches the version map and compares its number with this package's versionCode. If
 * the number is not newer, it sends 0 at once; otherwise it posts to the main looper to show the
 * download dialog, whose buttons send the final message.
 */
package com.dorlara.ccipmobile.model.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorlara.framework.net.http.SealineHttp;
import com.dorlara.framework.util.SealineUtils;

import java.util.HashMap;

/**
 * Asks the public service for the newest version. The handler gets 0 when the start may go on: no
 * newer version, the service out of reach, or the user putting the download off.
 */
public class UpdateManager {
	private Context m_context = null;

	public UpdateManager(Context context) {
		m_context = context;
	}

	public void startCheck(final Handler handler) {
		new Thread() {
			public void run() {
				super.run();

				SealineHttp http = new SealineHttp("https://mobile.example:9080/MobileServices.ashx");
				// A null map, a missing key or a non-integer value leaves nNewest at 0. With a
				// non-negative installed versionCode, the check then ends with 0.
				final HashMap<String, String> hmVersion = http.getServerMap(SealinePublic.g_strVersionCode, "系统", "版本", null, null);
				int nNewest = 0;
				if (hmVersion != null && hmVersion.containsKey("版本号") && SealineUtils.isInteger(hmVersion.get("版本号"))) {
					nNewest = Integer.parseInt(hmVersion.get("版本号").trim());
				}

				// Equal versions count as up to date. For example, newest 3 against installed 3
				// sends 0.
				if (nNewest <= getVersionCode()) {
					handler.sendEmptyMessage(0);
					return;
				}

				// An AlertDialog has to be built on a looper thread, so the prompt is posted to
				// the main looper rather than shown from this worker thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						askDownload(hmVersion.get("下载地址"), handler);
					}
				});
			}
		}.start();
	}

	private int getVersionCode() {
		try {
			return m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package counts as version 0, so any positive newest number leads to the
			// prompt.
			return 0;
		}
	}

	private void askDownload(final String strUrl, final Handler handler) {
		new AlertDialog.Builder(m_context)
				.setTitle("软件更新")
				.setMessage("发现新版本，是否立即下载？")
				.setCancelable(false)
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
						// 1 is sent only after the download address has been handed to a viewer.
						handler.sendEmptyMessage(1);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(0);
					}
				})
				.create().show();
	}
}
