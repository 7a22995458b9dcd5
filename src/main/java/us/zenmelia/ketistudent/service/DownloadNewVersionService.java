/*
 * Downloads an installer package in the background and then opens the system installer on it.
 * onHandleIntent runs on the IntentService worker thread and reads the "downloadUrl" extra. The
 * file goes into FinalConstant.DIR_APK under the URL's last path segment, and the body is copied
 * there in 8 KB chunks before an ACTION_VIEW intent is started for it. A non-200 response or any
 * exception ends the job quietly, with no install prompt.
 */
package us.zenmelia.ketistudent.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import us.zenmelia.ketistudent.constant.FinalConstant;

/**
 * 下载新版本安装包到 DIR_APK，下载完成后打开安装界面。
 */
public class DownloadNewVersionService extends IntentService {

	public DownloadNewVersionService() {
		super("DownloadNewVersionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String downloadUrl = intent.getStringExtra("downloadUrl");
		try {
			// 文件名取地址最后一段（去掉查询串）
			String name = Uri.parse(downloadUrl).getLastPathSegment();
			File file = new File(FinalConstant.DIR_APK, name);
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			// Allows 15 s to connect and 30 s between reads; a stalled server raises a timeout,
			// which the catch below absorbs.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();

			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// A Service has no activity task of its own, so NEW_TASK is needed to start the
			// installer activity from here.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
