package com.cyrilia.devicemanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.devicemanager.gui.ReportActivity;

import cn.evranex.adsdk.AdView;

/**
 * 设备信息主界面，底部显示广告条
 */
public class MainApp extends Activity {
	/** 广告位ID */
	static final String SITE_ID = "5f3c9a1e7b2d4c6e8a0f1b3d5e7c9a2b";
	/** 插件发现广播 */
	public static final String PLUGIN_DISCOVERY = "com.cyrilia.devicemanager.PLUGIN_DISCOVERY";

	final String tag = "[Cyrilia_AppDaren]MainApp";
	ProgressDialog progressDialog;

	TextView sdCardView, memSizeView, runMemSizeView, cpuFrequencyView, cpuTypeView, deviceTypeView,
			rootStatusView, netTypeView, phoneVendorView, phoneNumView, sdkVersionView, serialCodeView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		sdCardView = (TextView) findViewById(R.id.sd_card);
		memSizeView = (TextView) findViewById(R.id.mem_size);
		runMemSizeView = (TextView) findViewById(R.id.run_mem_size);
		cpuFrequencyView = (TextView) findViewById(R.id.cpu_frequency);
		cpuTypeView = (TextView) findViewById(R.id.cpu_type);
		deviceTypeView = (TextView) findViewById(R.id.device_type);
		rootStatusView = (TextView) findViewById(R.id.root_status);
		netTypeView = (TextView) findViewById(R.id.net_type);
		phoneVendorView = (TextView) findViewById(R.id.phone_vendor);
		phoneNumView = (TextView) findViewById(R.id.phone_num);
		sdkVersionView = (TextView) findViewById(R.id.sdk_version);
		serialCodeView = (TextView) findViewById(R.id.serial_code);
		findViewById(R.id.more_apps).setOnClickListener(new OpenScreenListener(this, MoreApp.class));
		findViewById(R.id.report).setOnClickListener(new OpenScreenListener(this, ReportActivity.class));

		// 广告条
		((LinearLayout) findViewById(R.id.main_layout)).addView(new AdView(this, SITE_ID, (byte) 0),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		// 通知插件注册
		sendBroadcast(new Intent(PLUGIN_DISCOVERY).setPackage(getPackageName()));

		new DeviceInfoTask(this).execute();
	}

	static void dismissProgressDialog(final MainApp app) {
		if (app.progressDialog != null && app.progressDialog.isShowing()) {
			app.progressDialog.dismiss();
		}
	}
}
