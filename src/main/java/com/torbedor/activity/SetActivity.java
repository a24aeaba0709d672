/*
 * Settings screen: onCreate fills a list from Cfg.setListText, rewriting row 3 to show free
 * external storage, and each row click is routed through showSettingDialog to one of four dialogs.
 * The dialogs read current values with Tool.getInt or Tool.getBoolean and write the user's choice
 * back with Tool.setValue under Cfg.TURNMODENAME, PROGRESS, CHECK or LOCKSCREENPROGRESS; the cache
 * dialog deletes Cfg.maggCacheDir and buffered URL files instead. The options menu either finishes
 * this screen or, after confirmation, restarts MagaListActivity with CLEAR_TOP and sets its
 * isCloseFlag. setFullScreenMode runs before setContentView, since requestWindowFeature is only
 * accepted before content is added.
 */
package com.torbedor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torbedor.iReader.online.activity.Cfg;
import com.torbedor.iReader.online.activity.SystemBox;
import com.torbedor.newspaper.R;
import com.torbedor.tools.JFile;
import com.torbedor.tools.SystemAlert;
import com.torbedor.tools.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SetActivity extends Activity {
	/**
	 * Menu item ids; they equal the loop index in onCreateOptionsMenu, so the first menu text
	 * returns to the previous screen and the second asks to exit.
	 */
	private static final byte OMENU_MYMAGA = 0;
	private static final byte OMENU_EXIT = 1;
	/**
	 * Selectors for showSettingDialog, not list positions: row 1 opens BRIGHTNESS (2) and row 4
	 * opens CACHE (1).
	 */
	private static final int TURNPAGE_TYPE = 0; // 翻页模式
	private static final int BRIGHTNESS = 2; // 屏幕亮度
	private static final int CACHE = 1;
	private static final int LOCKSCREENTIME = 3;// 锁屏时间
	/**
	 * Keys under which the brightness and lock screen choices are stored with Tool.
	 */
	public final static String PROGRESS="brightnessprogress";
	public final static String CHECK="brightnesscheck";
	public final static String LOCKSCREENPROGRESS="lockscreenprogress";
	ListView lv;
	LinearLayout ll;
	private int progress; // 保存时间进度条进度
	/**
	 * Tracks the checkbox while the brightness dialog is open and is saved on OK; it is reloaded
	 * from storage each time that dialog opens.
	 */
	private boolean isChecked; // brightnesscheck
	/**
	 * -1 makes setSingleChoiceItems preselect nothing; it is not reset between openings, so it
	 * keeps the last matched index.
	 */
	private int lockTimeIndex=-1;// 锁屏时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreenMode();
		setContentView(R.layout.setactivity);
		ll = (LinearLayout) findViewById(R.id.set_title1);
		ll.setBackgroundResource(R.drawable.nav_back);
		TextView title = (TextView) findViewById(R.id.set_title);
		// Raw pixels, so the title keeps this size regardless of screen density.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0F);
		title.setText(getResources().getString(R.string.setting));
		lv = (ListView) findViewById(R.id.set_listview);
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < Cfg.setListText.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("text1", Cfg.setListText[i]);
			// Row 3 shows free space as available blocks times block size over 1,048,576, in long
			// arithmetic; e.g. 500,000 blocks of 4096 bytes gives 2,048,000,000 / 1,048,576 = 1953
			// M after integer division.
			if(i == 3){
				File root = Environment.getExternalStorageDirectory();
				 StatFs sf = new StatFs(root.getPath());  
				 long availCount = sf.getAvailableBlocks();  
				 long blockSize = sf.getBlockSize();
				 
				 map.put("text1",Cfg.setListText[i]+": " + availCount * blockSize /( 1024 * 1024) + "M");
			}
				list.add(map);
		}
		// Binds each map's "text1" value to R.id.set_title inside setting_item.
		SimpleAdapter sa = new SimpleAdapter(this, list, R.layout.setting_item, new String[] { "text1" }, new int[] {
				R.id.set_title, });
		lv.setAdapter(sa);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows map to dialogs by position: 0 is page turning, 1 is brightness, 2 is lock
				// screen time and 4 is cache clearing. Row 3 has no case, so
				// tapping it does nothing.
				switch (position) {
				case 0:
					showSettingDialog(TURNPAGE_TYPE);
					break;
				case 1:
					showSettingDialog(BRIGHTNESS);
					break;
				case 2:  //锁屏时间 
					showSettingDialog(LOCKSCREENTIME);
					break;
				case 4:
					
					showSettingDialog(CACHE);
					break;
				}
			}
		});
	}
	private void showSettingDialog(int id) {
		switch (id) {
		case TURNPAGE_TYPE:// 翻页模式
			// The stored value is the chosen index into Cfg.turnOptions. Index 2 is preselected
			// when nothing has been saved.
			final int turnpageTypeIndex = Tool.getInt(Cfg.TURNMODENAME, 2, SetActivity.this);
			AlertDialog.Builder builderTurn = new AlertDialog.Builder(this);
			builderTurn.setTitle(R.string.turnpagetype);
			builderTurn.setSingleChoiceItems(Cfg.turnOptions, turnpageTypeIndex, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The chosen index is stored as is, and cancel closes the dialog after a
					// single tap.
					Tool.setValue(Cfg.TURNMODENAME, item , SetActivity.this);
					dialog.cancel();
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), null).show().setCanceledOnTouchOutside(true);
			break;
		case BRIGHTNESS:
			// 1.自定义一个布局
			LinearLayout brightnessLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.setbrightness, null);
			final CheckBox cb = (CheckBox) brightnessLayout.findViewById(R.id.brightnesscheck);
			final SeekBar sb = (SeekBar) brightnessLayout.findViewById(R.id.brightness_sb);
			// SeekBar clamps progress to this maximum, so the default of 150 below shows as 100.
			sb.setMax(100);
			isChecked=Tool.getBoolean(CHECK, false, this);
			progress = Tool.getInt(PROGRESS, 150, this); // 获取
			// 进度
			cb.setChecked(isChecked);
			sb.setProgress(progress);
			// The seek bar is hidden while the box is checked, both when the dialog opens and on
			// each toggle; INVISIBLE keeps its space in the layout.
			if (isChecked) sb.setVisibility(View.INVISIBLE);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SetActivity.this.isChecked = isChecked;
					if (isChecked) sb.setVisibility(View.INVISIBLE);
					else sb.setVisibility(View.VISIBLE);
				}
			});
			sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}
			});

			new AlertDialog.Builder(this).setIcon(R.drawable.icon)/* 设置图标 */
			.setTitle(getResources().getString(R.string.screenbrightness))/* 设置标题 */
			.setView(brightnessLayout).setPositiveButton(getResources().getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Progress is read from the seek bar only here, so drags count only
							// when OK is pressed; cancel saves neither value.
							Tool.setValue(PROGRESS, sb.getProgress(), SetActivity.this);
							Tool.setValue(CHECK, isChecked, SetActivity.this);
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
			break;
		case CACHE:
			new AlertDialog.Builder(this).setIcon(R.drawable.icon).setMessage(
					getResources().getString(R.string.sureclearcache)).setPositiveButton(
					getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Deletes the cache directory first, then clears the buffered URL
							// files, then reports success.
							JFile jFile = new JFile(Cfg.maggCacheDir);
							jFile.delete();
							Tool.clearBufferUrlFile();
							new SystemAlert(SetActivity.this, getResources().getString(R.string.clearsuccess)).show();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
			break;
		case LOCKSCREENTIME:   //锁屏时间
			// The stored value is an entry of Cfg.lockScreenTimeArray, not an index, with 2 as the
			// default; the loop maps it back to its index, and the last match wins if entries
			// repeat.
			int locktime = Tool.getInt(LOCKSCREENPROGRESS, 2,SetActivity.this); // 获得设置屏幕锁屏时间
			for (int i = 0; i < Cfg.lockScreenTimeArray.length; i++) {
				if(locktime==Cfg.lockScreenTimeArray[i]){
					lockTimeIndex = i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.lockscreenpage);
			builder.setSingleChoiceItems(Cfg.lockScreenTimeArrayMinutes, lockTimeIndex, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Converts the tapped index back to the array value, so
					// lockScreenTimeArrayMinutes must list its labels in the same order as
					// lockScreenTimeArray.
					Tool.setValue(LOCKSCREENPROGRESS, Cfg.lockScreenTimeArray[item], SetActivity.this);
					dialog.cancel();
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), null).show().setCanceledOnTouchOutside(true);
			break;
		}
	}
	@Override
	public void finish() {
		super.finish();
		// Every finish() on this screen, including the menu's return item, plays a slide-in-left
		// and slide-out-right transition.
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < Cfg.netOptionsMenuText.length; i++) {
			// Each item's id is its index i, and all items share order 0.
			menu.add(0, i, OMENU_MYMAGA, Cfg.netOptionsMenuText[i]);
		}
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * 返回我的杂志列表 或者 退出
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int index = item.getItemId();

		switch (index) {
		case OMENU_MYMAGA:
			finish();
			break;
		case OMENU_EXIT:// 退出杂志架
			SystemBox exitConfirmDialog = new SystemBox(this) {
				public void OnFirstButtonClickData() {// 退出
					// CLEAR_TOP brings an existing MagaListActivity forward and finishes the
					// activities above it in the task, this screen included.
					Intent intent = new Intent(SetActivity.this, MagaListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					SetActivity.this.startActivity(intent);
					// Sets the static isCloseFlag on MagaListActivity after the restart has been
					// requested.
					MagaListActivity.isCloseFlag = true;
				}
				public void OnSecondButtonClickData() {// 取消退出
				}
			};
			exitConfirmDialog.addIcon(R.drawable.icon);
			exitConfirmDialog.addButton(getResources().getString(R.string.sure), getResources().getString(
					R.string.cancel));
			exitConfirmDialog.addTitle(getResources().getString(R.string.exitapp));
			exitConfirmDialog.Show();
			break;
		}
		// Both cases still return the superclass result.
		return super.onOptionsItemSelected(item);
	}
	protected void setFullScreenMode() {
		// 关闭标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hides the status bar; the title bar was already removed by the requestWindowFeature
		// call.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
