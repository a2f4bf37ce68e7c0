/*
 * Fills MainApp's device info views with storage, memory, CPU, model, root, network, operator,
 * phone number, Android version and IMEI text. onPreExecute shows a spinning progress dialog,
 * doInBackground does no work and returns an empty list, and onPostExecute dismisses the dialog
 * and then reads and formats everything on the UI thread. Cancellation only dismisses the dialog.
 * Any exception during the updates stops the remaining ones and is logged.
 */
package com.cyrilia.devicemanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.ImageView;

import com.cyrilia.devicemanager.tools.CpuInfo;
import com.cyrilia.devicemanager.tools.MemoryInfo;
import com.cyrilia.devicemanager.tools.PhoneInfo;
import com.cyrilia.devicemanager.tools.SpinAnimator;
import com.cyrilia.devicemanager.tools.StorageInfo;
import com.cyrilia.devicemanager.tools.SystemTools;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

final class DeviceInfoTask extends AsyncTask {
	final MainApp app;

	DeviceInfoTask(final MainApp mainApp) {
		app = mainApp;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		// The result is ignored; all reads happen in onPostExecute.
		return new ArrayList();
	}

	@Override
	protected final void onCancelled() {
		Log.v(app.tag, "onCancelled");
		MainApp.dismissProgressDialog(app);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		try {
			// The dialog is dismissed before the reads, so it is gone even if one of them throws.
			MainApp.dismissProgressDialog(app);
			// 获取电话信息
			PhoneInfo phoneInfo = new PhoneInfo(app);

			// SD卡容量
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Index 0 holds total bytes and index 1 available bytes, the same layout the block
				// below builds.
				final long[] sdcardInfo = StorageInfo.getSdcardSpace();
				// Long division runs before the float conversion, so megabytes are whole:
				// 1,610,612,736 bytes gives 1536, which passes the 1024 test and shows as
				// 剩余:1.5GB.
				final float availableSdcardSpacefloat = sdcardInfo[1] / 1024L / 1024L;
				final DecimalFormat df = new DecimalFormat("##0.0");
				String availableSdcardSpaceStr = "剩余:"
						+ df.format(availableSdcardSpacefloat) + "MB";
				// The test is strictly greater, so exactly 1024 MB stays 1024.0MB.
				if (availableSdcardSpacefloat > 1024) {
					availableSdcardSpaceStr = "剩余:"
							+ df.format(availableSdcardSpacefloat / 1024) + "GB";
				}
				final float allSdcardSpacefloat = sdcardInfo[0] / 1024L / 1024L;
				String allSdcardSpaceStr = df.format(allSdcardSpacefloat)
						+ "MB";
				if (allSdcardSpacefloat > 1024) {
					allSdcardSpaceStr = df.format(allSdcardSpacefloat / 1024)
							+ "GB";
				}
				app.sdCardView.setText(allSdcardSpaceStr + "("
						+ availableSdcardSpaceStr + ")");
			} else {
				app.sdCardView.setText("不可用");
			}
			// 再次直接读取SD卡容量
			// Only for mounted storage, so the "不可用" set above stays when it is not mounted.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// Recomputes the same two values from StatFs block counts times block size and
				// overwrites the text set above.
				final long[] sdcardInfo = new long[2];
				File sdcardDir = Environment.getExternalStorageDirectory();
				StatFs sdcardStat = new StatFs(sdcardDir.getPath());
				long blockSize = sdcardStat.getBlockSize();
				long blockCount = sdcardStat.getBlockCount();
				long availableBlocks = sdcardStat.getAvailableBlocks();
				sdcardInfo[0] = blockCount * blockSize;
				sdcardInfo[1] = availableBlocks * blockSize;
				final float availableSdcardSpacefloat = sdcardInfo[1] / 1024L / 1024L;
				final DecimalFormat df = new DecimalFormat("##0.0");
				String availableSdcardSpaceStr = "剩余:"
						+ df.format(availableSdcardSpacefloat) + "MB";
				if (availableSdcardSpacefloat > 1024) {
					availableSdcardSpaceStr = "剩余:"
							+ df.format(availableSdcardSpacefloat / 1024) + "GB";
				}
				final float allSdcardSpacefloat = sdcardInfo[0] / 1024L / 1024L;
				String allSdcardSpaceStr = df.format(allSdcardSpacefloat) + "MB";
				if (allSdcardSpacefloat > 1024) {
					allSdcardSpaceStr = df.format(allSdcardSpacefloat / 1024)
							+ "GB";
				}
				app.sdCardView.setText(allSdcardSpaceStr + "("
						+ availableSdcardSpaceStr + ")");
			}

