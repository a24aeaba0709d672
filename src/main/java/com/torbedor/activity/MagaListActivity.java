/*
 * Shows the stored magazines from one shared database cursor in one of four layouts (list,
 * vertical shelf, horizontal shelf, cover gallery), chosen by screen orientation and by the title
 * bar's switch button. A tap on an item either opens a downloaded issue in ReadActivity or starts,
 * pauses or queues its download through the shared DownLoadManager. Download progress comes back
 * through updateChildHandler, which finds the item view whose id matches the record id and updates
 * its button and progress bar. A long press stores that id in position_id, which the context
 * menu's detail, delete and delete-all actions then read. On create, a background thread checks
 * for update info, caches it in preferences and posts a reminder to uiHandler at most three times
 * a day; uiHandler also drives the connecting dialog, the feedback and update-check progress
 * dialog, and the update-download notification.
 */
package com.torbedor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.torbedor.adapter.GridCursorAdapter;
import com.torbedor.adapter.ImageCursorAdapter;
import com.torbedor.adapter.ListCursorAdapter;
import com.torbedor.data.DBService;
import com.torbedor.data.MarkProvider;
import com.torbedor.down.DownLoadManager;
import com.torbedor.iReader.online.activity.Cfg;
import com.torbedor.iReader.online.activity.Explainer;
import com.torbedor.iReader.online.activity.MainApp;
import com.torbedor.iReader.online.activity.MainAppErrorSystemBox;
import com.torbedor.iReader.online.activity.SystemAlert;
import com.torbedor.iReader.online.activity.UserSettingUtil;
import com.torbedor.iReader.online.tools.DialogMessage;
import com.torbedor.iphoneGallery.GalleryFlow;
import com.torbedor.magazine.MainAppExitSystemBox;
import com.torbedor.menuview.NativeTitleView;
import com.torbedor.menuview.SystemDelBox;
import com.torbedor.newspaper.R;
import com.torbedor.tools.SystemBox;
import com.torbedor.tools.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the title-bar buttons (onClick) and as the long-click listener
 * of every item view, so that position_id is set before the context menu acts on it.
 */
public class MagaListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemLongClickListener{
	/**
	 * The options-menu constants must equal the item ids given in onCreateOptionsMenu, which are
	 * the indices of Cfg.optionsMenuText; reordering that array changes which action each entry
	 * runs.
	 */
	private final byte OMENU_SETTING = 0;
	private final byte OMENU_EXIT = 4;
	private final byte OMENU_ABOUT = 3;
	private final byte OMENU_FEEDBACK = 1;
	private final byte OMENU_UPDATEVERSION = 2;
	/**
	 * Context-menu ids are likewise the indices of Cfg.contextMenuText, assigned in
	 * onCreateContextMenu and matched in onContextItemSelected.
	 */
	private final byte CMENU_DETAIL = 0 ;
	private final byte CMENU_DEL = 1 ;
	private final byte CMENU_DELALL = 2 ;
	/**
	 * Selector values passed to showItemDialog; they happen to equal the context-menu ids they are
	 * paired with.
	 */
	private final byte DETAIL_DIALOG = 0;
	private final byte DEL_DIALOG = 1;
	private final byte DELALL_DIALOG = 2;
	/**
	 * Preference key read by showAboutInfo; its default of true means the disclaimer shows until
	 * the user agrees once.
	 */
	private final String KEY_ISAGREE_DISCLAIMER = "ISAGREE_DISCLAIMER";
	
	/**
	 * Connecting dialog, created once in onCreate and shown or hidden only through the MSG_SHOW
	 * and MSG_HIDE messages of uiHandler.
	 */
	public ProgressDialog pd;
	/**
	 * Set in onCreate and cleared in onDestroy; used as the Context for reader intents, download
	 * calls and the update notification.
	 */
	public MagaListActivity instance;
	/**
	 * A fresh DBService is made for each activity instance, but the cursor it opens is stored in
	 * the static field and shared across instances.
	 */
	public DBService db;
	/**ListActivity*/
	private LinearLayout listViewLayout;
	/**
	 * Each layout keeps its root layout and its adapter view; changeMode nulls the pair of the
	 * mode being left, so only the live layout is non-null.
	 */
	private GridView listView;
	/**BookShelfHorizontalActivity*/
	private LinearLayout horView;
	private GridView horShelf;
	/**BookShelfVerticalActivity*/
	private LinearLayout verView;
	private GridView verShelf;
	/**GalleryActivity*/
	private LinearLayout galleryView;
	private GalleryFlow galleryFlow;
	/** 记录横屏时的视图模式（书架或画廊）*/
	private byte hor_mode;
	/** 记录竖屏时的视图模式（书架或列表）*/
	private byte ver_mode;
	/** 记录当前视图模式*/
	private byte mode;
	/**
	 * View-mode values; they double as the tag on the mode-switch button and as the stored
	 * hor_mode and ver_mode. Both stored modes start at 0 (MODE_LIST). Example: an activity
	 * created in portrait never sets hor_mode, so rotating to landscape finds hor_mode != MODE_HOR
	 * and opens the gallery rather than the horizontal shelf.
	 */
	private static final byte MODE_LIST = 0;
	private static final byte MODE_HOR = 1;
	private static final byte MODE_VER = 2;
	private static final byte MODE_GALLERY = 3;
	
	private LayoutInflater inflate;
	/**
	 * Record id of the last long-pressed item, taken from its view id; the detail and delete
	 * actions read it.
	 */
	public long position_id;
	/**
	 * When set, the next onCreate finishes at once and clears the flag, so one launch is skipped.
	 */
	public static boolean isCloseFlag = false;
	/**
	 * Shared, static cursor over all records in ascending id order; it is reopened in onCreate,
	 * onResume and notifyDataChanged(false), and requeried after downloads and deletes.
	 */
	public static Cursor cursor;
	/**
	 * Created only by the first onCreate, so it keeps posting to that instance's
	 * updateChildHandler for as long as the process lives.
	 */
	public static DownLoadManager dlm;
	/**
	 * Message codes understood only by uiHandler.
	 */
	private static final int MSG_SOFTWARE_UPDATE = 1;
    private static final int MSG_SOFTWARE_UPDATE_SUCCESS = 2;
    private static final int MSG_FEEDBACK = 3;
    private static final int MSG_FEEDBACK_SUCCESS = 4;
	/**
	 * Codes understood only by updateChildHandler; MSG_REFRESH_ALL has the same value as
	 * MSG_SOFTWARE_UPDATE, which is harmless only because the two handlers are separate.
	 */
	public static final byte MSG_REFRESH_ALL = 1;
	public static final byte MSG_REFRESH_BUTTON = 2;
	/**
	 * Further uiHandler codes, public so that other classes can post dialog text, show or hide the
	 * connecting dialog, or report update-download progress.
	 */
	public static final int MSG_SET_TEXT = 10;
	public static final int MSG_SHOW = 11;
	public static final int MSG_HIDE = 12;
	public static final int MSG_PB = 14;
	
	EditText phonenumbox;
	EditText qqbox;
	EditText messagebox;
	LinearLayout feedbackLayout;
	Dialog systemBox;
	/**
	 * Gates the title bar's left button; while false, a tap on it does nothing.
	 */
	public static boolean canstartMainApp = true;
	
