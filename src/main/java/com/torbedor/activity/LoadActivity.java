/*
 * Shows a launch screen that cross-fades two full-screen images and fades in an enter button; the
 * button then slides away and opens MagaListActivity. On the first launch onCreate copies a
 * bundled sample magazine into Cfg.maggDir and records it in the database. It then creates the
 * working directories, builds the views, starts the animations and log sending, reads telephony
 * data into static fields, and loads or creates the user id. The stop flag, set by stopAnimation,
 * ends the looping fade. If external storage is not mounted, a dialog that ignores Back leaves
 * closing the screen as the only choice.
 */
package com.torbedor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbedor.data.DBService;
import com.torbedor.data.PbkMagaFile;
import com.torbedor.iReader.online.activity.Cfg;
import com.torbedor.iReader.online.activity.FileRW;
import com.torbedor.iReader.online.activity.UserSettingUtil;
import com.torbedor.iReader.online.tools.WriteLogTool;
import com.torbedor.newspaper.R;
import com.torbedor.tools.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoadActivity extends Activity{
	private static final int ANIMATION_DURATION=6000;
	private ImageView image_front;
	private ImageView image_back;
	private FrameLayout content;
	/**
	 * Set by stopAnimation and checked whenever a fade ends, so the loop does not restart after
	 * entering or after destroy.
	 */
	private boolean stop;
	private int mWidth,mHeight;
	private Button enterButton;
	/**设备信息*/
	public static String imei,imsi;
	
	public static int mcc,mnc;
	public static String deviceName;
	/**
	 * In the preference file named by shareName, this key records that the sample magazine was
	 * copied and inserted.
	 */
	private final String hasInsertKey = "hasinsert";
	private final String shareName = "insetfile";

	private void init()
	{
		File file=new File(Cfg.ICON_PATH);
		if(!file.exists())file.mkdirs();
		// An empty .nomedia file makes the Android media scanner skip the icon folder, so cached
		// images stay out of gallery apps.
		File file_nomedia=new File(Cfg.ICON_PATH+"/.nomedia");
		if(!file_nomedia.exists())
			try {
				file_nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		Tool.clearBufferUrlFile();

		// 临时文件存储器
		String path = Cfg.TEMP;
		File tempDir = new File(path);
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
	}
	
	/**
	 * 取得手机的imei、imsi、mcc、mnc和设备名称
	 */
	public void getDeviceInfo(){
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Same parsing as DeviceData.initImeiAndImsi, stored in these static fields instead;
		// substring(4, 6) needs a SIM serial of at least six characters.
		imei = tm.getDeviceId();
		imsi = tm.getSimSerialNumber();
		mcc = 460;
		mnc = 4;
		if(imsi != null){
			String mncText = imsi.substring(4, 6);
			if(mncText.charAt(0) == '0'){
				mnc = Integer.parseInt(mncText.substring(1));
			}else {
				mnc = Integer.parseInt(mncText);
			}
		}
		deviceName = FileRW.Utf8URLencode(Build.MODEL);
			
	}
	
	/**
	 * 读取用户id
	 */
	public void loadUserID(){
		UserSettingUtil set=new UserSettingUtil(this);
		// Stored under "OnlinePalmebook_p1", so the id is generated once and reused on later
		// launches; in both branches Cfg.p1 ends up set.
		String userID=set.getStringValue("OnlinePalmebook_p1",null);
		if(userID==null){
			userID=com.torbedor.iReader.online.tools.Tool.p1();
			Cfg.p1=userID;
			set.writeStringValue("OnlinePalmebook_p1",userID);
		}else{
			Cfg.p1=userID;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Picks the landscape or portrait image pair, then re-reads the display size because
		// locationEnterButton depends on mHeight.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			image_front.setBackgroundResource(R.drawable.loading1);
			image_back.setBackgroundResource(R.drawable.loading2);
		}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			image_front.setBackgroundResource(R.drawable.loading3);
			image_back.setBackgroundResource(R.drawable.loading4);
		}
		Display display=getWindowManager().getDefaultDisplay();
		mWidth=display.getWidth();
		mHeight=display.getHeight();
		locationEnterButton();
	}

	private void locationEnterButton() {
		// The top margin puts the button's bottom edge at mid-height: with height 800 and button
		// height 100, the margin is 300.
		FrameLayout.LayoutParams flp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		flp.setMargins(0, mHeight/2-enterButton.getBackground().getIntrinsicHeight(), 0, 0);
		// Gravity RIGHT keeps the button against the right edge, so the slide in enter carries it
		// fully off screen.
		flp.gravity=Gravity.RIGHT;
		enterButton.setLayoutParams(flp);
	}
	private void initContent() {
		Tool.setFullScreenMode(LoadActivity.this);
		Display display=getWindowManager().getDefaultDisplay();
		mWidth=display.getWidth();
		mHeight=display.getHeight();
		ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);	
		content=new FrameLayout(this);
		content.setLayoutParams(lp);
		image_front =new ImageView(this);
		image_front .setLayoutParams(lp);
		image_back=new ImageView(this);
		image_back.setLayoutParams(lp);
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			image_front.setBackgroundResource(R.drawable.loading1);
			image_back.setBackgroundResource(R.drawable.loading2);
		}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			image_front.setBackgroundResource(R.drawable.loading3);
			image_back.setBackgroundResource(R.drawable.loading4);
		}
		enterButton=new Button(this);
		enterButton.setBackgroundResource(R.drawable.mag_newld_enter);
		// Runs after setBackgroundResource because it reads the background's intrinsic height, and
		// getBackground would otherwise be null.
		locationEnterButton();
		enterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				enter();
			}
		});
		// FrameLayout draws children in the order they are added: image_back at the bottom,
		// image_front over it, the button on top. The fade loop in start relies on this stacking.
		content.addView(image_back);
		content.addView(image_front);
		content.addView(enterButton);
		setContentView(content);
	}
	private void enter() {
			// Stops the fade loop first, so a pending end callback cannot rebuild the views while
			// the button slides; removing the listener ignores further taps.
			stopAnimation();
			enterButton.setOnClickListener(null);
			// Moves the button right by 100% of its own width over 400 ms, from the right edge out
			// of view.
			Animation animation=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
			animation.setDuration(400);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Hidden here because, without fill-after, the view jumps back to its place
					// when the animation ends.
					enterButton.setVisibility(View.INVISIBLE);
					Intent intent = new Intent(LoadActivity.this, MagaListActivity.class);
					startActivity(intent);
					finish();
				}
			});
			enterButton.startAnimation(animation);
	}
	private void stopAnimation() {
		// stop is set before the animations are cleared, so any end callback that runs during the
		// clear sees it and does not restart.
		stop=true;
		image_front.clearAnimation();
		image_back.clearAnimation();
	}
	
	private void showEnterButton() {
		//进入按钮渐显，需要一个比较长的时间
		Animation animation=new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(5000);
		enterButton.startAnimation(animation);
	}
	private void start() {
		//背景图片交替渐隐
		//基于动画来实现
		Animation animation=new AlphaAnimation(1.0f, 0.0f);
		// image_front fades from opaque to clear over 6000 ms, revealing image_back below it.
		animation.setDuration(ANIMATION_DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!stop){
					// When the fade ends, the faded view returns to full opacity. Swapping the
					// references and re-adding the views puts the image just revealed on top and
					// hides the old one under it. Example: A over B, A fades, then B is on top of
					// A, B fades, and so on.
					ImageView temp=image_front;
					image_front=image_back;
					image_back=temp;
					content.removeAllViews();
					content.addView(image_back);
					content.addView(image_front);
					content.addView(enterButton);
					start();	
				}
			}
		});
		image_front.startAnimation(animation);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first-launch block runs until the flag is saved; reading it first prevents the
		// sample from being copied and inserted on every launch.
		SharedPreferences sp = getSharedPreferences(shareName, MODE_PRIVATE);
		boolean hasInsert = sp.getBoolean(hasInsertKey, false);
		if(!hasInsert){
			InputStream in = getResources().openRawResource(R.raw.temp);
			File maggDir = new File(Cfg.maggDir);
			if(!maggDir.exists())
				maggDir.mkdirs();
			File iconDir = new File(Cfg.ICON_PATH);
			if(!iconDir.exists())
				iconDir.mkdirs();
			File sampleFile = new File(Cfg.maggDir+"temp.magg");
			// An existing directory at the sample's path is deleted before the file is created and
			// written.
			if(sampleFile.exists() && sampleFile.isDirectory())
				sampleFile.delete();
			try{
				if(!sampleFile.exists())
					sampleFile.createNewFile();
				// Opening with append false overwrites any earlier partial copy; data moves
				// through a 1024-byte buffer until read returns -1.
				FileOutputStream fos = new FileOutputStream(sampleFile,false);
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = in.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
				in.close();
				fos.close();
				// 插入创刊号数据库
				PbkMagaFile pmf = new PbkMagaFile(sampleFile.getAbsolutePath());
				DBService db = new DBService(this);
				db.insertCompleteRecord(pmf, sampleFile.length());
				// The flag is only set after the copy and the insert, so if anything above throws,
				// the copy runs again on the next launch.
				sp.edit().putBoolean(hasInsertKey, true).commit();
			}catch(Exception e){
				Log.e("ee", e.toString());
			}
		}
		// The first-launch copy creates its own directories, so it does not depend on init running
		// before it.
		init();
		initContent();
		// start and showEnterButton must follow initContent because they animate the views it
		// creates.
		start();
		showEnterButton();
		downloadImage();
		//初始化日志发送工具
		initLog();
		/**取得手机的参数:IMSI,IMEI,MCC,MNC,机器名**/
		getDeviceInfo();
		/**取得用户id(生成规则)**/
		loadUserID();
		/**设置服务器identity参数**/
		com.torbedor.iReader.online.tools.Tool.setDeviceParam();
	
		if(isSDCardLive() == false){
			AlertDialog ad;
			ad = new AlertDialog.Builder(this)
			  .setTitle("错误")
			  .setMessage("---SD卡不可用---")
			  .setPositiveButton("确定",
				        new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	LoadActivity.this.finish();	
				            }
				        }).create();// 创建对话框

			ad.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {

					// Consuming Back leaves the positive button, which finishes the activity, as
					// the only way to close the dialog.
					if (arg1 == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false;
					}
				}
			});
			ad.show();// 显示对话框

		}
	}
	
	public static boolean isSDCardLive(){
		boolean live = false;
		String sdCardState = Environment.getExternalStorageState();
		if(sdCardState == null){
			live = false;
		}else if((sdCardState.trim().toLowerCase()).equals(Environment.MEDIA_MOUNTED)){
			live = true;
		}
		return live;
	}
	
	/**
	 * 初始化日志类
	 */
	private void initLog(){
		final WriteLogTool wlt = new WriteLogTool(this);
		// prepareSend runs on the main thread, while building and writing the log entry run on a
		// background thread.
		wlt.prepareSend();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String log=wlt.spellLog((byte)1);
				wlt.writeLog(log);
			}
		}).start();

	}
	
	private void downloadImage() {
		
	}
	
	@Override
	protected void onDestroy() {
		// 释放动画资源
		super.onDestroy();
		// Stops the fade loop so that no end callback restarts it after the activity is gone.
		stopAnimation();
	}
}
