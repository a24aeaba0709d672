/*
 * Runs the magazine reader screen. It opens a packed magazine file, shows its pages as web views
 * from an extracted cache folder, and lets the reader turn pages in one of four modes: a fading or
 * sliding ViewFlipper, a page-curl view over a stack of web views, or a Gallery. A row of
 * navigation dots under the page jumps to any page, and bookmarks are saved and listed through a
 * content provider with an AsyncQueryHandler. Taps on audio links play in an embedded MediaPlayer;
 * taps on video links open another app. Brightness and a screen-off timer are set from saved
 * settings on resume, and the last read page is written back on pause.
 */
package com.torbedor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.view.MagaWebView;
import com.android.view.MyButton;
import com.android.view.SimulationView;
import com.torbedor.adapter.ListMarkAdapter;
import com.torbedor.data.DBService;
import com.torbedor.data.MarkProvider;
import com.torbedor.data.PbkMagaFile;
import com.torbedor.iReader.online.activity.Cfg;
import com.torbedor.iReader.online.activity.SystemAlert;
import com.torbedor.menuview.TextSizeDialog;
import com.torbedor.newspaper.R;
import com.torbedor.tools.Tool;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReadActivity extends Activity implements OnClickListener {
	/**
	 * Columns read for bookmarks; ListMarkAdapter is handed cursors in this column order.
	 */
	private static final String[] MARK_PROJECTION = { BaseColumns._ID,
			"magazine_id", "mark_page_num", "mark_info" };

	/**
	 * Options menu item ids are indexes into Cfg.optionsMenuTextRead, so these values must match
	 * that array's order.
	 */
	private static final byte OMENU_SETTING = 0;
	private static final byte OMENU_EXIT = 1;
	/**
	 * Tokens tell MarkQueryHandler callbacks apart and let cancelOperation drop a still-pending
	 * request of the same kind before a new one starts.
	 */
	public static final int QUERY_ALL_MARK_TOKEN = 0;
	public static final int DEL_MARK_TOKEN = 1;
	public static final int SAVE_MARK_TOKEN = 2;
	public static final int QUERY_ONE_MARK_TOKEN = 3;

	public Button mymagaListButton;
	public Button magaListButton;
	public Button markButton;
	public Button textSizeButton;
	private Button addMarkButton;
	private Button listMarkButton;

	public LinearLayout markDialogParent;
	public LinearLayout textSizeDialogParent;
	private ListMarkAdapter listMarkAdapter;
	private MarkQueryHandler mQueryHandler;
	private Bitmap bitmapBig, bitmapSmall;
	private Player player;
	public AlertDialog listMarkDialog;

	public FrameLayout contentView;
	public FrameLayout navigation;
	public RelativeLayout read_title;

	public Context context;
	private AbsoluteLayout point_pop;
	private ImageView[] points;
	private MyButton pop_button = null;

	/**
	 * Dot index under the finger during the current hit test; reset to -1 once copied into
	 * last_pop_index.
	 */
	private int current_pop_index = -1;
	/**
	 * Dot last chosen in the navigation strip; -1 until one is touched, and used as the target
	 * page on finger-up or popup click.
	 */
	private int last_pop_index = -1;
	/**
	 * Text size in pixels of the popup label, and the width per character used to size the popup.
	 */
	public int popButtonSize = 26;

	public SimulationView sv;
	/**
	 * Page count from the magazine file; every page index wraps modulo this value.
	 */
	private int pageMaxNumber = 0;
	public Animation pushLeftIn;
	public Animation pushLeftOut;
	public Animation pushRightIn;
	public Animation pushRightOut;
	public Animation fadein;
	public Animation fadeout;
	public FrameLayout webviews;

	/**
	 * Zero-based index of the page on screen; stored in the database on pause and read back in
	 * onCreate.
	 */
	private int curPageNum = 0;
	/**
	 * One-based page number shown in the page label, derived as curPageNum + 1.
	 */
	public int cur_pageno;
	private TextView page_no;
	private MediaController mc;
	/**
	 * 0 fade, 1 slide, 2 page curl with SimulationView, 3 Gallery; onCreate and onResume replace
	 * it with the saved setting.
	 */
	public int turnpageEffectType = 3;
	private Gallery mGallery;

	private String path = "";
	private PbkMagaFile mds;

	/**
	 * Text size for newly created pages; when null createPage uses SMALLER.
	 */
	public WebSettings.TextSize textsize;
	public MagaWebView wvTemp;
	/**
	 * The flipper and the curl list each hold three pages: previous, current and next, with the
	 * current one at index 1.
	 */
	public static final int VIEWFLIPPER_CACHE_NUM = 3;
	public static final int VIEW_BUFFER_CACHE_NUM = 3;
	public List<MagaWebView> views;

	public ViewFlipper viewFlipper;

	/**
	 * Last created reader, reached statically by other classes and by this class's own click and
	 * broadcast code.
	 */
	public static ReadActivity instance;
	private long maga_id;
	DBService db;
	public static final String CURPAGENUM = "curpagenum";

	// 锁屏时间（分钟）
	public int lockscreentime;
	private static final byte OVER_SCREEN = 6;

	/**
	 * Created with the activity on the main thread, so extraction messages from onLoadResource run
	 * there.
	 */
	private ReleaseHandler mReleaseHandler = new ReleaseHandler();

	/**
	 * The order matters: mds must exist before initBottomLayout reads the page count, and
	 * initBottomLayout and prepareMediaPlayer must run before initEffect, which uses page_no and
	 * player.
	 */
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			instance = this;

			context = this;

			setFullScreenMode();
			setContentView(R.layout.readactivity);

			maga_id = getIntent().getLongExtra("id", 0);
			db = new DBService(this);
			// Resumes at the stored zero-based page for this magazine id.
			curPageNum = db.getLastReadNo(maga_id);
			path = getIntent().getStringExtra("path");
			mds = new PbkMagaFile(path);
			pageMaxNumber = mds.getMagaNum();

			markButton = (Button) findViewById(R.id.read_title_mark);
			textSizeButton = (Button) findViewById(R.id.read_title_textsize);
			mymagaListButton = (Button) findViewById(R.id.read_title_mymaga);
			magaListButton = (Button) findViewById(R.id.read_title_magalist);
			textSizeDialogParent = (LinearLayout) findViewById(R.id.read_rl_textsize);
			markDialogParent = (LinearLayout) findViewById(R.id.read_rl_mark);
			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) textSizeDialogParent
					.getLayoutParams();
			// Shifts the text-size panel in from the right edge by the width of the mark button's
			// background image.
			lp.rightMargin = markButton.getBackground().getIntrinsicWidth();

			LinearLayout markdialog = (LinearLayout) getLayoutInflater().inflate(
					R.layout.markdialog, null);
			addMarkButton = (Button) markdialog.findViewById(R.id.markdialog_add);
			listMarkButton = (Button) markdialog.findViewById(R.id.markdialog_list);
			addMarkButton.setOnClickListener(this);
			listMarkButton.setOnClickListener(this);
			mQueryHandler = new MarkQueryHandler(getContentResolver());

			TextSizeDialog tsd = new TextSizeDialog(this);
			// 设置字体大小
			textSizeDialogParent.addView(tsd.getView());
			// 添加书签
			markDialogParent.addView(markdialog);

			markButton.setOnClickListener(this);
			textSizeButton.setOnClickListener(this);
			mymagaListButton.setOnClickListener(this);
			magaListButton.setOnClickListener(this);
			navigation = (FrameLayout) findViewById(R.id.read_navigation);
			contentView = (FrameLayout) findViewById(R.id.read_contentview);
			read_title = (RelativeLayout) findViewById(R.id.read_title);
			initBottomLayout();
			prepareMediaPlayer();

			pushRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
			pushRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
			pushLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			pushLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
			fadein = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			fadeout = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			fadein.setDuration(400);
			fadeout.setDuration(400);

			// Saved turn mode, falling back to the page-curl mode 2.
			turnpageEffectType = Tool.getInt(Cfg.TURNMODENAME, 2, this);

			initEffect(turnpageEffectType);

			TextView titleview = (TextView) findViewById(R.id.read_title_magatitle);
			String title=mds.getTitle()+mds.getSubject();
			titleview.setText(title);
	}

	@Override
	protected void onPause() {
		// Saves the zero-based page and the pause time in epoch milliseconds as a string.
		db.updateLastReadNo(maga_id, curPageNum);
		db.updateReadTime(maga_id, String.valueOf(new Date().getTime()));
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops audio and frees the media player, both dot bitmaps and the popup button's bitmaps.
		player.stop();
		if (player != null) {
			player.mMediaPlayer.release();
		}
		// 释放资源
		if (bitmapBig != null) {
			bitmapBig.recycle();
		}
		if (bitmapSmall != null) {
			bitmapSmall.recycle();
		}
		if (pop_button != null) {
			pop_button.releaseBitmapMemory();
		}
		super.onDestroy();
	}

	/**
	 * The controller is anchored to the page area and wired both ways through
	 * Player.setController, so Player.start can show it.
	 */
	private void prepareMediaPlayer() {
		player = new Player();
		player.prepare();
		mc = new MediaController(this);
		mc.setAnchorView(contentView);
		player.setController(mc);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	 	// Rebuilds the dot strip because its spacing depends on the screen width, and hides the
	 	// media controls.
	 	super.onConfigurationChanged(newConfig);
		initBottomLayout();
		if (mc != null) {
			mc.hide();
		}
	}

	/**
	 * Rebuilds the current turn mode around the new page and moves the highlighted dot to it.
	 */
	public void jumpPage(int pageNum) {
		curPageNum = pageNum;
		initEffect(turnpageEffectType);
		resetNavigation();
	}

	/**
	 * Receives bookmark query results on the main thread; insert and delete results only reach the
	 * base class.
	 */
	private class MarkQueryHandler extends AsyncQueryHandler {

		public MarkQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onDeleteComplete(int token, Object cookie, int result) {
			super.onDeleteComplete(token, cookie, result);
		}

		@Override
		protected void onInsertComplete(int token, Object cookie, Uri uri) {
			super.onInsertComplete(token, cookie, uri);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			switch (token) {
			// Listing all bookmarks: with none, the mark panel is hidden and a notice shown;
			// otherwise the adapter takes the cursor and the list dialog opens.
			case QUERY_ALL_MARK_TOKEN:
				if (listMarkAdapter == null) {
					listMarkAdapter = new ListMarkAdapter(ReadActivity.this, null, true);
				}
				if (cursor.getCount() == 0) {
					markDialogParent.setVisibility(View.INVISIBLE);
					new SystemAlert(context, getResources().getString(R.string.pleaseaddmark))
							.show();
				} else {
					listMarkAdapter.changeCursor(cursor);
					showListMarkDialog();
				}
				break;
			// Checking the current page before adding: a dialog for the note opens only when this
			// page has no bookmark yet.
			case QUERY_ONE_MARK_TOKEN:
				if (cursor.getCount() == 0) {
					showAddMarkInfoDialog();
				} else {
					markDialogParent.setVisibility(View.INVISIBLE);
					new SystemAlert(context, getResources().getString(R.string.havemark)).show();
				}
				break;
			}
		}

	}

	/**
	 * Asks for a bookmark note and inserts magazine id, one-based page and note in the background;
	 * a blank note shows a notice and keeps the dialog open for another try.
	 */
	private void showAddMarkInfoDialog() {
		final View mark_info_view = LayoutInflater.from(this).inflate(
				R.layout.mark_info, null);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(
				getResources().getString(R.string.markinfo)).setView(
				mark_info_view).setPositiveButton(
				getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						String info = ((EditText) mark_info_view
								.findViewById(R.id.mark_info)).getText().toString();
						if (info != null && !"".equals(info)) {
							ContentValues values = new ContentValues();
							values.put("magazine_id", maga_id);
							// Pages are stored one-based, matching the query in onClick, so page
							// index 4 is saved as 5.
							values.put("mark_page_num", curPageNum + 1);
							values.put("mark_info", info);
							mQueryHandler.cancelOperation(SAVE_MARK_TOKEN);
							mQueryHandler.startInsert(SAVE_MARK_TOKEN, null,
									MarkProvider.CONTENT_URI, values);
							new SystemAlert(context, getResources().getString(
									R.string.addmarksuccess)).show();
							markDialogParent.setVisibility(View.INVISIBLE);
							// Lets this click dismiss the dialog, undoing any earlier false from a
							// blank entry.
							setDialogDismissOrShow(arg0, true);
						} else {
							new SystemAlert(context, getResources().getString(
									R.string.markinfoisnotblank)).show();
							// Keeps the dialog on screen after this click so the note can be
							// re-entered.
							setDialogDismissOrShow(arg0, false);
						}
					}
				}).setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						markDialogParent.setVisibility(View.INVISIBLE);
						setDialogDismissOrShow(arg0, true);
					}
				}).create();
		dialog.show();
	}

	// 通过反射修改对话框的 mShowing，控制点击按钮后是否关闭
	private void setDialogDismissOrShow(DialogInterface di, boolean mshowing) {
		try {
			// The field is looked up on the superclass of the dialog's runtime class; a missing
			// field or access error is only logged.
			Field field = di.getClass().getSuperclass().getDeclaredField(
					"mShowing");
			field.setAccessible(true);
			field.set(di, mshowing);
		} catch (Exception e) {
			Log.e("ee", "setDialogDismissOrShow:" + e.toString());
		}
	}

	/**
	 * Clears previous checkbox choices before showing the list; Delete removes every checked
	 * bookmark, and tapping a row or Cancel only hides the mark panel.
	 */
	private void showListMarkDialog() {
		listMarkAdapter.checkedID.clear();
		listMarkDialog = new AlertDialog.Builder(this).setTitle(
				getResources().getString(R.string.marklist)).setAdapter(
				listMarkAdapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						markDialogParent.setVisibility(View.INVISIBLE);
					}
				}).setPositiveButton(getResources().getString(R.string.delete),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						markDialogParent.setVisibility(View.INVISIBLE);
						List<Long> ids = listMarkAdapter.getCheckedID();
						if (ids.size() != 0) {
							StringBuffer sb = new StringBuffer();
							for (Long id : ids) {
								sb.append(id + ",");
							}
							// Removes the trailing comma, so ids 3 and 7 give the selection "_id
							// in (3,7)".
							sb.deleteCharAt(sb.lastIndexOf(","));
							mQueryHandler.cancelOperation(DEL_MARK_TOKEN);
							mQueryHandler.startDelete(DEL_MARK_TOKEN, null,
									MarkProvider.CONTENT_URI, BaseColumns._ID
											+ " in (" + sb + ")", null);
						} else {
							new SystemAlert(ReadActivity.this, ReadActivity.this
									.getResources().getString(R.string.selectnomark))
									.show();
						}
					}
				}).setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						markDialogParent.setVisibility(View.INVISIBLE);
					}
				}).create();
		listMarkDialog.show();
	}

	/**
	 * Applies brightness, the keep-screen-on timer and the turn mode from saved settings each time
	 * the reader comes to the front.
	 */
	protected void onResume() {
		super.onResume();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lockscreentime=Tool.getInt("lockscreenprogress", 0,this);
		boolean isSystem = Tool.getBoolean(
				"brightnesscheck",
				true,
				this);
		// 如果是系统亮度 使用系统的亮度
		if (isSystem) {
			// System brightness arrives on a 0-100 scale, so 255 gives 100 and a window brightness
			// of 1.0.
			lp.screenBrightness = getSystemScreenBrightness(context) / 100f;
		} else {
			int brightness = Tool.getInt("brightnessprogress",
					getSystemScreenBrightness(context),this);
			// Saved brightness is offset by 20 and scaled over 255, so a setting of 80 gives 100 /
			// 255, about 0.39.
			lp.screenBrightness = (brightness + 20) / 255f;
		}
		getWindow().setAttributes(lp);

		// With a timer set, the screen is held on until resetScreenOnTimeOut's delayed message
		// turns it off; with 0 the system timeout applies.
		if (lockscreentime>0){
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//如果已经设置保留屏幕为亮的 ，清除掉，设置新的
			Window win = getWindow();
			win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置保留屏幕为亮
		} else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		if (lockscreentime>0){
			resetScreenOnTimeOut();
		}

		// The mode may have changed in settings while paused; the page views are rebuilt only when
		// it differs.
		int savedEffectType = Tool.getInt(Cfg.TURNMODENAME, 2, this);
		if (savedEffectType != turnpageEffectType) {
			turnpageEffectType = savedEffectType;
			initEffect(turnpageEffectType);
		}
	}


	/**
	 * Pauses audio, updates the page label and clears the page area before building the chosen
	 * mode; modes 0 and 1 build the same flipper and differ only in the animations nextPage and
	 * prePage set.
	 */
	private void initEffect(int effect) {
		player.pause();
		cur_pageno = curPageNum + 1;
		page_no.setText("-" + cur_pageno + "-");
		contentView.removeAllViews();
		switch (effect) {
		case 0:
			initSlideEffect();
			break;
		case 1:
			initSlideEffect();
			break;
		case 2:
			initPageRenderEffect();
			break;
		case 3:
			initGallery();
			break;
		}
	}

	/**
	 * Each page is a Gallery item, so swiping is handled by the Gallery itself rather than
	 * nextPage and prePage.
	 */
	private void initGallery() {
		mGallery = new Gallery(this);
		mGallery
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		GalleryAdapter ga = new GalleryAdapter(pageMaxNumber);
		mGallery.setAdapter(ga);
		// The gallery opens at the current page.
		mGallery.setSelection(curPageNum);
		contentView.addView(mGallery);
	}

	private class GalleryAdapter extends BaseAdapter {
		private int page_num;

		public GalleryAdapter(int pageNum) {
			page_num = pageNum;
		}

		public int getCount() {
			return page_num;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Builds a new page web view on every call; convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			MagaWebView view = createPage(position);
			view.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return view;
		}
	}

	private void initSlideEffect() {
		viewFlipper = new ViewFlipper(this);
		initViewFlipper(curPageNum);
		contentView.addView(viewFlipper);
	}

	/**
	 * Loads the previous, current and next pages, wrapping at the ends: with 10 pages and page 0
	 * current, indexes 9, 0 and 1 are added and child 1 is shown.
	 */
	private void initViewFlipper(int curPageNum) {
		for (int i = 0; i < VIEWFLIPPER_CACHE_NUM; i++) {
			int curAddIndex = curPageNum - 1 + i;
			if (curAddIndex < 0) {
				curAddIndex += pageMaxNumber;
			}
			if (curAddIndex >= pageMaxNumber) {
				curAddIndex -= pageMaxNumber;
			}
			View view = getPage(curAddIndex);
			if (view != null) {
				// The view id carries the page index it shows.
				view.setId(curAddIndex);
				viewFlipper.addView(view, i);
			}
		}
		viewFlipper.setDisplayedChild(1);
	}

	/**
	 * Returns null for an index outside 0 to pageMaxNumber - 1.
	 */
	private MagaWebView getPage(int index) {
		MagaWebView needPage = null;
		if (index < pageMaxNumber && index >= 0) {
			needPage = createPage(index);
		}
		return needPage;
	}

	/**
	 * The frame, the curl view and the list are reused across calls; the three-page window is
	 * refilled around curPageNum with the same wrapping as initViewFlipper, and the curl view is
	 * added last so it draws above the pages.
	 */
	private void initPageRenderEffect() {
		if (webviews == null) {
			webviews = new FrameLayout(this);
			webviews.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (sv == null) {
			sv = new SimulationView(this);
		}
		if (views == null) {
			views = new ArrayList<MagaWebView>();
		} else {
			views.clear();
		}
		for (int i = 0; i < VIEW_BUFFER_CACHE_NUM; i++) {
			int curAddIndex = curPageNum - 1 + i;
			if (curAddIndex < 0) {
				curAddIndex += pageMaxNumber;
			}
			if (curAddIndex >= pageMaxNumber) {
				curAddIndex -= pageMaxNumber;
			}
			MagaWebView view = getPage(curAddIndex);
			view.setId(curAddIndex);
			views.add(view);
		}
		addWebView();
		contentView.removeAllViews();
		contentView.addView(webviews);
		contentView.addView(sv);
	}

	/**
	 * The middle entry is added last and made visible, so it lies on top of the frame while the
	 * neighbours wait hidden beneath it.
	 */
	private void addWebView() {
		webviews.removeAllViews();
		View displayView = null;
		for (int i = 0; i < views.size(); i++) {
			View v=views.get(i);
			if (i == 1) {
				v.setVisibility(View.VISIBLE);
				displayView = v;
			} else {
				v.setVisibility(View.INVISIBLE);
				webviews.addView(v);
			}
		}
		webviews.addView(displayView);
	}

	/**
	 * Builds a page web view for the given index, extracting the page file from the magazine into
	 * the cache folder first when it is not there yet.
	 */
	private MagaWebView createPage(int index){
		wvTemp = new MagaWebView(this);
		wvTemp.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		String url = mds.getPageName(index);
		// Cache folder name is the magazine file name without its extension:
		// "/sdcard/m/issue7.pbk" gives "issue7".
		String magaName = path.substring(path.lastIndexOf("/") + 1,
				path.lastIndexOf("."));
		WebSettings ws = wvTemp.getSettings();
		ws.setAllowFileAccess(true);
		ws.setJavaScriptEnabled(false);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		ws.setPluginsEnabled(false);
		if (textsize != null) {
			ws.setTextSize(textsize);
		} else {
			ws.setTextSize(TextSize.SMALLER);
		}
		ws.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		ws.setNeedInitialFocus(false);
		wvTemp.setWebViewClient(new MagaReaderWebViewClient());
		wvTemp.setLongClickable(true);
		wvTemp.setTag(url);
		wvTemp.requestFocus();
		String folder = Cfg.maggCacheDir + magaName + "/";
		String filePath = folder + url;
		File f = new File(filePath);
		// Extraction happens only when the resolved target stays inside this magazine's cache
		// folder.
		if (mds != null && !f.exists() && isInsideFolder(folder, filePath)) {
			mds.releaseItem(url, filePath);
		}
		wvTemp.loadUrl("file://" + filePath);
		return wvTemp;
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first; the trailing
	 * separator keeps "/cache/ab2/x" from matching folder "/cache/ab". Example: folder
	 * "/cache/ab/" with file "/cache/ab/../cd/p.html" resolves to "/cache/cd/p.html", giving
	 * false. An IOException also gives false.
	 */
	private static boolean isInsideFolder(String folder, String filePath) {
		try {
			String base = new File(folder).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Removes the page popup and shows the big dot only at curPageNum.
	 */
	public void resetNavigation() {
		point_pop.removeView(pop_button);
		for (int i = 0; i < pageMaxNumber; i++) {
			if (i == curPageNum) {
				points[i].setImageBitmap(bitmapBig);
			} else {
				points[i].setImageBitmap(bitmapSmall);
			}
		}
	}

	/**
	 * Builds one dot per page, spaced evenly across the screen width, and the touch handling that
	 * picks a page by dragging along them and jumps on release.
	 */
	private void initBottomLayout() {
		point_pop = (AbsoluteLayout) findViewById(R.id.point_pop);
		point_pop.removeAllViews();
		android.widget.FrameLayout.LayoutParams point_pop_lp = (android.widget.FrameLayout.LayoutParams) point_pop
				.getLayoutParams();
		point_pop_lp.height = 200;
		final int pxButtonSize = popButtonSize;
		final int count = mds.getMagaNum();
		// 得到当前屏幕的宽度值
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		final int screenwidth = display.getWidth();
		// Divides the width into count + 1 gaps; 480 pixels and 11 pages give 40, so dot i is
		// centred at 40 * (i + 1).
		final int padding = screenwidth / (count + 1);

		// 初始化导航点图片
		if (bitmapBig == null) {
			bitmapBig = BitmapFactory.decodeResource(getResources(),
					R.drawable.read_docfocus);
		}
		if (bitmapSmall == null) {
			bitmapSmall = BitmapFactory.decodeResource(getResources(),
					R.drawable.read_doc);
		}

		page_no = (TextView) findViewById(R.id.page_no);
		points = new ImageView[count];
		int i;
		for (i = 0; i < count; i++) {
			points[i] = new ImageView(this);
			if (i == curPageNum) {
				points[i].setImageBitmap(bitmapBig);
			} else {
				points[i].setImageBitmap(bitmapSmall);
			}
			points[i].setScaleType(ScaleType.CENTER);
			android.widget.AbsoluteLayout.LayoutParams layoutPara = new AbsoluteLayout.LayoutParams(
					bitmapBig.getWidth(), bitmapBig.getHeight(), (i + 1)
							* padding - bitmapBig.getWidth() / 2,
					point_pop_lp.height - 35);
			points[i].setLayoutParams(layoutPara);
			point_pop.addView(points[i]);
		}

		findViewById(R.id.navigation_bg).setOnTouchListener(
				new View.OnTouchListener() {

					// 显示按钮对象
					private void showButton(boolean up) {

						// Replaces the popup above the chosen dot; its width is the label length
						// times pxButtonSize, so a four-character description at 26 pixels gives
						// 104.
						point_pop.removeView(pop_button);
						// Descriptions are offset by two pages: strDescription[k - 2] labels page
						// k; pages without one get a page-number label three characters wide.
						if (last_pop_index >= 2
								&& mds.strDescription[last_pop_index - 2] != null) {
							pop_button = new MyButton(ReadActivity.this, pxButtonSize
									* mds.strDescription[last_pop_index - 2].length(),
									padding, last_pop_index, screenwidth);
							pop_button.setText(mds.strDescription[last_pop_index - 2]);
						} else {
							pop_button = new MyButton(ReadActivity.this, pxButtonSize * 3,
									padding, last_pop_index, screenwidth);
							pop_button.setText("第" + (last_pop_index + 1) + "页");
						}

						// The first, second and last pages get fixed two-character labels,
						// replacing whatever was built above.
						if (last_pop_index == 0) {
							pop_button = new MyButton(ReadActivity.this, pxButtonSize * 2,
									padding, last_pop_index, screenwidth);
							pop_button.setText("封面");
						}
						if (last_pop_index == 1) {
							pop_button = new MyButton(ReadActivity.this, pxButtonSize * 2,
									padding, last_pop_index, screenwidth);
							pop_button.setText("目录");
						}
						if (last_pop_index + 1 == count
								&& mds.strDescription[last_pop_index - 2] == null) {
							pop_button = new MyButton(ReadActivity.this, pxButtonSize * 2,
									padding, last_pop_index, screenwidth);
							pop_button.setText("封底");
						}

						pop_button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								popButtonSize);
						pop_button.setTextColor(Color.WHITE);
						pop_button.setPadding(0, 0, 0, 20);
						android.widget.AbsoluteLayout.LayoutParams layoutPara = new AbsoluteLayout.LayoutParams(
								pop_button.getButtonWidth(), pop_button
										.getButtonHeight(), pop_button
										.getLayoutX(), point_pop_lp.height - 30
										- pop_button.getButtonHeight());
						pop_button.setLayoutParams(layoutPara);

						pop_button.setBackgroundDrawable(null);

						point_pop.addView(pop_button);
						// Clicking the popup hides the title bar and navigation if they show, then
						// jumps to the chosen page.
						pop_button.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								if (read_title.getVisibility() == View.VISIBLE) {
									read_title.setVisibility(View.INVISIBLE);
									navigation.setVisibility(View.INVISIBLE);
									point_pop.removeView(pop_button);
								}
								curPageNum = last_pop_index;
								jumpPage(curPageNum);
							}
						});

						// Only finger-up grows the popup in with a bounce from its bottom centre;
						// while dragging it appears without animation.
						if (up) {
							Animation anim1 = new ScaleAnimation(0, 1, 0, 1,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 1.0f);
							anim1.setDuration(150);

							anim1
									.setInterpolator(AnimationUtils
											.loadInterpolator(
													ReadActivity.this,
													android.R.anim.bounce_interpolator));
							pop_button.startAnimation(anim1);
						}
					}

					// Finger-up after a dot was chosen hides the navigation, shows the popup and
					// opens that page; other events go to a gesture detector built for this event,
					// whose down and scroll callbacks hit-test the dots.
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (last_pop_index != -1) {
								hideNavigation();
								showButton(true);
								curPageNum = last_pop_index;
								jumpPage(curPageNum);
							}
							return true;
						}

						GestureDetector gs = new GestureDetector(
								new GestureDetector.OnGestureListener() {
									// Shrinks the previously chosen dot and the current page's dot
									// and removes the popup before a new dot is highlighted.
									private void init() {
										if (last_pop_index != -1) {
											points[last_pop_index]
													.setImageBitmap(bitmapSmall);
										}
										points[curPageNum]
												.setImageBitmap(bitmapSmall);
										point_pop.removeView(pop_button);
									}

									// Finds the dot whose bitmap span contains x; with none found
									// nothing changes, otherwise the dot grows in from its centre
									// and the popup moves to it.
									private boolean showPoint(MotionEvent e) {
										// 得到数字被点击位置的X坐标
										float x = e.getX();
										// 判断当前点击动作发生在那个位置
										for (int i = 0; i < count; i++) {
											float left = padding * (i + 1)
													- bitmapBig.getWidth() / 2;
											float right = padding * (i + 1)
													+ bitmapBig.getWidth() / 2;
											if (x > left && x < right) {
												current_pop_index = i;
											}
										}

										if (current_pop_index != -1) {
											init();
											points[current_pop_index]
													.setImageBitmap(bitmapBig);
											Animation anim2 = new ScaleAnimation(
													0,
													1,
													0,
													1,
													Animation.RELATIVE_TO_SELF,
													0.5f,
													Animation.RELATIVE_TO_SELF,
													0.5f);
											anim2.setDuration(150);
											points[current_pop_index]
													.startAnimation(anim2);

											last_pop_index = current_pop_index;
											current_pop_index = -1;

											showButton(false);

										}
										return true;
									}

									public boolean onDown(MotionEvent e) {
										return showPoint(e);
									}

									public boolean onFling(MotionEvent e1,
											MotionEvent e2, float velocityX,
											float velocityY) {
										return false;
									}

									public void onLongPress(MotionEvent e) {
									}

									public boolean onScroll(MotionEvent e1,
											MotionEvent e2, float distanceX,
											float distanceY) {
										return showPoint(e2);
									}

									public void onShowPress(MotionEvent e) {
									}

									public boolean onSingleTapUp(MotionEvent e) {
										return false;
									}

								});
						return gs.onTouchEvent(event);

					}

				});
	}

	/**
	 * One menu item per entry of Cfg.optionsMenuTextRead, with the entry's index as its id.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < Cfg.optionsMenuTextRead.length; i++) {
			menu.add(Menu.NONE, i, Menu.NONE, Cfg.optionsMenuTextRead[i]);
		}
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case OMENU_SETTING:
			// Opens settings; onResume picks up any changed turn mode on return.
			Intent i = new Intent(this, SetActivity.class);
			startActivity(i);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		case OMENU_EXIT:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adapts MediaPlayer to MediaController. Buffering is always reported as 0%. Playback starts and
	 * the controls appear once asynchronous preparation finishes.
	 */
	private class Player implements MediaController.MediaPlayerControl {
		private MediaPlayer mMediaPlayer;
		private MediaController controller;

		/**
		 * Links both ways: the controller drives this adapter, and start() shows the controller.
		 */
		public void setController(MediaController mc) {
			controller = mc;
			mc.setMediaPlayer(this);
		}

		/**
		 * Starting is tied to preparation: once setUri's asynchronous prepare completes,
		 * onPrepared calls start().
		 */
		public void prepare() {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					start();
				}
			});
		}

		/**
		 * Plays the uri once it is prepared, in place of what was playing. A failed setDataSource
		 * or prepareAsync is only printed.
		 */
		public void setUri(Uri uri) {
			mMediaPlayer.reset();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mMediaPlayer.setDataSource(context, uri);
				mMediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void start() {
			mMediaPlayer.start();
			controller.show();
		}

		public void stop() {
			mMediaPlayer.stop();
		}

		public void seekTo(int pos) {
			mMediaPlayer.seekTo(pos);
		}

		public void pause() {
			mMediaPlayer.pause();
		}

		public boolean isPlaying() {
			return mMediaPlayer.isPlaying();
		}

		public int getDuration() {
			return mMediaPlayer.getDuration();
		}

		public int getCurrentPosition() {
			return mMediaPlayer.getCurrentPosition();
		}

		public int getBufferPercentage() {
			return 0;
		}

		public boolean canPause() {
			return true;
		}

		public boolean canSeekBackward() {
			return true;
		}

		public boolean canSeekForward() {
			return true;
		}

		public int getAudioSessionId() {
			return mMediaPlayer.getAudioSessionId();
		}
	}

	/**
	 * Common tail of a page turn: pauses audio and refreshes the page label and the dots.
	 */
	private void reset() {
		player.pause();
		cur_pageno = curPageNum + 1;
		page_no.setText("-" + cur_pageno + "-");
		resetNavigation();
	}

	/**
	 * Moves one page forward with wrap-around and loads the page after it: with 10 pages, going
	 * from 9 gives page 0 and loads page 1. The oldest view is dropped at index 0 and the new one
	 * appended, so the current page sits at index 1 again.
	 */
	public void nextPage() {
		curPageNum++;
		if (curPageNum >= pageMaxNumber) {
			curPageNum -= pageMaxNumber;
		}
		int curAddPageIndex = curPageNum + 1;
		if (curAddPageIndex >= pageMaxNumber) {
			curAddPageIndex -= pageMaxNumber;
		}
		MagaWebView view = getPage(curAddPageIndex);
		switch (turnpageEffectType) {
		case 0:
			viewFlipper.removeViewAt(0);
			viewFlipper.addView(view, 2);
			viewFlipper.setInAnimation(fadein);
			viewFlipper.setOutAnimation(fadeout);
			viewFlipper.setDisplayedChild(1);
			break;
		case 1:
			viewFlipper.removeViewAt(0);
			viewFlipper.addView(view, 2);
			viewFlipper.setInAnimation(pushLeftIn);
			viewFlipper.setOutAnimation(pushLeftOut);
			viewFlipper.setDisplayedChild(1);
			break;
		// In curl mode the list shifts left and the stack is rebuilt so the new middle entry is on
		// top.
		case 2:
			views.remove(0);
			views.add(view);
			addWebView();
			break;
		}
		reset();
	}

	/**
	 * Mirror of nextPage: steps back with wrap-around, loads the page before the new one, drops
	 * the view at index 2 and inserts the new one at index 0.
	 */
	public void prePage() {
		curPageNum--;
		if (curPageNum < 0) {
			curPageNum += pageMaxNumber;
		}
		int curAddPageIndex = curPageNum - 1;
		if (curAddPageIndex < 0) {
			curAddPageIndex += pageMaxNumber;
		}
		MagaWebView view = getPage(curAddPageIndex);
		switch (turnpageEffectType) {
		case 0:
			viewFlipper.removeViewAt(2);
			viewFlipper.addView(view, 0);
			viewFlipper.setInAnimation(fadein);
			viewFlipper.setOutAnimation(fadeout);
			viewFlipper.setDisplayedChild(1);
			break;
		case 1:
			viewFlipper.removeViewAt(2);
			viewFlipper.addView(view, 0);
			viewFlipper.setInAnimation(pushRightIn);
			viewFlipper.setOutAnimation(pushRightOut);
			viewFlipper.setDisplayedChild(1);
			break;
		case 2:
			views.remove(views.size() - 1);
			views.add(0, view);
			addWebView();
			break;
		}
		reset();
	}

	/**
	 * Must run before setContentView, as requestWindowFeature needs.
	 */
	protected void setFullScreenMode() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Handles the title-bar buttons and the two buttons of the bookmark panel.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.markdialog_add:
			instance.markButton.setBackgroundResource(R.drawable.button_mark);
			mQueryHandler.cancelOperation(QUERY_ONE_MARK_TOKEN);
			// Looks for an existing bookmark on this one-based page; onQueryComplete decides
			// whether the add dialog opens.
			mQueryHandler.startQuery(QUERY_ONE_MARK_TOKEN, null,
					MarkProvider.CONTENT_URI,
					MARK_PROJECTION,
					"magazine_id=" + maga_id
							+ " AND mark_page_num="
							+ (curPageNum + 1), null,
					BaseColumns._ID + " DESC");
			break;
		case R.id.markdialog_list:
			instance.markButton.setBackgroundResource(R.drawable.button_mark);
			mQueryHandler.cancelOperation(QUERY_ALL_MARK_TOKEN);
			// Lists this magazine's bookmarks, newest id first, and hides the panels and bars
			// meanwhile.
			mQueryHandler.startQuery(QUERY_ALL_MARK_TOKEN, null,
					MarkProvider.CONTENT_URI, MARK_PROJECTION,
					"magazine_id=" + maga_id,
					null, BaseColumns._ID + " DESC");
			textSizeDialogParent.setVisibility(View.INVISIBLE);
			markDialogParent.setVisibility(View.INVISIBLE);
			read_title.setVisibility(View.INVISIBLE);
			navigation.setVisibility(View.INVISIBLE);
			break;
		case R.id.read_title_mymaga:
			Intent i = new Intent(this, MagaListActivity.class);
			//清除activity
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		case R.id.read_title_magalist:
			// Opens page index 1, the page the navigation labels as contents.
			jumpPage(1);
			break;
		case R.id.read_title_mark:
			textSizeButton.setBackgroundResource(R.drawable.button_size);
			markButton.setBackgroundResource(R.drawable.button_mark_f);
			textSizeDialogParent.setVisibility(View.INVISIBLE);
			markDialogParent.setVisibility(View.VISIBLE);
			break;
		case R.id.read_title_textsize:
			textSizeButton.setBackgroundResource(R.drawable.button_size_f);
			markButton.setBackgroundResource(R.drawable.button_mark);
			markDialogParent.setVisibility(View.INVISIBLE);
			textSizeDialogParent.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 按键时重置锁屏计时
	public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Any key press restarts the screen-off countdown, and brings back the brightness that
			// the screen had before it went off.
			if (lockscreentime>0){
				// A brightness of 0 is the screen-off state set by offScreen.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (lp.screenBrightness == 0) {
					lp.screenBrightness = offBrightness;
					getWindow().setAttributes(lp);
				}
				resetScreenOnTimeOut();
			}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Drops any pending screen-off message, keeps the screen on and schedules a new one: 5 minutes
	 * gives 300000 ms.
	 */
	public void resetScreenOnTimeOut() {
			// 重置锁定屏幕
			// 清除掉已有的锁定屏幕所有的Message
			mHandler.removeMessages(OVER_SCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// lockscreentime 分钟后息屏
			mHandler.sendEmptyMessageDelayed(OVER_SCREEN,
					lockscreentime * 60000);
	}

	/**
	 * Created on the main thread, so the screen-off message runs there; it is skipped if the timer
	 * was set to 0 meanwhile.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 处理屏幕息屏
			case OVER_SCREEN:
				if (lockscreentime > 0)
					offScreen();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** The window's brightness before the screen went off. */
	private float offBrightness;

	/**
	 * Drops the keep-on flag, stores the current brightness in offBrightness for onKeyDown to
	 * restore, and sets the window brightness to 0.
	 */
	protected void offScreen() {
		mHandler.removeMessages(OVER_SCREEN);
		// 取消设置保留屏幕为亮
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 亮度调低
		WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		// 设置当前亮度值为0
		offBrightness = lp.screenBrightness;
		lp.screenBrightness = 0;
		getWindow().setAttributes(lp);
	}

	/**
	 * Hides the title bar and navigation together with the page popup, only when the title bar is
	 * visible.
	 */
	public void hideNavigation() {
		if (read_title.getVisibility() == View.VISIBLE) {
			read_title.setVisibility(View.INVISIBLE);
			navigation.setVisibility(View.INVISIBLE);
			point_pop.removeView(pop_button);
		}
	}

	/**
	 * 获得系统亮度（换算为 0-100）
	 */
	public final int getSystemScreenBrightness(Context context) {
		// Scales the 0-255 system value to 0-100: 128 gives 12800 / 255 = 50; when the setting is
		// missing the result is 0.
		int i = 0;
		try {
			i = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
		} catch (SettingNotFoundException e) {
		}
		return i;
	}

	@Override
	public void finish() {
		super.finish();
		// Every close of the reader, from the menu or elsewhere, uses the slide transition.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 10 dip at density 1.5 gives 15.5, truncated to 15.
		return (int) (dipValue * scale + 0.5f);
	}

	class ReleaseHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				Object[] obj = (Object[]) msg.obj;
				WebView view = (WebView) obj[0];
				String url = (String) obj[1];
				String prefix = Cfg.maggCacheDir
						+ path.substring(path.lastIndexOf("/") + 1, path
								.lastIndexOf(".")) + "/";
				// Ignores paths outside this magazine's cache folder, both by plain prefix and
				// after resolving them canonically.
				if (!url.startsWith(prefix) || !isInsideFolder(prefix, url)) {
					return;
				}
				// The item name passed to releaseItem is the path relative to the cache folder.
				int flag = mds.releaseItem(url.substring(prefix.length()), url);
				if (flag == 0) {
					view.reload();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	class MagaReaderWebViewClient extends WebViewClient {

		public MagaReaderWebViewClient() {

		}

		/**
		 * Routes link taps: an HTML link loads its page through the chosen turn mode, media links
		 * are extracted if needed and then played, and any other link is left to the WebView.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			read_title.setVisibility(View.INVISIBLE);
			navigation.setVisibility(View.INVISIBLE);
			String type = "";
			// Media type is picked from the URL ending; the "mp4", "mp3" and "swf" checks include
			// no dot.
			if (url.endsWith(".flv")) {
				type = "video/flv";
			} else if (url.endsWith(".3gp")) {
				type = "video/3gp";
			} else if (url.endsWith("mp4")) {
				type = "video/mp4";
			} else if (url.endsWith("mp3")) {
				type = "audio/mp3";
			} else if (url.endsWith("swf")) {
				type = "video/swf";
			} else if (url.endsWith(".html")) {
				// Looks up the page index from the link and rebuilds the current mode there.
				curPageNum = mds.getIndex(url);
				initEffect(turnpageEffectType);
				return false;
			}
			// 去掉 "file://" 前缀
			String tempUrl = url.substring(7);
			String prefix = Cfg.maggCacheDir
					+ path.substring(path.lastIndexOf("/") + 1, path
							.lastIndexOf(".")) + "/";
			if (!type.equals("")) {
				File f = new File(tempUrl);
				if (mds != null && !f.exists() && tempUrl.startsWith(prefix)
						&& isInsideFolder(prefix, tempUrl)) {
					mds.releaseItem(tempUrl.substring(prefix.length()), tempUrl);
				}
				Uri uri = Uri.parse(url);
				// Audio pauses the system music service by broadcast and plays in the embedded
				// player; other media are handed to an external viewer through ACTION_VIEW.
				if (url.endsWith("mp3")) {
					Intent intent = new Intent();
					intent
							.setAction("com.android.music.musicservicecommand.pause");
					instance.sendBroadcast(intent);
					player.setUri(uri);
				} else {
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setDataAndType(uri, type);
					startActivity(it);
				}
			}
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Resources missing on disk are queued to ReleaseHandler, which extracts them and reloads
		 * the view instead of doing the work inside this callback.
		 */
		@Override
		public void onLoadResource(WebView view, String url) {
			String s = url.substring(7);
			File f = new File(s);
			if (mds != null && !f.exists()) {
				Object[] obj = { view, s };
				Message msg = mReleaseHandler.obtainMessage(0, obj);
				mReleaseHandler.sendMessage(msg);
			}
		}

	}

}
