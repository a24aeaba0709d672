/*
 * Records app launch and exit events as one JSON-like line each in a local log file, then uploads
 * them line by line to a log server with resume support. spellLog builds a line, writeLog appends
 * it, and sendLogToServer later reads the file back and sends each line with createMapRequest's
 * parameters. The static readLine and readFromStart fields hold the resume position. writeTemp
 * saves them to a temp file and prepareSend reloads them, so prepareSend should run before
 * sendLogToServer. The log file is deleted only after the last line handled has been accepted.
 */
package com.torbedor.iReader.online.tools;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.torbedor.activity.HttpClientUtil;
import com.torbedor.iReader.online.activity.Cfg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class WriteLogTool
{
	public static final byte APP_EXIT = 0; // APP退出
	public static final byte APP_LANCH = 1; // APP启动

	private static final String quot = "\"";
	/**
	 * One-based index of the next log line to send. It is a byte because writeTemp stores it as a
	 * single byte.
	 */
	public static byte readLine = 1; // 读取当前日志第几行
	public static String sessionId = ""; // 本次连接日志的标识
	private Context mContext;
	/**
	 * When true, the next upload sends every line from the top; when false, lines before readLine
	 * are skipped.
	 */
	public static boolean readFromStart = true;

	public WriteLogTool(Context context)
	{
		mContext = context;
	}

	/**
	 * 将日志保存到本地日志文件中
	 */
	public boolean writeLog(String log)
	{
		boolean result = false;
		try
		{
			File file = new File(Cfg.LOGPATH);
			if (!file.exists())
			{
				// A newly created file is written unconditionally. For an existing file, the size
				// cap is checked first.
				file.createNewFile();
				FileOutputStream fileOutputStream = new FileOutputStream(file,
						true);
				OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream);
				BufferedWriter bufw = new BufferedWriter(writer);// 定义缓冲区
				bufw.write(log);
				bufw.close();
			}
			else
			{
				// Once the existing file exceeds 8192 bytes, new entries are dropped and false is
				// returned; only clearLog makes room again.
				if (file.length() > 8192L)
				{
					return result;
				}
				FileOutputStream fileOutputStream = new FileOutputStream(file,
						true);
				OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream);
				BufferedWriter bufw = new BufferedWriter(writer);// 定义缓冲区
				bufw.write(log);
				bufw.close();
			}
			result = true;
		}
		catch (IOException e)
		{
			Log.e("ee", "writeLog:" + e.toString());
		}
		return result;
	}

	/**
	 * 读取记录日志文件的第一行
	 * 
	 * @return
	 */
	public String readLog()
	{
		String firstLine = null;
		try
		{
			File file = new File(Cfg.LOGPATH);
			// If the log file does not exist, the exception is logged and null is returned.
			FileInputStream inputStream = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(reader);
			firstLine = bufferedReader.readLine();
			bufferedReader.close();
		}
		catch (Exception e)
		{
			Log.e("ee", e.toString());
		}
		return firstLine;
	}

	/**
	 * 发送日志之前的准备工作
	 */
	public void prepareSend()
	{
		try
		{
			// 用当前时间作为本次连接日志的标识
			sessionId = System.currentTimeMillis() + "";
			File file = new File(Cfg.LOGTEMPPATH);
			if (!file.exists())
			{
				file.createNewFile();
				readLine = 1;
				readFromStart = true;
			}
			else
			{
				// The temp file holds one boolean followed by one byte, as written by writeTemp.
				// An empty file leaves both statics unchanged.
				if (file.length() > 0)
				{
					FileInputStream inputStream = new FileInputStream(file);
					DataInputStream dataInputStream = new DataInputStream(inputStream);
					readFromStart = dataInputStream.readBoolean();
					if (readFromStart)
					{
						readLine = 1;
					}
					else
					{
						readLine = dataInputStream.readByte();
					}
					dataInputStream.close();
				}
			}
		}
		catch (Exception e)
		{
			Log.e("ee", "prepareSend:" + e.toString());
		}
	}

	/**
	 * 将读取日志行,是否是从头开始读取写入到临时文件中以备断点续传
	 * 
	 * @param isSucceed
	 */
	public void writeTemp(boolean isSucceed)
	{
		try
		{
			readFromStart = isSucceed;
			File file = new File(Cfg.LOGTEMPPATH);
			// Opened without append, so the file always holds exactly the latest boolean and byte
			// pair.
			FileOutputStream fileOutputStream = new FileOutputStream(file,
					false);
			DataOutputStream writer = new DataOutputStream(fileOutputStream);
			writer.writeBoolean(readFromStart);
			writer.writeByte(readLine);
			writer.close();
		}
		catch (Exception e)
		{
			Log.e("ee", "writeTemp:" + e.toString());
		}
	}

	/**
	 * 清空日志
	 */
	public void clearLog()
	{
		File file = new File(Cfg.LOGPATH);
		file.delete(); // 删除文件
	}

	/**
	 * 拼接日志字符串
	 * 
	 * @param action
	 * @return
	 */
	public String spellLog(byte action)
	{
		String act_time = quot + "act_time" + quot + ":" + quot + getActTime()
				+ quot;
		String act_id = quot + "act_id" + quot + ":" + quot + action + quot;
		String sid = quot + "sid" + quot + ":" + quot + sessionId + quot;
		String os_version = quot + "os_version" + quot + ":" + quot + getSDKName()
				+ quot;
		String model = quot + "model" + quot + ":" + quot + getDeviceName()
				+ quot;
		String disp = quot + "disp" + quot + ":" + quot + getScreenWid() + "_"
				+ getScreenHei() + quot;
		String log = "";
		// A launch entry carries device details; an exit entry carries only time, action and
		// session. Any other action code returns "". Each entry ends with "\n" so the reader
		// treats it as one line.
		if (action == APP_LANCH)
		{
			log = "{" + act_time + "," + act_id + "," + sid + "," + os_version
					+ "," + model + "," + disp + "}" + "\n";
		}
		else if (action == APP_EXIT)
		{
			log = "{" + act_time + "," + act_id + "," + sid + "}" + "\n";
		}
		return log;
	}

	/* 返回当前时间 */
	private String getActTime()
	{
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int second = now.get(Calendar.SECOND);
		int millisecond = now.get(Calendar.MILLISECOND);

		String strhour = hour + "";
		String strminute = minute + "";
		String strsecond = second + "";
		if (hour < 10)
		{
			strhour = "0" + strhour;
		}
		if (minute < 10)
		{
			strminute = "0" + strminute;
		}
		if (second < 10)
		{
			strsecond = "0" + strsecond;
		}
		// Month and day are unpadded, and milliseconds follow a space rather than a dot, also
		// unpadded.
		return year + "-" + month + "-" + day + " " + strhour + ":" + strminute
				+ ":" + strsecond + " " + millisecond;
	}

	/* 获取SDK版本 */
	private String getSDKName()
	{
		String SDKName = "Android" + Build.VERSION.RELEASE;
		return SDKName;
	}

	private String getDeviceName()
	{
		String shortDeviceName = "";
		String deviceName = Build.MODEL;
		if (deviceName != null)
		{
			if (deviceName.length() > 32)
			{
				shortDeviceName = deviceName.substring(0,
						32);
			}
			else
			{
				shortDeviceName = deviceName;
			}
		}
		return shortDeviceName;
	}

	private int getScreenWid()
	{
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		return screenWidth;
	}

	private int getScreenHei()
	{
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int screenHeight = display.getHeight();
		return screenHeight;
	}

	/**
	 * 创建请求的Map参数.
	 * 
	 * @param jString
	 * @return
	 */
	public Map createMapRequest(String jString)
	{
		// LinkedHashMap keeps insertion order, so parameters reach httpGet in the order they are
		// put here.
		Map params = new LinkedHashMap();

		params.put("key", "YOUR_KEY");
		params.put("pc", "20");
		params.put("p1", Cfg.p1);
		params.put("p2", Cfg.p2);
		params.put("p3", Cfg.p3);
		params.put("p4", Cfg.p4);
		params.put("p5", Cfg.p5);
		params.put("p6", Cfg.p6);
		params.put("p7", Cfg.p7);
		params.put("p8", Cfg.p8);
		params.put("p9", Cfg.p9);
		params.put("p10", Cfg.p10);
		params.put("p11", Cfg.p11);
		params.put("p15", Cfg.p15);
		params.put("p16", Cfg.p16);
		params.put("j", jString);
		return params;
	}

	/**
	 * 发送日志
	 */
	public void sendLogToServer()
	{
		try
		{
			File file = new File(Cfg.LOGPATH);
			FileInputStream inputStream = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(reader);
			int logLineIndex = 1; // 当前日志的行数
			String line = null;
			boolean canClear = false;
			while ((line = bufferedReader.readLine()) != null)
			{
				if (readFromStart)
				{
					// Each line is wrapped in brackets before URL encoding, so the server receives
					// a one-element array.
					line = URLEncoder.encode("[" + line + "]");
					if (line.equals(""))
						continue;
					String result = HttpClientUtil.httpGet("http://logs.example:15000/MTK/", createMapRequest(line), "utf-8");
					// Only the exact reply "OK" counts as success; any other reply, including
					// null, stops the upload and saves the resume point.
					if ("OK".equals(result))
					{
						readLine = (byte) (readLine + 1);
						canClear = true;
					}
					else
					{
						canClear = false;
						writeTemp(false);
						break;
					}
				}
				else
				{
					// Compares the line's index, then increments it. Lines numbered below readLine
					// were already accepted in an earlier run.
					if (logLineIndex++ < readLine)
					{
						continue;
					}
					else
					{
						line = URLEncoder.encode("[" + line + "]");
						String result = HttpClientUtil.httpGet("http://logs.example:15000/MTK/", createMapRequest(line), "utf-8");
						Log.e("app", "requestCode:" + result);
						if ("OK".equals(result))
						{
							if ("OK".equals(result))
							{
								readLine = (byte) (readLine + 1);
								canClear = true;
							}
							else
							{
								canClear = false;
								writeTemp(false);
								break;
							}
						}
						else
						{
							canClear = false;
							writeTemp(false);
							break;
						}
					}
				}
			}
			bufferedReader.close();
			// 当日志发送完毕后才清空标识line并清除日志；中断时保留续传的行
			if (canClear)
			{
				readLine = 1;
				writeTemp(true); // 重置标识line
				clearLog(); // 清空日志
			}
		}
		catch (Exception e)
		{
			Log.e("ee", "sendLogToServer:" + e.toString());
		}
	}
}