			// 机身容量
			final long[] memoryInfo = new long[2];
			// Internal storage comes from the data directory; total is block count times block
			// size, and available is available blocks times block size.
			File dataDir = Environment.getDataDirectory();
			StatFs dataStat = new StatFs(dataDir.getPath());
			long dataBlockSize = dataStat.getBlockSize();
			memoryInfo[0] = dataStat.getBlockCount() * dataBlockSize;
			File availableDataDir = Environment.getDataDirectory();
			StatFs availableDataStat = new StatFs(availableDataDir.getPath());
			long availableBlockSize = availableDataStat.getBlockSize();
			memoryInfo[1] = availableDataStat.getAvailableBlocks()
					* availableBlockSize;
			final float availableMemorySpacefloat = memoryInfo[1] / 1024L / 1024L;
			final DecimalFormat memDf = new DecimalFormat("##0.0");
			String availableMemorySpaceStr = "(剩余"
					+ memDf.format(availableMemorySpacefloat) + "MB)";
			if (availableMemorySpacefloat > 1024) {
				availableMemorySpaceStr = "(剩余"
						+ memDf.format(availableMemorySpacefloat / 1024)
						+ "GB)";
			}
			final float allMemorySpacefloat = memoryInfo[0] / 1024L / 1024L;
			String allMemorySpaceStr = memDf.format(allMemorySpacefloat) + "MB";
			if (allMemorySpacefloat > 1024) {
				allMemorySpaceStr = memDf
						.format(allMemorySpacefloat / 1024) + "GB";
			}
			// Total and free are joined without a space, e.g. 12.0GB(剩余3.5GB).
			app.memSizeView.setText(allMemorySpaceStr
					+ availableMemorySpaceStr);

			// 运行内存
			app.runMemSizeView.setText(MemoryInfo.getTotalMemory());
			// CPU主频
			app.cpuFrequencyView.setText(CpuInfo.getCpuMaxFreq());
			// CPU类型
			app.cpuTypeView.setText(CpuInfo.getCpuModel());
			// 设备型号
			// Produces model, an empty line, then "厂商:" and the manufacturer.
			app.deviceTypeView.setText(Build.MODEL + "\n\n厂商:" + Build.MANUFACTURER);
			// ROOT状态
			String rootStatus;
			if (SystemTools.isRooted()) {
				rootStatus = "已获取";
			} else {
				rootStatus = "未获取";
			}
			app.rootStatusView.setText(rootStatus);
			// 网络状态
			app.netTypeView.setText(SystemTools.getNetworkType(app));
			// 手机运营商
			app.phoneVendorView.setText(phoneInfo.getOperatorName());
			// 手机号码
			app.phoneNumView.setText(phoneInfo.getPhoneNumber());
			// 安卓系统
			app.sdkVersionView.setText("安卓系统 V" + PhoneInfo.getAndroidVersion());
			// 手机串号
			app.serialCodeView.setText(phoneInfo.getImei());
		} catch (Exception e) {
			// Logged at debug level only; views not yet set keep their previous text.
			Log.d(app.tag, "", e);
		}
	}

	@Override
	protected final void onPreExecute() {
		// Stored on app, replacing any earlier dialog reference.
		app.progressDialog = new ProgressDialog(app);
		app.progressDialog.setTitle("");
		app.progressDialog
				.setMessage(app.getResources().getString(R.string.loading));
		app.progressDialog.setIndeterminate(true);
		// The back key cannot close it; it stays up until this task's callbacks dismiss it through
		// MainApp.
		app.progressDialog.setCancelable(false);
		app.progressDialog.show();
		// The custom layout is set after show(), replacing the dialog's standard progress layout,
		// and the spinner image is then looked up in that layout.
		app.progressDialog.setContentView(R.layout.loading_popunwindow);

		ImageView loadingImgView = (ImageView) app.progressDialog
				.findViewById(R.id.loading_img);
		SpinAnimator.startSpin(loadingImgView);
	}
}
