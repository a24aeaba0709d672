/*
 * Gathers screen size, telephony identifiers and the device model into static fields, then turns
 * them into the Cfg request parameters. initDeviceInfo must run first: it fills the screen and
 * telephony fields and opens userSp, and initPValue reads all of them, so calling initPValue
 * earlier fails on a null userSp. initPValue derives each parameter from the static fields, keeps
 * a generated user id in userSp, and finally computes p11 from a query string built out of the
 * other Cfg values. Utf8URLencode also encodes the model name stored in mDeviceName.
 */
package com.torbedor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.torbedor.iReader.online.activity.Cfg;

import java.util.Calendar;
import java.util.Random;

public class DeviceData {
 

	/** 存储用户信息的名称 */
	public static final String USERSPNAME = "userspname";
	/**
	 * Opened by initDeviceInfo and null until then; createUniqueId reads and writes the generated
	 * id through it.
	 */
	public static SharedPreferences userSp;
	///屏宽
	public static int mScreen_width;
	//屏高
	public static int mScreen_height;
	//IMEI
	public static String mImei;
	//IMSI
	public static String mImsi;
	//MNC : Mobile Network Code（移动网络号码
	//0	移动		1	联通		3	电信
	public static int mMnc;
	//MCC : Mobile Country Code （移动国家代码	460
	public static int mMcc;
	//设备名称
	public static String mDeviceName;
	
	/**
	 * 初始化设备信息id
	 * @param activity
	 * @return 始终为false
	 */
	public static boolean initDeviceInfo(Activity activity){
		// Each call fetches fresh display metrics in pixels, so width and height follow the
		// orientation at the time of the call.
		mScreen_width = getScreenWid(activity);
		mScreen_height = getScreenHei(activity);
		initImeiAndImsi(activity);
		userSp = activity.getSharedPreferences(USERSPNAME, Context.MODE_PRIVATE);
		
		return false;
		}
	
