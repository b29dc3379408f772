/*
 * Replaces the process-wide uncaught-exception handler with one shared instance, keeping the
 * handler it displaces. On a crash it builds a text report of time, device model and name, Android
 * release, build fingerprint and stack trace. It logs the report through Loger and appends it to
 * jyb_log.txt in external storage. It then passes the exception to the displaced handler, or ends
 * the process when there was none. init must run before a crash for any of this to apply.
 */
package com.zentavan.soft.stock.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;

/**
 * UncaughtException处理类,当程序发生,uncaught exception时,有该类来接管程序，记录错误日志。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	//用于调试
	public static final boolean DEBUG = true;
	// 系统默认的 UncaughtException 处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static final CrashHandler INSTANCE = new CrashHandler();
	// 私有构造函数
	private CrashHandler() {} 
	//取得CrashHandler实例
	public static CrashHandler getInstance() {
		return INSTANCE;
	}
	/**
	 * 初始化
	 */
	public void init(Context context) {
		// 获取系统默认的 UncaughtException 处理类
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该 CrashHandler 为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	/**
	 * 捕获 UncaughtException 时记录日志，交给系统默认处理类，没有默认处理类时关闭 app.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false on every path, so a displaced handler, when present,
		// always receives the exception. Otherwise the process is killed, and exit code 10 is
		// reached only if the kill has not already ended it.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// 退出程序
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
	/**
	 * 程序的 Crash 处理放在这 如保存log
	 */
	private  boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// 错误记录
		StringBuffer log = new StringBuffer();
		// 收集设备参数信息
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
		Date curDate = new Date();
		String nowTime = df.format(curDate);
		String model = android.os.Build.MODEL; // 手机型号
		String device = android.os.Build.DEVICE; // 设备名
		String android_version = android.os.Build.VERSION.RELEASE; // android系统版本号
		String fingerprint = android.os.Build.FINGERPRINT;
		log.append("time: " + nowTime + "\n");
		log.append("model:" + model + "\n");
		log.append("device:" + device + "\n");
		log.append("version:" + android_version + "\n");
		log.append("fingerprint:" + fingerprint + "\n\n");
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		// The stack trace, causes included, is captured as a string so it can go both to logcat
		// and to the file.
		ex.printStackTrace(printWriter);
		log.append(result.toString());
		printWriter.close();
		log.append("\n\n");
		String strlog = log.toString();
		if (DEBUG) {
			Loger.logi("CrashHandler", strlog);
		}
		String path = Environment.getExternalStorageDirectory() + "/jyb_log.txt";

		File file = new File(path);

		try {
			// true opens in append mode, so reports from successive crashes pile up in one file; a
			// failed write is swallowed and leaves only the logcat copy.
			FileOutputStream fos = new FileOutputStream(file, true);

			OutputStreamWriter out = new OutputStreamWriter(fos);
			BufferedWriter bw = new BufferedWriter(out);

			bw.write(strlog);
			bw.newLine();
			bw.close();

			fos.flush();
			out.close();
			fos.close();
		} catch (Exception e) {

		}
		return false;
	}
}