	/**
	 * Must run before the new layout's fields are filled: it switches on the old mode still in
	 * this.mode and drops that layout's views, then records the new mode. Example: going from
	 * MODE_VER to MODE_LIST nulls verView and verShelf, so updateChildHandler and changeCursor
	 * stop touching the discarded shelf.
	 */
	private void changeMode(byte mode){
		switch(this.mode){
		case MODE_LIST:
			listViewLayout = null;
			listView = null;
			break;
		case MODE_HOR:
			horView = null;
			horShelf = null;
			break;
		case MODE_VER:
			verView = null;
			verShelf = null;
			break;
		case MODE_GALLERY:
			galleryView = null;
			galleryFlow = null;
			break;
		}
		this.mode = mode;
	}
	/**
	 * Portrait list layout; it records MODE_LIST as the portrait choice so that a later rotation
	 * back to portrait restores it.
	 */
	private void setListMode(){
		try{
			changeMode(MODE_LIST);
			ver_mode = MODE_LIST;
			listViewLayout = (LinearLayout)inflate.inflate(R.layout.maga_list_grid, null);
			listView = (GridView) listViewLayout.findViewById(R.id.magalist_list);
			LinearLayout listTitleParent = (LinearLayout)listViewLayout.findViewById(R.id.magalist_title);
			// Each layout passes its own integer to NativeTitleView: 0 for list, 1 for vertical
			// shelf, 2 for gallery and 3 for horizontal shelf.
			NativeTitleView listTitle=new NativeTitleView(this, 0);
			listTitleParent.addView(listTitle.getView());
			ListCursorAdapter listadapter =  new ListCursorAdapter(this,cursor,true);
			listView.setAdapter(listadapter);		
			setContentView(listViewLayout);
			// Registering the context menu and setting the long-click listener together makes the
			// long press first set position_id (onItemLongClick returns false) and then open the
			// menu.
			registerForContextMenu(listView);
			listView.setOnItemLongClickListener(this);
			// Item-tap logic, repeated in the two shelf layouts: reload the record, then either
			// open it or toggle its download.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView<?> parent, View view,int position, long i) 
				{
					try{
					// The item view's id is used as the record id; the position and row-id
					// arguments are ignored.
					long id = view.getId();
					Cursor cursor = db.findRecordById(id);
					cursor.moveToFirst();
					String path = cursor.getString(cursor.getColumnIndex("path"));
					int state = cursor.getInt(cursor.getColumnIndex("downloadstate"));// 从数据库查询对应杂志点击后各个状态
					cursor.close();
					// downloadstate 2 is the only state for which the reader is opened; any other
					// value goes to the download controls.
					if(state == 2)
					{
						// A record can say downloaded while its file is gone, for example after
						// the storage was cleared, so the file is checked before opening.
						File file = new File(path);
						if (file.exists())
						{
							Intent intent = new Intent(instance,ReadActivity.class);// 跳转到浏览杂志页面
							intent.putExtra("id", id);
							intent.putExtra("path", path);
							startActivity(intent);
						} 
							else 
								{
					    		 	SystemAlert helpDialog = new SystemAlert(MagaListActivity.this, getResources().getString(R.string.newspaperisnotexist));
					    		 	helpDialog.show();
					    		}
						} 
					else
					{
						Button btn = (Button) view.findViewById(R.id.button_down);
						// A running download is paused; otherwise the download starts if the
						// manager's limit allows it, or else the item is queued with the wait icon
						// and an alert is shown.
						if (dlm.isIsrunning(id)) 
							{ // 正在下载，点击后暂停
							btn.setBackgroundResource(R.drawable.button_down);
							dlm.pauseThread(id,instance);
							} else {
								if (dlm.isNotPassMaxDown(id))
								{ // 目前为点击则下载按钮
									btn.setBackgroundResource(R.drawable.button_pause);
									dlm.startDownLoad(id,instance);
								}else
									{ // 已经超过最大下载数
										SystemAlert helpDialog = new SystemAlert(MagaListActivity.this, getResources().getString(R.string.morethanfivedown));
										helpDialog.show();
										btn.setBackgroundResource(R.drawable.button_wait);
										dlm.waitDownLoad(id);
									}
							}
					}
						}catch(Resources.NotFoundException e)
							{
								 SystemAlert helpDialog = new SystemAlert(MagaListActivity.this, getResources().getString(R.string.openfiled));
								 helpDialog.show();
								 Log.e("ee", "setListMode:"+e.toString());
							}
					}
				});
		}catch(Exception e){
			// Any failure while building the layout is only logged, which can leave the previous
			// content view on screen.
			Log.e("app","setListMode:"+e.toString());
			}
	}
	/**
	 * Landscape shelf layout; records MODE_HOR as the landscape choice for later rotations.
	 */
	private void setBookShelfHorizontalMode(){
		try{
			changeMode(MODE_HOR);
			hor_mode = MODE_HOR;
			horView = (LinearLayout)inflate.inflate(R.layout.maga_horizontal, null);
			horShelf = (GridView) horView.findViewById(R.id.shelf);
			LinearLayout horizontalParent = (LinearLayout)horView.findViewById(R.id.maga_title);
			NativeTitleView horizontalTitle=new NativeTitleView(this, 3);
			horizontalParent.addView(horizontalTitle.getView());
			GridCursorAdapter horizontal_adapter  = new GridCursorAdapter(this,cursor,true);
			horShelf.setAdapter(horizontal_adapter);
			setContentView(horView);
			registerForContextMenu(horShelf);
			horShelf.setOnItemLongClickListener(this);
			horShelf.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long i) 
			{
				// Same open-or-toggle flow as the list layout, keyed by the tapped view's id.
				try{
				long id = view.getId();
				Cursor cursor = db.findRecordById(id);
				cursor.moveToFirst();
				String path = cursor.getString(cursor.getColumnIndex("path"));
				int state = cursor.getInt(cursor.getColumnIndex("downloadstate"));

				cursor.close();
				if (state == 2) 
				{
					File file = new File(path);
					if (file.exists()) 
					{
						Intent intent = new Intent(instance,ReadActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("path", path);
						startActivity(intent);
					} 
					else 
						{
						SystemAlert helpDialog = new SystemAlert(MagaListActivity.this, getResources().getString(R.string.newspaperisnotexist));
						helpDialog.show();
						}
				} 
				else 
				{
					Button btn = (Button) view.findViewById(R.id.button_down);
					if (dlm.isIsrunning(id)) 
					{ // 正在下载，点击后暂停
						btn.setBackgroundResource(R.drawable.button_down);
						dlm.pauseThread(id,instance);
					} 
					else 
					{
						if (dlm.isNotPassMaxDown(id)) 
						{ // 目前为点击则下载按钮
							btn.setBackgroundResource(R.drawable.button_pause);
							
							dlm.startDownLoad(id,instance);
						}else{ // 已经超过最大下载数
							SystemAlert helpDialog = new SystemAlert(MagaListActivity.this, getResources().getString(R.string.morethanfivedown));
							helpDialog.show();
							
							btn.setBackgroundResource(R.drawable.button_wait);
							dlm.waitDownLoad(id);
						}
					}
				}
				   }catch(Resources.NotFoundException e)
				   	{
					   SystemAlert helpDialog = new SystemAlert(MagaListActivity.this, getResources().getString(R.string.openfiled));
					   helpDialog.show();
					   Log.e("ee", "setBookShelfHorizontalMode:"+e.toString());
				   	}
				}
			});
		}catch(Exception e){
			Log.e("app","setBookShelfHorizontalMode:"+e.toString());
			}
	}
	/**
	 * Portrait shelf layout; records MODE_VER as the portrait choice.
	 */
	private void setBookShelfVerticalMode(){
		try {
			changeMode(MODE_VER);
			ver_mode = MODE_VER;
			verView = (LinearLayout)inflate.inflate(R.layout.maga_vertical, null);
			verShelf = (GridView) verView.findViewById(R.id.shelf);
			LinearLayout verticalParent = (LinearLayout)verView.findViewById(R.id.maga_title);
			NativeTitleView verticalTitle=new NativeTitleView(this, 1);
			verticalParent.addView(verticalTitle.getView());
			GridCursorAdapter vertical_adapter = new GridCursorAdapter(this,cursor,true);
			verShelf.setAdapter(vertical_adapter);
			setContentView(verView);
			registerForContextMenu(verShelf);
			verShelf.setOnItemLongClickListener(this);
			verShelf.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView<?> parent, View view,int position, long i) 
				{
					// Same open-or-toggle flow as the other grid layouts.
					try{
						long id = view.getId();
						Cursor cursor = db.findRecordById(id);
						cursor.moveToFirst();
						String path = cursor.getString(cursor.getColumnIndex("path"));
						int state = cursor.getInt(cursor.getColumnIndex("downloadstate"));
						cursor.close();
						if (state == 2) {
							File file = new File(path);
							if (file.exists()) {
								Intent intent = new Intent(instance,ReadActivity.class);
								intent.putExtra("id", id);
								intent.putExtra("path", path);
								startActivity(intent);
								} else {
									SystemAlert helpDialog = new SystemAlert(MagaListActivity.this, getResources().getString(R.string.newspaperisnotexist));
									helpDialog.show();
								}
						} else {
							Button btn = (Button) view.findViewById(R.id.button_down);
							if (dlm.isIsrunning(id)) { // 正在下载，点击后暂停
									btn.setBackgroundResource(R.drawable.button_down);
									dlm.pauseThread(id,instance);
							} else 
							{
								if (dlm.isNotPassMaxDown(id))
								{ // 目前为点击则下载按钮
									btn.setBackgroundResource(R.drawable.button_pause);
									
									dlm.startDownLoad(id,instance);
								}else{ // 已经超过最大下载数
									SystemAlert helpDialog = new SystemAlert(MagaListActivity.this, getResources().getString(R.string.morethanfivedown));
									helpDialog.show();
									
									btn.setBackgroundResource(R.drawable.button_wait);
									dlm.waitDownLoad(id);
								}
							}
						}
					}catch(Resources.NotFoundException e){
						SystemAlert helpDialog = new SystemAlert(MagaListActivity.this, getResources().getString(R.string.openfiled));
					    helpDialog.show();
						Log.e("ee", "setBookShelfVerticalMode:"+e.toString());
						}
				}
			});
		}catch(Exception e){
			Log.e("app","setBookShelfVerticalMode:"+e.toString());
			}
	}
	/**
	 * Landscape cover-flow layout; records MODE_GALLERY as the landscape choice.
	 */
	private void setGalleryMode(){
		try{
			changeMode(MODE_GALLERY);
			hor_mode = MODE_GALLERY;
			galleryView = (LinearLayout)inflate.inflate(R.layout.maga_gallery, null);
			galleryFlow = (GalleryFlow) galleryView.findViewById(R.id.magagallery_gf);
			LinearLayout galleryTitleParent = (LinearLayout)galleryView.findViewById(R.id.magagallery_title);
			NativeTitleView galleryTitle=new NativeTitleView(this, 2);
			galleryTitleParent.addView(galleryTitle.getView());
			galleryFlow.setStaticTransformationsEnabled(true);
			// With fling callbacks off, the Gallery does not update its selection while a fling is
			// still moving.
			galleryFlow.setCallbackDuringFling(false);
			ImageCursorAdapter adapter = new ImageCursorAdapter(this,cursor,true);
			galleryFlow.setAdapter(adapter);
			setContentView(galleryView);
			registerForContextMenu(galleryFlow);
			galleryFlow.setOnItemLongClickListener(this);
			galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView<?> parent, View view,int position, long i) 
				{
					try{
					// Only a tap on the item that is already selected acts; a tap on any other
					// cover falls through and does nothing here.
					if (galleryFlow.getSelectedItemId() == i) 
					{
						long id = view.getId();
						Cursor cursor = db.findRecordById(id);
						cursor.moveToFirst();
						String path = cursor.getString(cursor.getColumnIndex("path"));
						int state = cursor.getInt(cursor.getColumnIndex("downloadstate"));
						cursor.close();
						if (state == 2) 
						{
							File file = new File(path);
							if (file.exists()) 
							{
								Intent intent = new Intent(instance, ReadActivity.class);// 跳转到浏览杂志页面
								intent.putExtra("id", id);
								intent.putExtra("path", path);
								startActivity(intent);	
							}else {
									SystemAlert helpDialog = new SystemAlert(MagaListActivity.this, getResources().getString(R.string.newspaperisnotexist));
									helpDialog.show();
									}
						} else 
							{
								// Unlike the grid layouts, the gallery offers no download control;
								// an issue that is not downloaded only produces an alert.
								new SystemAlert(instance, getResources().getString(R.string.isdownloading)).show();
							}
					}
					 }catch(Resources.NotFoundException e)
					 	{
						 SystemAlert helpDialog = new SystemAlert(MagaListActivity.this, getResources().getString(R.string.openfiled));
						 helpDialog.show();
						 Log.e("ee", "setGalleryMode:"+e.toString());
					 	} 
					}
			});
		}catch(Exception e){
			Log.e("app"," setGalleryMode:"+e.toString());
			}
	}
	/**获取屏幕宽度*/
	public int getScreenWid(){
    	// Reads the current display metrics, so the width and height swap when the device rotates.
    	DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
    }
    /**获取屏幕高度*/
    public int getScreenHei(){
    	DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;
    }
 	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	 	// Creation order matters: window features first, then database and download manager, then
	 	// the cursor, then the layout that binds to that cursor.
	 	super.onCreate(savedInstanceState);
    	// Consumes a pending close request: this instance finishes without any setup, and the flag
    	// is cleared so the next launch proceeds normally.
    	if(isCloseFlag){
    		finish();
    		isCloseFlag = false;
    	}else{
    		// requestWindowFeature must run before any setContentView, which the layout setters
    		// below call.
    		setFullScreenMode();
    		instance = this;   
    		db = new DBService(this);
    		// The manager is static; later instances reuse it, and it keeps the handler of the
    		// instance that created it.
    		if (dlm == null) {
    			dlm = new DownLoadManager(updateChildHandler);
    			dlm.loadManager(this, db);
    		}
    		if (pd == null) {
    			pd = new ProgressDialog(MagaListActivity.this);
    			// Dismissing the dialog stops the animated DialogMessage that MSG_SHOW attaches to
    			// it.
    			pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
    				public void onDismiss(DialogInterface dialog) {
    					if (dm != null) {
    						dm.stop();
    					}
    				}
    			});
    			// Cancelling the dialog, such as with the back key, also cuts the network
    			// connection through Explainer.
    			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
    				public void onCancel(DialogInterface dialog) {
						Explainer.cutConnection();
						if(pd.isShowing()){
							pd.dismiss();
						}
    				}
    			});
    		}
    		inflate = getLayoutInflater();
    		// Closes the cursor left by a previous instance before opening the new one, since the
    		// field is static.
    		if(cursor != null)
    			cursor.close();
    		cursor =db.findRecordAscId();
    		cursor.moveToFirst();
    		// Only warns when external storage is not mounted; setup continues either way.
    		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    			new MainAppErrorSystemBox(this).Show();
    		}
    		// The first layout is always a shelf: horizontal in landscape, vertical in portrait.
    		// In any other orientation no content view is set.
    		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
    		{  
    			setBookShelfHorizontalMode();
    		} 
    		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
    		{
    			setBookShelfVerticalMode();
    		}
        	// Must be assigned before the update thread starts, because onSoftwareUpdateAuto and
        	// isNeedUpdateByDayTime read updateSp.
        	updateSp = getSharedPreferences("maga_shared_preferences", MODE_PRIVATE);
        	// Runs the update check off the UI thread; the thread posts to uiHandler only when a
        	// reminder is due.
        	new Thread()
    		{
    			public void run()
    			{
    				onSoftwareUpdateAuto();
    			}
    		}.start();
        	
    	}
	}
    
    /**
     * Reopens the shared cursor so that records changed by other screens appear, then hands it to
     * the current layout's adapter through changeCursor.
     */
    protected void onResume(){
    	if(cursor != null)
    		cursor.close();
    	cursor =db.findRecordAscId();
		cursor.moveToFirst();
		changeCursor();
		super.onResume();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// Rebuilds the layout that was last chosen for the new orientation, by building it again
		// rather than reusing the old views.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{  
			if(hor_mode == MODE_HOR){
				setBookShelfHorizontalMode();
			}else{
				setGalleryMode();
				}
		} 
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
			if(ver_mode == MODE_VER){
				setBookShelfVerticalMode();
			}else{
				setListMode();
				}
		}

	}
	 /**
	  * Item ids are array indices, which is what the OMENU_ constants compare against.
	  */
	 public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < Cfg.optionsMenuText.length; i++) {
			menu.add(Menu.NONE, i, Menu.NONE, Cfg.optionsMenuText[i]);
		}
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case OMENU_SETTING:
			Intent intent = new Intent(MagaListActivity.this,SetActivity.class);
			startActivity(intent);
			// Uses the platform slide animations for the move into the settings screen.
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			break;
		case OMENU_FEEDBACK:
			startActivity(new Intent(this,FeedbackActivity.class));
			break;
		case OMENU_UPDATEVERSION:
			onSoftwareUpdate();
			break;
		case OMENU_ABOUT:
			startActivity(new Intent(this,AboutActivity.class));
			break;
		case OMENU_EXIT:
			// The exit entry and the back key both open the same exit confirmation box.
			MainAppExitSystemBox mainAppExitSystemBox = new MainAppExitSystemBox(this,getResources().getString(R.string.exitapp));mainAppExitSystemBox.Show();
			break;
		}

		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case CMENU_DETAIL:
			showItemDialog(DETAIL_DIALOG);
			break;
		case CMENU_DEL:
			showItemDialog(DEL_DIALOG);
			break;
		case CMENU_DELALL:
			showItemDialog(DELALL_DIALOG);
			break;
		}
		return super.onContextItemSelected(item);

	}

	/**
	 * Requery refreshes the shared cursor in place, so the adapters bound to it update without
	 * being replaced.
	 */
	public void deleteRefresh() {
		cursor.requery();
	}
	/**
	 * Handles the three context actions for position_id or, for delete-all, for every record.
	 */
	public void showItemDialog(int id) {
		switch (id) {
		case DETAIL_DIALOG:
			// Details open only for downloaded records (state 2); any other state shows an alert
			// instead.
			Cursor cursor=db.findRecordById(position_id);
			cursor.moveToFirst();
			int state=cursor.getInt(cursor.getColumnIndex("downloadstate"));
			cursor.close();
			if (state==2) {
				Intent i=new Intent(MagaListActivity.this, MagaInfo.class);
				i.putExtra("position_id", position_id);
				startActivity(i);
			}else {
				 SystemAlert helpDialog = new SystemAlert(MagaListActivity.this, getResources().getString(R.string.cannotseedetail));
				 helpDialog.show();
			}
			
			break;
		case DEL_DIALOG:
			// Confirmation box for deleting a single record.
			SystemDelBox sdb = new  SystemDelBox(this,getResources().getString(R.string.suredelete),"",R.drawable.button_delete);
			sdb.Show();
			break;
		case DELALL_DIALOG:
			// Delete-all, on its first button: removes the magazine directory, every database
			// record, every download thread and every mark, then requeries the shared cursor.
			SystemBox systemBox=new SystemBox(this,getResources().getString(R.string.suredeleteall), null,"", R.drawable.button_delete,true) {
				@Override
				public void OnSecondButtonClickData() {
					
				}
				@Override
				public void OnFirstButtonClickData() {
					File file=new File(Cfg.maggDir);
					Tool.deleteAll(file);
					db.delAllRecord();
					dlm.deleteAllThread();
					MarkDeleteHandler handler=new MarkDeleteHandler(getContentResolver());
		            // A null selection deletes every row at the mark provider's URI; the delete
		            // runs asynchronously, so it may finish after deleteRefresh.
		            handler.startDelete(1, null, MarkProvider.CONTENT_URI, null, null);
					deleteRefresh();
				}
			};
			break;
		}
	}
	/**
	 * Item ids are indices into Cfg.contextMenuText, matching the CMENU_ constants.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		for (int i = 0; i < Cfg.contextMenuText.length; i++) {
			menu.add(Menu.NONE, i, Menu.NONE, Cfg.contextMenuText[i]);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Must be called before setContentView; onCreate calls it first.
	 */
	protected void setFullScreenMode() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	/**
	 * Handles the two title-bar buttons that NativeTitleView sends to this listener.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_leftbutton:
			if (canstartMainApp == true)
			{
				// Marks the move from local to online content, shows the connecting dialog and
				// starts loading the main page through Explainer.
				MagaListActivity.isLocalToNet = true;
				uiHandler.sendEmptyMessage(MSG_SHOW);
				Explainer explainer = new Explainer(this, this);
				explainer.pageConnect(Explainer.editUrl(MainApp.url), 0);
			}
			break;
		case R.id.title_changviewmode:
			// The button's tag holds a mode value, and each tag leads to a fixed next layout: list
			// to vertical shelf, horizontal shelf to list, vertical shelf to horizontal shelf,
			// gallery to gallery.
			switch((Byte)v.getTag()){
			case MODE_LIST:
				setBookShelfVerticalMode();
				break;
			case MODE_HOR:
				setListMode();
				break;
			case MODE_VER:
				setBookShelfHorizontalMode();
				break;
			case MODE_GALLERY:
				setGalleryMode();
				break;
			}
			break;
		}
		
	}
	
	/**
	 * Back never finishes the activity directly; it opens the exit confirmation box and reports
	 * the key as handled.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean handled;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			MainAppExitSystemBox mainAppExitSystemBox = new MainAppExitSystemBox(this,getResources().getString(R.string.exitapp));mainAppExitSystemBox.Show();
			handled = true;
			break;
		default:{
			handled = super.onKeyDown(keyCode, event);
			break;
			}
		}
		return handled;
	}
	
	//handler更新UI	
	private DialogMessage dm;
    /**
     * Receives download events from DownLoadManager and updates whichever layout is live; the
     * fields of layouts that are not live are null and are skipped.
     */
    public Handler updateChildHandler = new Handler() {
    	
    	// objs is {record id, progress increment, state}. Only the child view whose id equals
    	// objs[0] is updated, and the loop stops there; if the item is scrolled out of view,
    	// nothing changes.
    	private void refresh(ViewGroup vg , long[] objs){
    		int num = vg.getChildCount();
    		for(int i = 0; i < num; i ++){
    			View child = vg.getChildAt(i);
    			int id = child.getId();
    			if(id != objs[0]){
    				continue;
    			}
				Button button_down = (Button)child.findViewById(R.id.button_down);
				if (button_down != null) 
				{
					boolean isRunning = dlm.isIsrunning(id);
					if (isRunning) 
					{
						button_down.setBackgroundResource(R.drawable.button_pause);
					} 
					else 
					{
						// When the download is not running, the icon follows notRunningState: 2
						// shows the download icon, 1 the wait icon, and 3 hides the button.
						if (dlm.notRunningState(id) == 2) 
						{
								button_down.setBackgroundResource(R.drawable.button_down);
						} 
						else if (dlm.notRunningState(id) == 1) 
						{
							button_down.setBackgroundResource(R.drawable.button_wait);
						}else if(dlm.notRunningState(id) == 3){
							button_down.setVisibility(View.INVISIBLE);
							}
					}
				}
				ProgressBar pb = (ProgressBar)child.findViewById(R.id.itme_pb);
				long state = objs[2];
				if(pb != null){
					// Progress adds up: the increment is added to the bar's current value.
					// Example: a bar at 40 that receives 15 shows 55.
					pb.setProgress((int)objs[1]+pb.getProgress());
					// A full bar or an incoming state of 2 both count as finished: the bar and the
					// button are hidden, and state is forced to 2 for the steps below.
					if(pb.getMax() <= pb.getProgress() || state == 2){
						pb.setVisibility(View.INVISIBLE);
						state = 2;
						if(button_down != null){
							button_down.setVisibility(View.INVISIBLE);
						}
					}
				}
				// States 1 and 2 requery the shared cursor; state 2 also shows a done toast, and
				// it requeries again and rebinds the adapter so the item is redrawn as downloaded.
				if(state == 1 || state == 2){
					Cursor cursor = MagaListActivity.cursor;
					cursor.requery();
					if(state == 2)Toast.makeText(getApplication(), "下载完成...", Toast.LENGTH_SHORT).show();
				}
				if(state == 2){
					MagaListActivity.cursor.requery();
					changeCursor();
				}
				
				break;
    		}
    	}
    	// Updates only the button icon for a pause or wait change: state 2 gives the download
    	// icon, 0 the pause icon and 1 the wait icon.
    	private void refresh(ViewGroup vg , long id, long state){
    		int num = vg.getChildCount();
    		for(int i = 0; i < num; i ++){
    			View child = vg.getChildAt(i);
    			int viewId = child.getId();
    			if(viewId != id){
    				continue;
    			}
				Button button_down = (Button) child.findViewById(R.id.button_down);
				
				if (button_down != null) 
				{
					if (state == 2) 
					{
						button_down.setBackgroundResource(R.drawable.button_down);
					} 
					else if (state == 0) 
					{
						button_down.setBackgroundResource(R.drawable.button_pause);
					} 
					else if (state == 1) 
					{
						button_down.setBackgroundResource(R.drawable.button_wait);
					}
				}
				break;
    		}
    	}
		// Both message kinds carry a long[] in obj, and each is applied to every layout that is
		// currently non-null.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_REFRESH_ALL:{
				long[] objs = (long[]) msg.obj;
				if(horShelf != null){
					refresh(horShelf,objs);
				}
				if(listView != null){
					refresh(listView,objs);	
				}
				if(verShelf != null){
					refresh(verShelf,objs);
				}
				if(galleryFlow != null){
					refresh(galleryFlow,objs);
				}
			}break;
			case MSG_REFRESH_BUTTON:{//等待和暂停
				long[] obj = (long[])msg.obj;
				long id = obj[0];long state = obj[1];
				if(horShelf != null){
					refresh(horShelf,id,state);
				}
				if(listView != null){
					refresh(listView,id,state);	
				}
				if(verShelf != null){
					refresh(verShelf,id,state);
				}
				if(galleryFlow != null){
					refresh(galleryFlow,id,state);
				}
			}break;
			}
		}
	};
	
	/**
	 * Delete results are not used; the handler exists only to run mark deletes off the UI thread.
	 */
	private class MarkDeleteHandler extends AsyncQueryHandler {
        public MarkDeleteHandler(ContentResolver cr) {
            super(cr);
        }
        protected void onDeleteComplete(int token, Object cookie, int result) {
            super.onDeleteComplete(token, cookie, result);
        }
    }
	/**
	 * With true, deletes the record at position_id together with its marks and its three files;
	 * with false, reopens the shared cursor and rebinds the current adapter.
	 */
	public void notifyDataChanged(boolean isdelete){
			if(isdelete){
				//select position_id from DB
				Cursor c = db.findRecordById(position_id);
				// An id with no record only logs an error, so a stale position_id does no harm
				// here.
				if (c.getCount() > 0) {
					c.moveToFirst();

					// get path,state
					int state = c.getInt(c.getColumnIndex("downloadstate"));
					String path = c.getString(c.getColumnIndex("path"));
					String suolietu = c.getString(c.getColumnIndex("suolietu"));
					String shitu=c.getString(c.getColumnIndex("shitu"));
					c.close();
					
					// A finished record is deleted directly; an unfinished one is handed to the
					// download manager, which is given the activity as well.
					if (state == 2) {
						db.deleteRecord(position_id);
					} else {
						dlm.deleteThread(position_id, instance);
					}

					// Deletes only the marks whose magazine_id equals the record's id.
					MarkDeleteHandler handler = new MarkDeleteHandler(
							getContentResolver());
					handler.startDelete(1, null, MarkProvider.CONTENT_URI,
							"magazine_id=" + position_id, null);

					// delete download magazine file
					File file = new File(path);
					// Each stored path (issue file, suolietu, shitu) is deleted only if it exists.
					if (file.exists()) {
						file.delete();
					}
					File file1 = new File(suolietu);
					if (file1.exists()) {
						file1.delete();
					}
					File file2 = new File(shitu);
					if (file2.exists()) {
						file2.delete();
					}
					
					SystemAlert helpDialog = new SystemAlert(MagaListActivity.this, getResources().getString(R.string.deletesuccess));
			    	helpDialog.show();
					// Requery updates the shared cursor in place for every adapter bound to it.
					MagaListActivity.cursor.requery();
				} else {
					Log.e("ee", "notify  cursor count == 0");
				}
			}
			else{
				if(MagaListActivity.cursor != null)
					MagaListActivity.cursor.close();
				MagaListActivity.cursor =db.findRecordAscId();
				MagaListActivity.cursor.moveToFirst();
				changeCursor();
			}
	}
	/**
	 * Swaps the shared cursor into the current layout's adapter. If that layout's view is null, a
	 * fresh one is inflated; it has no adapter, so the null check below skips the swap.
	 */
	private void changeCursor(){
		CursorAdapter adapter = null;
		switch(mode){
			case MODE_LIST:{
				if(listView == null){
					listViewLayout = (LinearLayout)inflate.inflate(R.layout.maga_list_grid, null);
					listView = (GridView) listViewLayout.findViewById(R.id.magalist_list);
				}
				adapter = (CursorAdapter)listView.getAdapter();
				}break;
			case MODE_HOR:{
				if(horShelf == null){
					horView = (LinearLayout)inflate.inflate(R.layout.maga_horizontal, null);
					horShelf = (GridView) horView.findViewById(R.id.shelf);
				}
				adapter = (CursorAdapter)horShelf.getAdapter();
				}break;
			case MODE_VER:{
				if(verShelf == null){
					verView = (LinearLayout)inflate.inflate(R.layout.maga_vertical, null);
					verShelf = (GridView) verView.findViewById(R.id.shelf);
				}
				adapter = (CursorAdapter)verShelf.getAdapter();
				}break;
			case MODE_GALLERY:{
				if(galleryFlow == null){
					galleryView = (LinearLayout)inflate.inflate(R.layout.maga_gallery, null);
					galleryFlow = (GalleryFlow) galleryView.findViewById(R.id.magagallery_gf);
				}
				adapter = (CursorAdapter)galleryFlow.getAdapter();
				}break;
		}
		if(adapter != null)
			adapter.changeCursor(cursor);
	}
	
	/**
	 * Returns false both when no network is available and when getActiveNetworkInfo returns null,
	 * because the resulting exception is caught and ignored.
	 */
	public boolean isNetWorkOpen(){
		boolean isOpenFlag = false;
		try
		{
			//获取当前连接到的活动网络的相关信息
			//首先，调用getSystemService，返回一个ConnectivityManager 对象（表示网络连接状态）
			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			isOpenFlag = connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		catch (Exception e)
		{
			
		}
		return isOpenFlag;
	}
	
	/**
	 * Returns the active network's type name for Wi-Fi; for any other type it returns the extra
	 * info of the mobile network. Unlike isNetWorkOpen, it has no handling for the case of no
	 * active network.
	 */
	public String getApnType(){
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		/** 手机连接类型 */
		String type = connectivityManager.getActiveNetworkInfo().getTypeName();

		/* 判断网络类型 */
		if (!type.toLowerCase().equals("wifi")) {
			NetworkInfo mobInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			type = mobInfo.getExtraInfo();
		}
		return type;
	}
	
	
	
	/**
	 * Shows the disclaimer until the user agrees once; agreeing stores false under
	 * KEY_ISAGREE_DISCLAIMER, and disagreeing finishes the activity.
	 */
	@SuppressWarnings("unused")
	private void showAboutInfo(){
		
		final UserSettingUtil settings = new UserSettingUtil(this);
		//获取是否显示声明
		boolean isShow = settings.getBooleanValue(KEY_ISAGREE_DISCLAIMER,true);
				
		View view = getLayoutInflater().inflate(R.layout.showaboutinfo,null);
		
		if(isShow){
			new AlertDialog.Builder(MagaListActivity.this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.disclaimer_title)
			.setView(view)
			.setCancelable(false)
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Consumes the first press of the search key so it cannot act while the
					// dialog, which cannot be cancelled, is open.
					if(keyCode  == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0){
						return true;
					}
					return false;
				}
			})
			.setPositiveButton(R.string.dialog_disclaimer_agree,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							//添加一个标志，下次启动时不再显示声明
							settings.writeBooleanValue(KEY_ISAGREE_DISCLAIMER, false);
						}
					}).setNegativeButton(R.string.dialog_disclaimer_disagree,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish(); 
								}
							}).show();
		}
		
	}
	/**
	 * Hides the connecting dialog whenever the activity leaves the foreground.
	 */
	protected void onPause(){
		super.onPause();
		uiHandler.sendEmptyMessage(MSG_HIDE);
	}
	 /**
	  * Returns false so the long press goes on to open the registered context menu, after
	  * position_id has been set.
	  */
	 public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
		 position_id = view.getId();
		return false;
	}
	 
	 /**
	  * Drops per-instance references and drawing caches; the static cursor and download manager
	  * are kept for the next instance.
	  */
	 protected void onDestroy(){
		 super.onDestroy();
		 instance = null;
		 db = null;
		 inflate = null;
		 if(horView != null)
			 horView.destroyDrawingCache();
		if(verView != null)
			verView.destroyDrawingCache();
		if(galleryView != null)
			galleryView.destroyDrawingCache();
		if(listViewLayout != null)
			listViewLayout.destroyDrawingCache();
		mProgressDlg = null;
		pd = null;
		dm = null;
		System.gc();
	 }
	 
	 // 自动更新检测
	//http request 
    String mHttpResult;
    /**
     * Request parameters shared by the update and feedback paths: each builder replaces this map,
     * and getHttpResult sends whatever it holds at the time of the call.
     */
    Map mParamsMap;
    ProgressDialog mProgressDlg;
    public SharedPreferences updateSp;
    /**
     * Stored as "yyyyMMdd|count"; isNeedUpdateByDayTime reads and rewrites it.
     */
    static final String KEY_UPDATE_DAY_TIMES = "Update_day_times";
	Notification notification;
	NotificationManager nm;
	public static boolean isLocalToNet = false;
    
    /**
     * The cached update info is stored under this key as "version|info lines|download url".
     */
    public final String KEY_UPDATE_VERSION_INFO = "updata_version_info";
    public final String KEY_UPDATE_HASREQUEST = "date";
    public final String KEY_UPDATE_HASUPDATE = "hasupdate";
	public final int MSG_UPDATE = 0;
	/**
	 * Last percentage sent to the notification; it limits MSG_PB posts to one per change and is
	 * reset after each download completes.
	 */
	int lastProgress = 0;
	/**
	 * Target file for the downloaded package; the notification's intent points at the same path.
	 */
	String path = Cfg.TEMP + "/maga.apk";
	/**
	 * Runs on the main thread; the update thread, the check and feedback paths, and other classes
	 * post here to change dialogs and the notification.
	 */
	public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPDATE: {
					String versionAndInfo = (String) msg.obj;
					// The obj string holds three parts separated by '|', read by index as version,
					// info and download URL.
					remindUpdate(versionAndInfo.split("[|]")[0], versionAndInfo.split("[|]")[1],versionAndInfo.split("[|]")[2]);
				}
				break;
				case MSG_SOFTWARE_UPDATE:
	                // Both the update check and feedback reuse the one progress dialog through
	                // showProgressDialog.
	                showProgressDialog(R.string.request_software_update);
	                break;
				case MSG_SOFTWARE_UPDATE_SUCCESS:
					mProgressDlg.dismiss();
	                showUpdateCheckResult();
	                break;
				case MSG_FEEDBACK:
					showProgressDialog(R.string.feedback_waiting);
	                break;
				case MSG_FEEDBACK_SUCCESS:
					mProgressDlg.dismiss();
					showFeedbackResult();
	                break;
				case MSG_SET_TEXT:{
					String str = msg.obj.toString();
					pd.setMessage(str);
				}break;
				case MSG_SHOW:{
					// A new DialogMessage is made for each show and attached to pd, and pd's
					// dismiss listener stops it.
					dm = new DialogMessage("连接中，请稍候            ",
							10, 4, this);
					pd.setMessage(dm);
					pd.show();
					dm.start();
				}break;
				case MSG_HIDE:{
					if(pd != null && pd.isShowing()){
						pd.dismiss();
					}
				}break;
				case MSG_PB:{
					// Needs notification and nm from remindUpdate; only the download thread
					// started there posts this message.
					int progress = (Integer)(msg.obj);
					notification.contentView.setProgressBar(R.id.notification_pb, 100, progress, false);
					nm.notify(R.drawable.icon, notification);
				}break;
				default:{
					
				}
			}
		}
	};
	//更新线程(1)：检测是否需要更新升级版本
	protected void onSoftwareUpdateAuto() {
		// Runs on the background thread started in onCreate.
		boolean requestVersionAndInfo = false;
		String versionAndInfo = loadUpdateVersionAndInfo();
		if (!isNullOrEmpty(versionAndInfo)) {
			String versionitem = versionAndInfo.split("[|]")[0];
			int lastVersion = Integer.parseInt(versionitem.replace(".", ""));
			int localVersion = Integer.parseInt("1.1.0.0".replace(".", ""));
			if (lastVersion > localVersion) {
				requestVersionAndInfo = false;
			} else {
				requestVersionAndInfo = true;
			}
		} else {
			requestVersionAndInfo = true;
		}
		
		// A cached version that is not newer, or no cache at all, triggers a fresh request.
		if (requestVersionAndInfo) {
			// An empty reply or "OK" ends the check without changing the cache.
			String result = requestSoftWareUpdateInfo();
			if (	isNullOrEmpty(result) 
					|| result.equals("OK")) {	//"OK":没有新版本，也没有更新信息和下载路径
				return;
			}
			
			// A reply that cannot be parsed is ignored, and the earlier cache is kept.
			String formatResult = formatUpdateInfoAndVersion(result);
			if (formatResult == null) {	//不是约定的json：当作没有更新信息
				return;
			}
			versionAndInfo = formatResult;
			SharedPreferences.Editor et = updateSp.edit();
			et.putString(KEY_UPDATE_VERSION_INFO, formatResult);
			et.commit();
		}
		//发消息
		if (isNeedUpdateByDayTime()) {
			Message msg = new Message();
			msg.what = MSG_UPDATE;
			msg.obj = versionAndInfo;
			MagaListActivity.this.uiHandler.sendMessage(msg);
		}
	}
	/**
	 * Allows at most three reminders per calendar day, with each call that returns true counting
	 * as one. Example: stored "D|2" on day D becomes "D|3" and returns true; the next call on D
	 * returns false; the first call on a later day stores "today|1" and returns true.
	 */
	protected boolean isNeedUpdateByDayTime() {
		boolean isNeedUpdate = true;
		//存取在SharedPreferences的是两个属性值,一个当前日期，一个更新次数
		String str = updateSp.getString(KEY_UPDATE_DAY_TIMES, "");
		Date day = new Date();
		String today = DateFormat.format("yyyyMMdd", day).toString(); //返回字符串型日期
		// The first call ever stores a count of 1 and allows the reminder.
		if (isNullOrEmpty(str)) {
			//第一次存取
			SharedPreferences.Editor et = updateSp.edit();
			et.putString(KEY_UPDATE_DAY_TIMES, new StringBuilder(today)
			.append("|").append(1).toString());
			et.commit();
		} else {
			String dayitem = str.split("[|]")[0];
			String timesitem = str.split("[|]")[1];
			//比较当前时间和存取时间，比它大，就需要更新当前时间，清空更新次数
			if (Integer.parseInt(today) > Integer.parseInt(dayitem)) {
					// A later day resets the count to 1.
					SharedPreferences.Editor et = updateSp.edit();
					et.putString(KEY_UPDATE_DAY_TIMES, new StringBuilder(today).append("|").append(1).toString());
					et.commit();
				} else if (Integer.parseInt(timesitem) < 3) {
					//更新次数小于3次，更新次数自加
					SharedPreferences.Editor et = updateSp.edit();
					et.putString(KEY_UPDATE_DAY_TIMES, new StringBuilder(today).append("|").append(Integer.parseInt(timesitem) + 1).toString());
					et.commit();
				} else {
					//更新次数达到3次不作处理
					isNeedUpdate = false;
				}
		}
		return isNeedUpdate;
	}
	 /**
	  * Manual check from the menu: shows the progress dialog, sends the request on a worker
	  * thread, and then posts the message that dismisses the dialog and shows the result.
	  */
	 protected void onSoftwareUpdate() {
        new Thread() {
            public void run() {
                MagaListActivity.this.uiHandler.sendEmptyMessage(MSG_SOFTWARE_UPDATE);
                mParamsMap = packageGetRequestUpdateParams();
                String postURL =  "http://mobi.update.example:15000/MTK/";
                getHttpResult(postURL);
                MagaListActivity.this.uiHandler.sendEmptyMessage(MSG_SOFTWARE_UPDATE_SUCCESS);
            }
        }.start();
    }
	//更新主线程(2)
    protected void showUpdateCheckResult() {
        // The network is checked only after the request, so with no network the request has
        // already failed and only the no-network toast appears.
        if (isNetWorkOpen() == false) {				// 检查网络
            Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
        } 
        else if (mHttpResult == null
        		|| (!mHttpResult.equals("OK") && formatUpdateInfoAndVersion(mHttpResult) == null)) {
            // A missing reply, or one that is neither "OK" nor valid update JSON, counts as a busy
            // network.
            Toast.makeText(this, R.string.netbusy, Toast.LENGTH_SHORT).show();
        } 
        else {
            mProgressDlg.dismiss();

            // "OK" means no newer version is on offer; any other valid reply offers to open the
            // download URL.
            if (mHttpResult.equals("OK")) {
                new SystemBox(MagaListActivity.this,getResources().getString(R.string.recent_dialog_title), null,
    					getResources().getString(R.string.last_version), R.drawable.icon,true) {		
            		
    				@Override
    				public void OnSecondButtonClickData() {
    					
    				}
    				@Override
    				public void OnFirstButtonClickData() {
    					
    				}
            	};
            }
            else {
            	new SystemBox(MagaListActivity.this,getResources().getString(R.string.recent_dialog_title), null,
    					getResources().getString(R.string.confirm_update_software), R.drawable.icon,true) {		
            		
    				@Override
    				public void OnSecondButtonClickData() {
    					
    				}
    				// Parses the reply again and takes its third part, the URL, to open in a
    				// viewer.
    				@Override
    				public void OnFirstButtonClickData() {
    					//跳转到升级地址
    					Uri uri = Uri.parse(formatUpdateInfoAndVersion(mHttpResult).split("[|]")[2]);
    		         	Intent it = new Intent(Intent.ACTION_VIEW, uri);
    		         	startActivity(it);
    				}
            	};
            }
        }
    }
    
  /**
    * 解析HTTP返回的json数据,返回版本信息+更新内容+下载地址
    */
    protected String formatUpdateInfoAndVersion(String result) {
    	// Builds "version|info|url" from the reply's VesionId, Updateinfo and UpdateUrl fields,
    	// ending each info line with a newline. Example: version "2.0", info ["a","b"] and url u
    	// give "2.0|a\nb\n|u".
    	String versionAndInfo = "";
    	String updatePath = "";
        try {
        	JSONObject jsonObject = new JSONObject(result);
        	String version = jsonObject.getString("VesionId");
        	versionAndInfo += version;
        	
        	JSONArray updateinfoJsonArray = jsonObject.getJSONArray("Updateinfo");
        	StringBuilder value= new StringBuilder("");
        	for(int i=0;i<updateinfoJsonArray.length();i++){
        		value.append(updateinfoJsonArray.getString(i));
        		value.append('\n');
        		}
        	versionAndInfo =versionAndInfo+"|";
        	versionAndInfo +=value;
        	
        	updatePath = jsonObject.getString("UpdateUrl");
        	versionAndInfo =versionAndInfo+"|";
        	versionAndInfo += updatePath;
        } 
        catch (JSONException e) {
            e.printStackTrace();
            // Any missing field or malformed JSON returns null, which callers treat as no usable
            // update info.
            return null;
        }
        return versionAndInfo;
    }
    
    /**
     * Blocking HTTP GET with the update parameters; it must be called off the main thread, as
     * onSoftwareUpdateAuto is.
     */
    protected String requestSoftWareUpdateInfo() {
    	mParamsMap = packageGetRequestUpdateParams();
        String result = HttpClientUtil.httpGet("http://mobi.update.example:15000/MTK/", mParamsMap, "utf-8");
        return result;
    }
    
    protected Map packageGetRequestUpdateParams() {
        DeviceData.initDeviceInfo(this);
        DeviceData.initPValue();

        // A LinkedHashMap keeps the parameters in insertion order.
        Map map = new LinkedHashMap();  //保持插入映射顺序
        
        map.put("key", Cfg.key);
        map.put("p", Cfg.p);
        map.put("j", "1");
        map.put("pc", Cfg.pc);
        map.put("p1", Cfg.p1);
        map.put("p2", Cfg.p2);
        map.put("p3",  Cfg.p3);
        map.put("p4",  Cfg.p4);
        map.put("p5",  Cfg.p5);
        map.put("p6",  Cfg.p6);
        map.put("p7",  Cfg.p7);
        map.put("p8",  Cfg.p8);
        map.put("p9",  Cfg.p9);
        map.put("p10", Cfg.p10);
        map.put("p11", Cfg.p11);
        map.put("p15", Cfg.p15);
        map.put("p16", Cfg.p16);
        return map;
    }
    /**
     * Treats null and "" alike; whitespace counts as content.
     */
    public boolean isNullOrEmpty(String s) {
        return (s == null || s.equals(""));
    }
	/**
	 * Reads the cached "version|info|url" string, with "" when nothing has been cached.
	 */
	protected String loadUpdateVersionAndInfo() {
		return Tool.getString(KEY_UPDATE_VERSION_INFO, "", this);
	}

	/**
	 * Offers the update. Accepting creates a progress notification whose tap opens the package
	 * file, then downloads the package on a worker thread, which reports progress through MSG_PB.
	 */
	protected void remindUpdate(String version, String updateinfo, final String updateURL) {
		String str = version + "\n" + updateinfo; //更新内容"x.y"和"升级说明"
		//提示更新
		new AlertDialog.Builder(MagaListActivity.this)
		.setIcon(R.drawable.icon)
		.setTitle(getResources().getString(R.string.solfwareupdate))
		.setMessage(str)
		.setPositiveButton(getResources().getString(R.string.solfwareupdating),//自动更新
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						
						// The notification and the manager are stored in fields because the MSG_PB
						// handler updates them later.
						notification = new Notification(R.drawable.icon,"",System.currentTimeMillis());
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						File file = new File(path);
				        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive" );
				        // The pending intent is built before the file exists; it points at the
				        // path the download will write.
				        PendingIntent contentIntent = PendingIntent.getActivity(instance, 0, intent, 0);
				        notification.contentIntent = contentIntent;
						notification.contentView =  new RemoteViews(getPackageName(), R.layout.notification);
						notification.contentView.setProgressBar(R.id.notification_pb, 100, 0, false);
						nm = (NotificationManager) instance.getSystemService(NOTIFICATION_SERVICE);
						nm.notify(R.drawable.icon, notification);
						
						new Thread(){
			    			public void run(){
			    				try {
			    					HttpGet httpget = new HttpGet(updateURL);
			    					HttpResponse response = new DefaultHttpClient().execute(httpget);
			    					// Only a 200 response is saved; any other status ends the
			    					// thread silently.
			    					if(response.getStatusLine().getStatusCode() == 200){
			    						HttpEntity entity = response.getEntity();
			    						InputStream is = entity.getContent();	
			    						
			    						byte[] buffer = new byte[1024];
			    						File file = new File(path);
			    						// Creates the parent directory if needed and removes an
			    						// old copy before writing the new file.
			    						if(!file.getParentFile().exists()){
			    							file.getParentFile().mkdirs();
			    						}
			    						if(file.exists()){
			    							file.delete();
			    						}
			    						FileOutputStream fos = new FileOutputStream(file,false);
			    						
			    						int count = 0;
			    						while((count =is.read(buffer)) != -1){
			    							fos.write(buffer,0,count);
			    							// Percentage from the bytes written so far over the
			    							// reported content length. Example: 51200 of 204800
			    							// bytes gives 25.
			    							int progress = (int) ((float)(file.length()) / (float)(entity.getContentLength())*100);
				    						if(progress != lastProgress){
				    							lastProgress = progress;
				    							Message msg = uiHandler.obtainMessage();
				    							msg.what = MSG_PB;
				    							msg.obj = progress;
				    							uiHandler.sendMessage(msg);
				    						}
			    						}
			    						fos.close();
			    						is.close();
			    						// Resetting lets the next download send its progress from
			    						// the start.
			    						lastProgress = 0;
			    					}
			    				}catch(Exception e){
			    					Log.e("app", "download update:"+e.toString());
			    				}
			    			}
			    		}.start();
					}
				}).setNegativeButton(getResources().getString(R.string.aftersolfwareupdate),//稍后更新
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,int which) {

							}
						}).show();

	}
	
	/**
	 * Builds and shows a feedback dialog; the submit button packs the three fields into
	 * mParamsMap, sends the request and posts the messages that show and close the progress
	 * dialog.
	 */
	protected void onFeedback(){
		feedbackLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.feedback, null);
		phonenumbox = (EditText) feedbackLayout.findViewById(R.id.phonenumbox);
		qqbox = (EditText) feedbackLayout.findViewById(R.id.qqbox);
		messagebox = (EditText) feedbackLayout.findViewById(R.id.messagebox);
		systemBox = new Dialog(this,R.style.dialog);
		systemBox.setContentView(feedbackLayout);
		
		systemBox.show();
		Button submit = (Button) feedbackLayout.findViewById(R.id.submitcontent);
		Button closedialog = (Button)feedbackLayout.findViewById(R.id.closebutton);
		closedialog.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				systemBox.dismiss();
			}});
		submit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The dialog is closed before the request, so its EditText values are read from
				// views that are no longer shown.
				systemBox.dismiss();
				uiHandler.sendEmptyMessage(MSG_FEEDBACK);
				String postURL = "http://mobi.update.example:15000/MTK/";
				packageFeedbackParams();
				getHttpResult(postURL);
				uiHandler.sendEmptyMessage(MSG_FEEDBACK_SUCCESS);
				
			}
		});
	}
	
	/**
	 * Stores the reply, or whatever HttpClientUtil returns on failure, in mHttpResult, which both
	 * result screens read.
	 */
	public void getHttpResult(String urlString) {
        mHttpResult = HttpClientUtil.httpGet(urlString, mParamsMap, "utf-8");
        
    }
	/**
	 * Empty fields are sent as "0"; non-empty ones are URL-encoded with URLEncoder's
	 * platform-default form.
	 */
	public void packageFeedbackParams() {
    	String phone = phonenumbox.getText().toString();
    	if (phone != null && phone.length() > 0){
    		phone=URLEncoder.encode(phone);
    	}else{
    		phone = "0";
    	}
    	String qq = qqbox.getText().toString();
    	if (qq != null && qq.length() > 0){
    		qq=URLEncoder.encode(qq);
    	}else{
    		qq = "0";
    	}
    	String message = messagebox.getText().toString();
    	if (message != null && message.length() > 0){
    		message=URLEncoder.encode(message);
    	}else{
    		message = "0";
    	}
    	
    	DeviceData.initDeviceInfo(this);
        DeviceData.initPValue();
        // A plain HashMap, so unlike the update parameters the order is not kept.
        mParamsMap = new HashMap();
        mParamsMap.put("club", "F");
    	mParamsMap.put("t", "1");		
    	mParamsMap.put("p", message);
    	mParamsMap.put("m", phone);			
    	mParamsMap.put("q",  qq);
    	mParamsMap.put("p1", Cfg.p1);
    	mParamsMap.put("p2", Cfg.p2);
    	mParamsMap.put("p3",  Cfg.p3);
    	mParamsMap.put("p4",  Cfg.p4);
    	mParamsMap.put("p5",  Cfg.p5);
    	mParamsMap.put("p6",  Cfg.p6);
    	mParamsMap.put("p7",  Cfg.p7);
    	mParamsMap.put("p8",  Cfg.p8);
    	mParamsMap.put("p9",  Cfg.p9);
    	mParamsMap.put("p10", Cfg.p10);
    	mParamsMap.put("p11", Cfg.p11);
    	mParamsMap.put("p15", Cfg.p15);
    	mParamsMap.put("p16", Cfg.p16);
    	mParamsMap.put("p17", Cfg.p17);
    	mParamsMap.put("p19", Cfg.p19);
    	mParamsMap.put("pc", Cfg.pc);
    }
	/**
	 * Reuses one dialog: created on first use, then given the new message and shown again.
	 */
	private void showProgressDialog(int resID) {
        String msg = getResources().getString(resID);
        if (mProgressDlg == null) {
            mProgressDlg = ProgressDialog.show(MagaListActivity.this, null, msg);
        } 
        else {
            mProgressDlg.setMessage(msg);
            mProgressDlg.show();
        }
    }
	/**
	 * Any reply that contains "200", "OK" or "ok" anywhere counts as success; a null reply or any
	 * other text counts as failure.
	 */
	protected void showFeedbackResult(){
		if (mHttpResult == null) {
            Toast.makeText(MagaListActivity.this, R.string.feedback_false, Toast.LENGTH_LONG).show();
        } 
		else {
        	if(mHttpResult.indexOf("200") < 0 && mHttpResult.indexOf("OK") < 0 && mHttpResult.indexOf("ok") < 0){
        		Toast.makeText(MagaListActivity.this, R.string.feedback_false, Toast.LENGTH_LONG).show();
        	}
        	else{
            	Toast.makeText(MagaListActivity.this, R.string.feedback_ok, Toast.LENGTH_LONG).show();
            	}
        }	
		// Closes the progress dialog in every case, whether the feedback succeeded or failed.
		mProgressDlg.dismiss();
	}
	
}
