/*
 * Utility helpers for file I/O, zlib inflation, device and carrier parameters, and a free-space
 * check. The p-numbered methods each derive one value from MainApp or LoadActivity statics, and
 * setDeviceParam stores them into matching Cfg fields. createParam then joins those Cfg fields
 * into a query-string fragment. Because createParam reads Cfg, setDeviceParam must fill Cfg before
 * it calls createParam. handler is shared static state that checkMemory uses to post its warning
 * dialog.
 */
package com.torbedor.iReader.online.tools;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.jcraft.jzlib.ZInputStream;
import com.torbedor.activity.LoadActivity;
import com.torbedor.iReader.online.activity.Cfg;
import com.torbedor.iReader.online.activity.MainApp;
import com.torbedor.tools.SystemAlert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Random;

public class Tool {
	// 解析版本
	public static final String PARSER_VERSON = "5100";
	/**
	 * Chunk size in bytes for unZip's read loop; readFileByByte uses its own literal 1024 instead.
	 */
	static int BUFFER = 1024;
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * first initializes Tool; runnables posted to it run on that thread.
	 */
	public static Handler handler = new Handler();

	/**
	 * 打印日志（当前为空实现）
	 * 
	 * @param string
	 */
	public static void print(String string) {
	}

	/**
	 * 写文件
	 * 
	 * @param data
	 */
	public static void writeToFile(String filepath, byte[] data) {
		try {
			// Existing content is overwritten rather than appended, because FileOutputStream is
			// opened without the append flag; createNewFile here only pre-creates an empty file.
			File file = new File(filepath);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
		} catch (Exception e) {
			// Failures are swallowed after logging, so callers cannot tell whether the write
			// succeeded.
			print("writeFileError: " + e.toString());
			Log.e("ee", e.toString());
		}

	}

	/**
	 * 解压方法
	 * 
	 * @param source
	 * @return
	 */
	public static byte[] unZip(byte[] source) {
		byte[] result = null;

		// Null or empty input skips inflation and returns null, the same value returned when
		// inflation throws.
		if (null != source && source.length > 0) {
			ByteArrayInputStream bais = null;
			ByteArrayOutputStream baos = null;
			ZInputStream zis = null;
			try {
				byte[] buflen = new byte[BUFFER];
				int len;
				bais = new ByteArrayInputStream(source);
				// ZInputStream inflates zlib-compressed data as it is read; the loop drains it in
				// BUFFER-sized chunks into baos until read returns -1.
				zis = new ZInputStream(bais);
				baos = new ByteArrayOutputStream();
				while ((len = zis.read(buflen, 0, buflen.length)) != -1) {
					baos.write(buflen, 0, len);
				}
				result = baos.toByteArray();
			} catch (Exception e) {
				print("Error: " + e.toString());
			} finally {
				// All three streams are closed here whatever the outcome; errors while closing are
				// ignored.
				try {
					if (baos != null) {
						baos.close();
					}
					if (zis != null) {
						zis.close();
					}
					if (bais != null) {
						bais.close();
					}
				} catch (Exception ex) {
				}
			}
		}
		return result;
	}

	/**
	 * 转换url为命名文件名
	 * 
	 * @param str
	 * @return
	 */
	public static String urlToNum(String str) {
		String fileName;
		// The name comes only from String.hashCode, so two different URLs with equal hashes map to
		// the same name.
		int num = str.hashCode();
		if (num < 0) {
			// Negative hashes get an "e" prefix instead of a minus sign, e.g. -12345 becomes
			// "e12345". For Integer.MIN_VALUE, Math.abs stays negative, giving "e-2147483648".
			fileName = "e" + Math.abs(num);
		} else {
			fileName = "" + str.hashCode();
		}
		return fileName;
	}

