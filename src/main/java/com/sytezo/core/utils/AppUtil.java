/*
 * Static helpers for Android package and process queries, for installing and launching apps, for
 * opening URLs, for stripping price text and for throttling repeated actions. Most methods catch
 * every exception and return a neutral value instead of throwing: an empty string, -1, false or
 * nothing. Callers must therefore check results rather than expect exceptions. The only shared
 * state is the two timestamps behind isFastClick and isFastRequest, guarded by the class lock
 * because both methods are static synchronized.
 */
package com.sytezo.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
	public static final String TAG = "AppUtil";
	/**
	 * Time of the last click that was let through, not of the last call; it starts at 0, so the
	 * first call always passes.
	 */
	private static long lastClickTime;
	private static long lastRequestTime;

	/**
	 * Returns an empty string when the package is not found or any lookup step throws.
	 */
	public static String getAppVersionName(Context context, String pkName) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * 获取渠道号
	 */
	public static String getChanelName(Context ctx, String ccContext) {
		// Stays empty if the app has no meta-data bundle, the key is absent or the lookup throws;
		// a value of any type is turned into text through toString.
		String channelName = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Object ccObj = appInfo.metaData.get(ccContext);
			if (ccObj != null) {
				channelName = ccObj.toString();
			}
		} catch (Exception e) {
		}
		Log.v("Hausen", "channelName:" + channelName);
		return channelName;
	}

	/**
	 * 获取当前进程的名称
	 */
	public static String getCurProcessName(Context context) {
		// Walks the running processes for the entry whose pid matches this process; returns null
		// when none matches.
		int pid = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess: mActivityManager.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public static String getNumeric(String price) {
		if (TextUtils.isEmpty(price)) {
			return "";
		}
		// Deletes every character outside the class, so "¥12.50元" gives "12.50"; the class also
		// lets '|' and '^' through.
		Pattern pt = Pattern.compile("[^0-9|^.]");
		Matcher mt = pt.matcher(price);
		String str = mt.replaceAll("").trim();
		return str;
	}

	public static String getStringFromNumber(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		// The digits are removed where they stand, so "1.5元/3次" gives "元/次".
		Pattern compile = Pattern.compile("[0-9|^.]");
		Matcher matcher = compile.matcher(text);
		String name = matcher.replaceAll("");
		return name;
	}

	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pInfo = null;
		// Stays -1 when the app's own package cannot be found.
		int versionCode = -1;
		try {
			pInfo = pm.getPackageInfo(context.getPackageName(), 0);
			// From API 28 the version code is read through getLongVersionCode and narrowed to int.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
				versionCode = (int) pInfo.getLongVersionCode();
			}else{
				versionCode = pInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns true once the installer Activity has been started; false if the file is empty,
	 * missing or not a regular file, or if any step throws.
	 */
	public static boolean install(Context context, String filePath) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Appends the extension only when it is absent, so "app" becomes "app.apk".
			if (!filePath.endsWith(".apk")) {
				filePath += ".apk";
			}
			// From API 24 a content URI from the FileProvider with authority packageName +
			// ".TTFileProvider" is used and read permission is granted. If no such provider is
			// declared, getUriForFile throws and the method returns false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				File apkFile = new File(filePath);
				if (apkFile.length() <= 0 || !apkFile.exists() || !apkFile.isFile()) {
					return false;
				}
				Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".TTFileProvider", new File(filePath));
				intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(intent);
				return true;
			} else {
				File apkFile = new File(filePath);
				if (apkFile.length() <= 0 || !apkFile.exists() || !apkFile.isFile()) {
					return false;
				}
				intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error_tag", "install Exception:"+e.getMessage());
		}
		return false;
	}

	/**
	 * True only if the package manager can parse the file as a package archive; exceptions also
	 * give false.
	 */
	public static boolean isApkValid(String filePath, Context context) {
		PackageInfo packageInfo = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error_tag", "isApkValid Exception:"+e.getMessage());
			return false;
		}
		return (packageInfo != null);
	}

	public static boolean isAppInstalled(Context context, String pkName) {
		if (TextUtils.isEmpty(pkName)) {
			return false;
		}
		boolean installed = true;
		try {
			PackageManager pm = context.getPackageManager();
			// getApplicationInfo throws for an unknown package, and the catch turns that into
			// false; GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept.
			ApplicationInfo ai = pm.getApplicationInfo(pkName, PackageManager.GET_UNINSTALLED_PACKAGES);
			if (ai == null) {
				installed = false;
			}
		} catch (Exception e) {
			installed = false;
			Log.e("error_tag", "isAppInstalled Exception:"+e.getMessage());
		}
		return installed;
	}

	/**
	 * True when less than 500 ms have passed since the last accepted click. A rejected call does
	 * not move the window, so calls at t, t+300 and t+600 ms give false, true, false.
	 */
	public synchronized static boolean isFastClick() {
		boolean isFastClick;
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime < 500) {
			isFastClick=true;
		} else {
			lastClickTime = currentTime;
			isFastClick=false;
		}
		return isFastClick;
	}

	/**
	 * Same scheme with a 2000 ms window and its own timestamp, so clicks and requests never
	 * throttle each other.
	 */
	public synchronized static boolean isFastRequest() {
		boolean isFastRequest;
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastRequestTime < 2000) {
			isFastRequest=true;
		} else {
			lastRequestTime = currentTime;
			isFastRequest=false;
		}
		return isFastRequest;
	}

	public static boolean isMainProcess(Context ctx) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// The main process is the one whose name equals the package name; returns false if this
		// pid is not in the list.
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid) {
				// 当前进程名与包名一致即为主进程
				return ctx.getApplicationInfo().packageName.equals(info.processName);
			}
		}
		return false;
	}

	public static void openAppUrlWithBrowser(Activity activity, String url) {
		// Started from the Activity, so no new-task flag is set; only a missing handler is
		// swallowed, and other exceptions propagate to the caller.
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {

		}
	}

	/** 按 DeepLink 或指定 URL 打开系统浏览器或匹配的 App */
	public static boolean openDeepLink(Context context, String url) {
		// Adds FLAG_ACTIVITY_NEW_TASK because the context may not be an Activity; returns false on
		// any exception, including when no app handles the URI.
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void startApp(Context ctx, String pkName) {
		if (TextUtils.isEmpty(pkName)) {
			return;
		}
		try {
			PackageManager pm = ctx.getApplicationContext().getPackageManager();
			// Null when the package has no launch Activity; the resulting exception at setFlags is
			// caught and logged, so nothing starts.
			Intent intent = pm.getLaunchIntentForPackage(pkName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error_tag", "startApp Exception:"+e.getMessage());
		}
	}
}