	/**
	 * 获取屏幕宽度
	 */
	private static int getScreenWid(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
		.getMetrics(dm);
		
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 */
	private static int getScreenHei(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
		.getMetrics(dm);
		
		return dm.heightPixels;
	}
	/**
	 * 初始化Imsi以及Imei
	 * @param activity
	 */
	 private static void initImeiAndImsi(Activity activity){
			TelephonyManager tm = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Either call can return null, for example without a SIM; a null mImei is handled
			// later by encodeImei, which then yields an empty string.
			mImei = tm.getDeviceId();
			mImsi = tm.getSimSerialNumber();
			// Defaults kept when there is no SIM serial: mMnc 4 matches none of 0 to 3, so
			// getOperatorType reports 2.
			mMcc = 460;
			mMnc = 4;
			if(mImsi != null){
				// Reads characters 4 and 5, so the string needs at least 6 characters. A leading
				// zero is dropped: "01" gives 1 and "11" gives 11. Non-digit
				// characters make parseInt throw, and nothing here catches it.
				String mncText = mImsi.substring(4, 6);
				if(mncText.charAt(0) == '0'){
					mMnc = Integer.parseInt(mncText.substring(1));
				}else {
					mMnc = Integer.parseInt(mncText);
				}
			}
			// The stored name is already URL-encoded, so the 32-character limit in
			// getTruncatedDeviceName counts encoded characters: a space becomes '+' and U+4E2D
			// takes nine characters.
			mDeviceName = Utf8URLencode(Build.MODEL);
			
	}
	 
	 /**
	  * p11 is computed last because createParam reads p5, p6, p7, p9 and p16, which are set above.
	  */
	 public static void initPValue() {

			// //////////////////////////////////////////////////////
			// 提供给远程作分析的参数
			Cfg.p1	= createUniqueId();
			Cfg.p5 		= getFixedValue();
			Cfg.p6 = encodeImsi();
			Cfg.p7 = encodeImei();
			Cfg.p9 = getOperatorType();
			Cfg.p16 = getTruncatedDeviceName();
			Cfg.p11	= computeChecksum(createParam());
			// //////////////////////////////////////////////////////
		}
	 
		/** 
		 * 根据用户首次登陆时间产生一个用户唯一de ID
		 */
		private static String createUniqueId () {
			// The id is generated once and stored under key "p1", so every later call returns the
			// same value.
			String ret = userSp.getString("p1", null);
			if (ret == null) {
				Calendar c 	= Calendar.getInstance();
				int yer 	= c.get(Calendar.YEAR);
				int mon 	= c.get(Calendar.MONTH) + 1;	// 0-11
				int day 	= c.get(Calendar.DATE);		// 1-31
				int hou 	= c.get(Calendar.HOUR_OF_DAY);	// 0-23
				
				Random random = new Random();
				// The remainder modulo 900000 plus 100000 gives, for a non-negative remainder, a
				// six-digit number from 100000 to 999999.
				int rand = (Math.abs(random.nextInt()) % 900000) + 100000;
				
				// Built as year modulo 100, then month, day and hour each padded to two digits,
				// then the random number; month 3, day 7 and hour 9 contribute "030709", and a
				// year ending in 05 contributes just "5".
				ret = ""; 
				ret += (yer % 100);
				ret += (mon >= 10 ? mon : "0" + mon);
				ret += (day >= 10 ? day : "0" + day);
				ret += (hou >= 10 ? hou : "0" + hou);
				ret += rand;
	
				SharedPreferences.Editor edit = userSp.edit();
				edit.putString("p1", ret);
				// commit writes synchronously on the caller's thread before the id is returned.
				edit.commit();
			}
			
			return ret;
		}
	

		/**
		 * 目前固定为16
		 */
		private static int getFixedValue () {
			return 0x10;
		}

		/**
		 * 返回加密的ImsiId
		 */
		private static String encodeImsi () {
			// Each ASCII digit is shifted by 17 code points, so '0' becomes 'A' and '9' becomes
			// 'J'; other characters pass through unchanged and a null mImsi gives an empty string.
			String ret = "";
			if (mImsi != null) {
				for (int i = 0; i < mImsi.length(); i++) {
					char ch = mImsi.charAt(i);
					if (ch >= '0' && ch <='9')
						ch += 17;
					ret += ch;
				}
			}
			return ret;
		}

		/**
		 * 返回加密的ImeiId
		 */
		private static String encodeImei () {
			// Same digit shift as encodeImsi, applied to mImei: "35" becomes "DF".
			String ret = "";
			if (mImei != null) {
				for (int i = 0; i < mImei.length(); i++) {
					char ch = mImei.charAt(i);
					if (ch >= '0' && ch <='9')
						ch += 17;
					ret += ch;
				}
			}
			return ret;
		}
		
		/**
		 * [运营商]0:移动、1:联通、2:电信、3:其它
		 */
		private static int getOperatorType () {
			// mMnc 0 or 2 gives 0, 1 gives 1, 3 gives 3, and anything else, including the default
			// 4, gives 2; if mMcc is not 460 the result stays 2.
			int ret = 2;
			if(mMcc == 460){
				if(mMnc == 0  || mMnc == 2)
					ret = 0;
				else if(mMnc == 1)
					ret = 1;
				else if(mMnc == 3)
					ret = 3;
				else ret = 2;
			}
			return ret;
		}
		
		/**
		 * 获得检验数据值
		 */
		private static int computeChecksum (String s) {
			int ret = 0;
			try {
				byte[] bytes = s.getBytes("UTF-8");
				for (int i = 0; i < bytes.length; i++) {
					// Java bytes are signed, so each UTF-8 byte of a non-ASCII character adds a
					// negative amount to the sum.
					ret += bytes[i];
				}
				// Example: "ab" sums to 97 + 98 = 195, the shift gives 390, XOR with 2 gives 388,
				// and Cfg.p3 is then added. If the encoding call throws, ret is still 0 and 0 is
				// returned.
				ret = ( ret << 1 ) ^ 0x02;
				ret += Cfg.p3;
				return ret;
			} catch (Exception e) {
			}
			return ret;
		}
		
		/**
		 * 获得设备名称，最多32个字符
		 */
		private static String getTruncatedDeviceName () {
			String ret = "";
			if (mDeviceName != null) {
				// A null name gives an empty string.
				if (mDeviceName.length() > 32) {
					ret = mDeviceName.substring(0, 32);
				} else {
					ret = mDeviceName;
				}
			}
			return ret;
		}
		
		private static String createParam() {
			// This string's UTF-8 bytes are what computeChecksum sums, so changing any field, its
			// order or its formatting changes p11.
			return "&pc=" + Cfg.pc
					+ "&p1=" + Cfg.p
					+ "&p2=" + Cfg.p2
					+ "&p3=" + Cfg.p3
					+ "&p4=" + Cfg.p4
					+ "&p5=" + Cfg.p5
					+ "&p6=" + Cfg.p6
					+ "&p7=" + Cfg.p7
					+ "&p8=" + Cfg.p8
					+ "&p9=" + Cfg.p9
					+ "&p10=" + Cfg.p10
					+ "&p15=" + Cfg.p15
					+ "&p16=" + Cfg.p16;
		}
		
		public static String Utf8URLencode(String text) {   
	        StringBuffer result = new StringBuffer();   
	        for (int i=0;i<text.length();i++) {   
	            char c = text.charAt(i);   
	            // Letters, digits and ".-*_" are appended as-is, with space turned into '+'. Others
	            // are UTF-8 bytes as uppercase %XX: U+4E2D becomes "%E4%B8%AD", '(' becomes "%28".
	            if (c==' ' || (c>='a'&&c<='z') || (c>='A'&&c<='Z') || (c>='0'&&c<='9') || ".-*_".indexOf(c)>=0) {
	            	if(c==' ') result.append("+");
	            	else result.append(c);     
	            }else {   
	                byte[] b = new byte[0];   
	                // If getBytes throws, b stays empty and the character adds nothing to the
	                // output.
	                try { b = Character.toString(c).getBytes("UTF-8");}   
	                catch (Exception ex) {}   
	                for (int j = 0; j < b.length; j++) {   
	                    int k = b[j];   
	                    // A signed byte such as 0xE4 reads as -28 and becomes 228 here, printed
	                    // "E4"; values below 16 get a leading zero, so a newline gives "%0A".
	                    if (k < 0) k += 256;   
	                    result.append((k < 16 ? "%0" : "%") + Integer.toHexString(k).toUpperCase());   
	                }   
	            }   
	        }   
	        return result.toString();   
	    }  
		/**
		 * 判断SIM卡状态
		 * 
		 * @param ac
		 * @return SIM卡状态
		 */
		public static int checkSimCardStatus(Activity ac) {

			TelephonyManager tm = (TelephonyManager) ac
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Returns the TelephonyManager SIM state constant unchanged.
			int simCardStatus = tm.getSimState();
			return simCardStatus;
		}
}