	/**
	 * 以字节为单位读取文件，常用于读二进制文件，如图片、声音、影像等文件。
	 * 
	 * @param fileAndPath
	 */
	public static byte[] readFileByByte(String fileAndPath) {
		// Returns null when the file is missing or any read fails; an existing empty file yields a
		// zero-length array.
		byte[] returnByte = null;
		try {
			File file = new File(fileAndPath);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length;
				while ((length = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, length);
				}
				returnByte = bos.toByteArray();
				bos.close();
				fis.close();
			}
		} catch (Exception e) {

		}
		return returnByte;
	}

	/**
	 * 生成ID.ID为时间(年月日时)+随机数.
	 * 
	 * @return
	 */
	public static String p1() {
		String ID = "";
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		int hour = now.get(Calendar.HOUR_OF_DAY);
		Random random = new Random();
		// With a non-negative nextInt, the value falls in 100000..999999, so this part is six
		// digits.
		int some = Math.abs(random.nextInt()) % 900000 + 100000;
		// The year is reduced to its last two digits without zero padding, while month, day and
		// hour are padded to two digits each.
		ID += year % 100;
		ID += month < 10 ? ("0" + month) : month;
		ID += day < 10 ? ("0" + day) : day;
		ID += hour < 10 ? ("0" + hour) : hour;
		ID += some;
		return ID;
	}

	/*
	 * 根据分辨率，人为直接设定每种分辨率的值.
	 */
	public static int p5() {
		// Exact width/height pairs map to fixed codes, and some pairs match in either orientation.
		// Every unlisted size falls through to 16, the same code as the last listed pair.
		int width = MainApp.screen_width;
		int height = MainApp.screen_height;
		if (width == 128 && height == 128) {
			return 1;
		} else if (width == 128 && height == 160) {
			return 2;
		} else if (width == 176 && height == 220) {
			return 3;
		} else if (width == 240 && height == 320) {
			return 4;
		} else if (width == 240 && height == 400) {
			return 5;
		} else if (width == 240 && height == 432) {
			return 6;
		} else if (width == 320 && height == 240) {
			return 7;
		} else if (width == 400 && height == 240) {
			return 8;
		} else if (width == 432 && height == 240) {
			return 9;
		} else if (width == 320 && height == 480) {
			return 10;
		} else if (width == 480 && height == 320) {
			return 11;
		} else if (width == 480 && height == 800) {
			return 12;
		} else if (width == 480 && height == 854) {
			return 14;
		} else if ((width == 600 && height == 1024)
				|| (width == 1024 && height == 600)) {
			return 15;
		} else if ((width == 1280 && height == 800)
				|| (width == 800 && height == 1280)) {
			return 16;
		} else {
			return 16;
		}

	}

	/**
	 * 获得编码后的IMSI
	 * 
	 * @return
	 */
	public static String p6() {
		String tempImsi = "";
		if (LoadActivity.imsi != null) {
			for (int i = 0; i < LoadActivity.imsi.length(); i++) {
				char c = LoadActivity.imsi.charAt(i);
				// Each digit is shifted by 17 code points, so '0' (48) becomes 'A' (65) and '9'
				// becomes 'J'. Non-digit characters pass through unchanged, and a null IMSI yields
				// an empty string.
				if (c >= '0' && c <= '9') {
					c = (char) (c + 17);
				}
				tempImsi += c;
			}
		}
		return tempImsi;
	}

	/**
	 * 获得编码后的IMEI。
	 * 
	 * @return
	 */
	public static String p7() {
		String tempImei = "";
		if (LoadActivity.imei != null) {
			for (int i = 0; i < LoadActivity.imei.length(); i++) {
				char c = LoadActivity.imei.charAt(i);
				// Same digit-to-letter shift as p6: '0'..'9' become 'A'..'J'.
				if (c >= '0' && c <= '9') {
					c = (char) (c + 17);
				}
				tempImei += c;
			}
		}
		return tempImei;
	}

	/*
	 * 获得运营商类型
	 */
	public static int p9() {
		// The default of 2 covers any mcc other than 460 and any mnc other than 0 through 3.
		int type = 2;
		if (LoadActivity.mcc == 460) {
			if (LoadActivity.mnc == 0 || LoadActivity.mnc == 2) {
				// 中国移动
				type = 0;
			} else if (LoadActivity.mnc == 1) {
				// 中国联通
				type = 1;
			} else if (LoadActivity.mnc == 3) {
				// 中国电信
				type = 3;
			} else {
				type = 2;
			}
		} else {
			type = 2;
		}
		return type;
	}

	/**
	 * 校验方法，当前固定返回0。
	 * 
	 * @param param
	 * @return
	 */
	public static int p11(String param) {
		int auth = 0;
		return auth;
	}

	/*
	 * 获取短名称设备号.
	 */
	public static String p16() {
		String shortDeviceName = "";
		if (LoadActivity.deviceName != null) {
			// The device name is cut to its first 32 characters; a null name yields an empty
			// string.
			if (LoadActivity.deviceName.length() > 32) {
				shortDeviceName = LoadActivity.deviceName.substring(0, 32);
			} else {
				shortDeviceName = LoadActivity.deviceName;
			}
		}
		return shortDeviceName;
	}

	/*
	 * 设置固定参数.
	 */
	public static void setDeviceParam() {
		// Cfg.p11 is computed from createParam(), which reads the Cfg fields set here, so those
		// assignments must come first.
		Cfg.p5 = p5();
		Cfg.p6 = p6();
		Cfg.p7 = p7();
		Cfg.p9 = p9();
		Cfg.p16 = p16();
		Cfg.p10 = 20;
		Cfg.p11 = p11(createParam());
	}

	/**
	 * 生成固定的参数.
	 * 
	 * @return
	 */
	public static String createParam() {
		// Every fragment begins with '&', so the result starts with "&pc=". p11 is left out
		// because p11 is itself computed from this string by setDeviceParam.
		String pc = "&pc=" + Cfg.pc;
		String p1 = "&p1=" + Cfg.p1;
		String p2 = "&p2=" + Cfg.p2;
		String p3 = "&p3=" + Cfg.p3;
		String p4 = "&p4=" + Cfg.p4;
		String p5 = "&p5=" + Cfg.p5;
		String p6 = "&p6=" + Cfg.p6;
		String p7 = "&p7=" + Cfg.p7;
		String p8 = "&p8=" + Cfg.p8;
		String p9 = "&p9=" + Cfg.p9;
		String p10 = "&p10=" + Cfg.p10;
		String p15 = "&p15=" + Cfg.p15;
		String p16 = "&p16=" + Cfg.p16;
		String param = pc + p1 + p2 + p3 + p4 + p5 + p6 + p7 + p8 + p9 + p10
				+ p15 + p16;
		return param;
	}

	public static String getDate() {

		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		// Month and day are not zero-padded, so the length varies; month 3 and day 7 append "37".
		String time = year + "" + month + "" + day;
		return time;
	}

	/**
	 * 检测存储空间,当小于size(M)的时候提示用户
	 * 
	 * @return
	 */
	public static boolean checkMemory(int size, final Context context) {
		boolean check = true;
		long memory = 0;
		// 取得sdcard文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// 获取block的SIZE
		long blockSize = stat.getBlockSize();
		// 获取BLOCK数量
		long availableBlocks = stat.getAvailableBlocks();
		// 空闲的内存空间
		memory = (availableBlocks * blockSize / 1024 / 1024);
		if (memory < size) {
			check = false;
			// The method returns false at once. The alert is shown later, when handler's thread
			// runs the posted runnable.
			handler.post(new Runnable() {

				@Override
				public void run() {
					new SystemAlert(context, "您的存储空间已不足，请清理一些数据后继续下载")
							.show();
				}
			});
		}
		return check;
	}
}
