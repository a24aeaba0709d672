/*
 * Hosts the online reading screen: it takes page and title layouts built by Explainer, places them
 * inside the root lNet container on the UI thread, and recycles the bitmaps of the page being
 * replaced. New content arrives through handler_page, where PAGE_DATA_OVER either starts the pay
 * flow, opens PopActivity, or runs recycle, setPage, setTitle, setPartRender, setBackColor and
 * flush in that order, the same sequence onCreate uses for the first page. Messages 11, 10 and 12
 * show, update and dismiss one shared progress dialog. Static fields such as mainapp, the screen
 * size and the storage paths hold state reachable without an instance. Back navigation replays
 * Explainer's buffered URL when there is one, and otherwise closes the network threads and
 * finishes.
 */
package com.torbedor.iReader.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torbedor.activity.MagaListActivity;
import com.torbedor.iReader.online.imgstruct.ImageThreadPool;
import com.torbedor.iReader.online.tools.DialogMessage;
import com.torbedor.iReader.online.tools.WriteLogTool;
import com.torbedor.newspaper.R;
import com.torbedor.tools.Tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainApp extends Activity 
{
	/**
	 * Set afresh each time handler message 11 shows the progress dialog; the dialog's dismiss and
	 * cancel listeners stop it.
	 */
	public DialogMessage dm;
	private ScrollView sv;
	
	private View vOther ;
	
	/**
	 * Decoded in onCreate and shared statically; only recycleBitmap(true), called from onDestroy,
	 * recycles them.
	 */
	public static Bitmap magazine_highlight;
	public static Bitmap default_cover;
	
	/**
	 * True only while onCreate renders the first page, so recycle() frees nothing before any page
	 * has been shown.
	 */
	public boolean isFirstToNet;
	
	/**
	 * Both lists are created in onCreate, so the recycle methods must not run before it;
	 * recycleBitmap_Other empties bitmaps and recycleBitmap_Gallery empties gallery_bitmaps.
	 */
	public List<Bitmap> bitmaps;
	public List<Bitmap> gallery_bitmaps;
	
	/**
	 * These ids equal the indexes used in onCreateOptionsMenu, which adds item i with id i, so the
	 * first entry of Cfg.netOptionsMenuText finishes and the second asks to exit.
	 */
	private final static byte  OMENU_MYMAGA  				 = 0;
	private final static byte  OMENU_EXIT    				 = 1;
	
	/**
	 * Appended to the external storage path by setPath to give PATH and BUFFER_URL_PATH.
	 */
	public static final String DOWNLOAD_FILE_DIR 			 = "/maga/"; 
	public static final String PAGE_CACHE_DIR   			 = "/maga/pagecache/"; 
	
	public static final int VIEWTYPE_NET          			 = 0;
	public static final int VIEWTYPE_DOWNLOADMANAGER         = 1;
	public static final int VIEWTYPE_COLLECT                 = 2;

	/**
	 * Message code for handler_page meaning Explainer has finished a page's data.
	 */
	public static final int PAGE_DATA_OVER                   = 201;


	public static int saveBaseLayoutIndex 	  	 = 0;
	
	LinearLayout l;
	
	/**
	 * Finishes this activity when the "mainApp.stop" broadcast arrives; onCreate registers it and
	 * onDestroy unregisters it.
	 */
	private BroadcastReceiver stopBroadcastreceiver = new BroadcastReceiver()
	{

		public void onReceive(Context context, Intent intent) 
		{
	    	MainApp.this.finish();
		}
	};
	
	/**
	 * Filled by init and refreshed by onConfigurationChanged after a rotation.
	 */
	public static  int screen_width = 0;
	public static  int screen_height = 0;
	public static  boolean isSdcardLive = false;
	public static  String PATH = "";
	public static  String BUFFER_URL_PATH = "";
	/**
	 * Assigned in onResume so handler code and click listeners reach the instance currently in
	 * front.
	 */
	public static  MainApp mainapp;
	
	public static String url      							 = "http://magazine.example:15000/MTK?key=YOUR_KEY";
	
	public static boolean isFromCollect						 = false;
	/**
	 * Static, so the log upload in onCreate runs once per process rather than once per activity
	 * creation.
	 */
	public static boolean canSend							 = true;
	
	public static boolean isPayPage       					 = false;
	public ProgressDialog  sProgress;
	/**
	 * tempLPage and tempLTitle are the pending layouts given by setPage and setTitle; flush adopts
	 * them as lPage and lTitle, the layouts on screen.
	 */
	private LinearLayout lPage ,tempLPage;
	private LinearLayout lTitle ,tempLTitle;
	private MyLinearLayout lNet;
	
	Parser parser;

	/**
	 * Child index of lPage to replace on the next flush, or -1 to replace the whole page.
	 */
	private int partRender;
	
	private int backColor;
	
	/**
	 * Runs before a new page is swapped in: with a part index it hides only that child of lPage
	 * and frees the bitmaps list, otherwise it hides the whole page and frees both lists. The
	 * index is lowered by one when a title exists, the same shift createLNetLayout makes, so part
	 * 3 with a title hides child 2.
	 */
	public void recycle(){
		if(!isFirstToNet){
			int partIndex = Explainer.getPartRender();
			if(partIndex != -1){
				if(lTitle !=null){
					partIndex--;
				}
				View child = lPage.getChildAt(partIndex);
				if(child!=null)
				child.setVisibility(View.INVISIBLE);
				recycleBitmap_Other();
			}else{
				recycleBitmap(false);
			}
			
		}
	}
	/**
	 * isOut is true only from onDestroy, which also recycles the shared static bitmaps; they
	 * cannot be drawn again until onCreate decodes them anew.
	 */
	public void recycleBitmap(boolean isOut){
		
		if(lPage !=null){
			lPage.setVisibility(View.INVISIBLE);
		}
		if(isOut){
			magazine_highlight.recycle();
			default_cover.recycle();
		}
		recycleBitmap_Gallery();
		recycleBitmap_Other();
	}
	/**
	 * Each bitmap is recycled and the list cleared, so a second call finds the list empty and does
	 * nothing.
	 */
	public void recycleBitmap_Gallery(){
		if(gallery_bitmaps.size()!=0){
			for(Bitmap b : gallery_bitmaps){
				b.recycle();
			}
			gallery_bitmaps.clear();
		}
	}
	
	public void recycleBitmap_Other(){
		if(bitmaps.size()!=0){
			for(Bitmap b : bitmaps){
				b.recycle();
			}
			bitmaps.clear();
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Stays false while this activity exists; onDestroy sets it back to true.
		MagaListActivity.canstartMainApp = false;
		bitmaps = new ArrayList<Bitmap>();
		gallery_bitmaps = new ArrayList<Bitmap>();
		
		magazine_highlight = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_highlight);
		default_cover = BitmapFactory.decodeResource(getResources(), R.drawable.magazine_default);
		
		isFirstToNet = true;
		
		IntentFilter intentFilter = new IntentFilter("mainApp.stop");  
	    registerReceiver(stopBroadcastreceiver, intentFilter);
		
		// Must come before setContentView, because requestWindowFeature fails once content has
		// been set.
		setFullScreenMode();
		
		// Computes the screen size and prepares the storage directories; on failure the error box
		// offers only a quit that kills the process.
		init();
		
		lNet = new MyLinearLayout(this);
		lNet.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		lNet.setOrientation(LinearLayout.VERTICAL);
    	setContentView(lNet);
    	
    	// A tap on the background hides the soft keyboard through the static mainapp, which
    	// onResume has set by the time a tap can arrive.
    	lNet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tool.hideSoftInput(mainapp, v);
			}
		});
    							
		// The first page is whatever Explainer holds when the activity starts, rendered by the
		// same steps handler_page uses for later pages.
		setPage(Explainer.getPageLayout());
		setTitle(Explainer.getTitleLayout());
		setPartRender(Explainer.getPartRender());
		setBackColor(Explainer.getBackColor());
		// flush only posts the rebuild, so isFirstToNet turns false before the layout is actually
		// attached.
		flush();
		
		isFirstToNet = false;
		
		if(canSend){
			canSend = false;
			final WriteLogTool wlt = new WriteLogTool(this);
			// The upload runs on its own thread to keep network work off the UI thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					wlt.sendLogToServer();
				}
			}).start();
		}
	}
	
	
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Clears the back flag that onKeyDown and backToPre set.
		Explainer.isPressBack = false;
	}
	
	@Override
	protected void onResume() {
		mainapp = this;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Receiver and Explainer state are released before the bitmaps are recycled;
		// canstartMainApp is reopened only after everything else is torn down.
		unregisterReceiver(stopBroadcastreceiver);
		Explainer.clear();
		recycleBitmap(true);
		super.onDestroy();
		System.gc();
		MagaListActivity.canstartMainApp = true;
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// With a buffered URL, Back reloads that page and the key is consumed because b stays
		// true. Otherwise it closes the image pool and both sockets, marks that a new page must be
		// connected, finishes, and falls through so super also sees the key. Every other key goes
		// straight to super.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			Explainer.isPressBack = true;
			String bufferUrl = Explainer.getBufferUrl();
			if(bufferUrl != null){
				new Explainer(MainApp.this, MainApp.this).pageConnect(Explainer.editUrl(bufferUrl),0);
				break;
			}
			ImageThreadPool.close();
			if(Explainer.thread_page!=null){
				Explainer.thread_page.closeSocket();
			}
			if(Explainer.thread_img!=null){
				Explainer.thread_img.closeSocket();
			}
			Explainer.isConnectNewPage = true;
			finish();
			// falls through: the key is also passed on to the default handling
		default:
			b = super.onKeyDown(event.getKeyCode(), event);
			break;
		}
		return b;
	}
	/**
	 * Same steps as the Back key without a key event; the pay dialog uses it when the user
	 * declines or cancels.
	 */
	public void backToPre(){
		Explainer.isPressBack = true;
		String bufferUrl = Explainer.getBufferUrl();
		if(bufferUrl != null){
			new Explainer(MainApp.this, MainApp.this).pageConnect(Explainer.editUrl(bufferUrl),0);
		}else{
			ImageThreadPool.close();
			if(Explainer.thread_page!=null){
				Explainer.thread_page.closeSocket();
			}
			if(Explainer.thread_img!=null){
				Explainer.thread_img.closeSocket();
			}
			Explainer.isConnectNewPage = true;
			finish();
		}
	}
	/**
	 * 获得各种网络数据层，并刷新
	 * @param type 布局类型
	 */
	private void createLNetLayout(int type) {
		// Case 0 shows the pending network page and cases 1 and 2 show vOther; with no pending
		// page or no vOther nothing changes.
		switch (type) {
		case 0:
			// lPage is null only before the first page is shown; that branch adopts the pending
			// layouts and rebuilds lNet as title then page. The page is wrapped in a ScrollView
			// unless the parser reports that the layout holds its own list. Each view is removed
			// from any former parent first, because addView throws for a view that already has
			// one.
			if (tempLPage != null) {
				if (lPage == null) {
					lPage = tempLPage;
					lTitle = tempLTitle;
					sv = null;
					lNet.removeAllViews();
					
					lNet.setBackgroundResource(R.drawable.list_books_bg);
					if(lTitle != null){
						if (lTitle.getParent()!=null) ((ViewGroup)lTitle.getParent()).removeView(lTitle);
						lNet.addView(lTitle);
					}
					if (!Explainer.parser.isListInLayout()) 
					{
						sv = new ScrollView(this);
						ViewGroup parent = (ViewGroup)lPage.getParent();
						if(parent != null){
							parent.removeView(lPage);
						}
						sv.addView(lPage);
						lNet.addView(sv);
					}
					else{
						lNet.addView(lPage);
					}                    
				}else{

					// Partial update: the whole tempLPage replaces a single child of lPage and the
					// other children stay. The field itself is decremented when a title exists, so
					// setPartRender must be called before every flush; an exception from addView
					// is ignored and leaves that slot empty.
					if(partRender != -1){
						if(lTitle !=null){
							partRender--;
						}
						View child = lPage.getChildAt(partRender);
						if(child!=null){
							lPage.removeViewAt(partRender);
						}
						// Replace the old part with the new one
						try {
							lPage.addView(tempLPage, partRender);
						} catch (Exception e) {
							
						}
					}else{
						// Full replacement: the old containers are emptied, then the new layouts
						// are adopted and attached as in the first-page branch.
						lPage.removeAllViews();
						if(lTitle !=null){
							lTitle.removeAllViews();
						}
						lPage = tempLPage;
						lTitle = tempLTitle;
						sv = null;
						lNet.removeAllViews();
						
						lNet.setBackgroundResource(R.drawable.list_books_bg);
						if(lTitle != null){
							lNet.addView(lTitle);
						}
						if (!Explainer.parser.isListInLayout()) 
						{
							sv = new ScrollView(this);
							sv.removeAllViews();
								if (lPage.getParent()!=null) ((ViewGroup)lPage.getParent()).removeView(lPage);
							sv.addView(lPage);
							lNet.addView(sv);
						}else{
							lNet.addView(lPage);
						}                    
					}
				}
			}

			break;
		case 1:
		case 2:
			if(vOther != null){
				lNet.removeAllViews();
				lNet.addView(vOther);
			}
			break;
		}
	}
	/**
	 * Posting to lNet runs the rebuild on the UI thread, whatever thread calls flush. The pending
	 * references are nulled afterwards so a later setPage does not call removeAllViews on the
	 * layout now on screen.
	 */
	public void flush(){//加载当前布局树，同时渲染成屏幕图像
        lNet.post(new Runnable() {   
        public void run() { 
        	createLNetLayout(VIEWTYPE_NET);
			lNet.requestLayout();
			lNet.postInvalidate();
			tempLPage = null;
			tempLTitle = null;
        }   
        });
	}
	public void setView(View v){
		vOther = v;
	}
	
	public void init()
	{
		// Reset here so every new activity starts from index 0.
		saveBaseLayoutIndex = 0;
		
		screen_width = getScreenWid();
		screen_height = getScreenHei();
			
		if(!createPath())
		{
			new MainAppErrorSystemBox(this).Show();
		}
	}
	
	/**
	 * Reads a classpath resource completely in 2048-byte chunks; returns null on any exception,
	 * including a missing resource, for which getResourceAsStream gives null.
	 */
	public byte[] getHtmlByteArray(String strPath)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] result = null;
		byte[] data = new byte[2048];
		try
		{
			InputStream in = getClass().getResourceAsStream(strPath);
			int iDataLen = 0;
			while ( (iDataLen=in.read(data))!= -1)
			{
			    bos.write(data, 0, iDataLen);
			}
			result = bos.toByteArray();
			in.close();
		}
		catch ( Exception e)
		{				
			return result;
		}
		return result;
	}
	
    protected void setFullScreenMode()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    public int getScreenWid()
    {
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	return dm.widthPixels;
    }
    
    public int getScreenHei()
    {
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	return dm.heightPixels;
    }
    
    /**
     * The state is trimmed and lower-cased before comparing with MEDIA_MOUNTED; isSdcardLive is
     * updated only when the state is not null.
     */
    public static boolean isSDCardLive()
    {
		boolean live = false;
		String sdCardState = Environment.getExternalStorageState();  
				
		if (sdCardState != null)
		{
			live = sdCardState.trim().toLowerCase().equals(Environment.MEDIA_MOUNTED);
			isSdcardLive = live;
		}
		return live;
    }

    
	/**
	 * Leaves PATH and BUFFER_URL_PATH unchanged when no card is mounted.
	 */
	public static boolean setPath()
	{
		boolean result = false;
		
		if(isSDCardLive())
		{
			File file = Environment.getExternalStorageDirectory();
			PATH = file.getPath() + DOWNLOAD_FILE_DIR;
			BUFFER_URL_PATH = file.getPath() + PAGE_CACHE_DIR;
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Returns true whenever a card is mounted; the results of mkdirs are not checked.
	 */
	public boolean createPath()
	{
		boolean result = false;
		
		boolean hasPath = setPath();
		
		if(hasPath)
		{
			File bufferFile = new File(BUFFER_URL_PATH);
			if(!bufferFile.exists())
			{
				bufferFile.mkdirs();
			}
			File pathFile = new File(PATH);
			if(!pathFile.exists())
			{
				pathFile.mkdirs();
			}
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Empties the earlier pending layout, which flush has not yet adopted, before replacing it.
	 */
	public void setPage(LinearLayout l){
		if(tempLPage != null)
			tempLPage.removeAllViews();
		tempLPage=l;
	}
	public void setTitle(LinearLayout title){
		if(tempLTitle != null)
			tempLTitle.removeAllViews();
		tempLTitle=title;	
	}
	
	public void setPartRender(int index){
		partRender = index;
	}
	
	public void setBackColor(int color){
		backColor = color;
	}
	/**
	 * Gives false when there is no active network, since the null result throws and is caught, and
	 * on any other exception.
	 */
	public boolean isNetWorkOpen()
    {   
		boolean isOpen = false;
        try
        {               
            ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            
            isOpen = connectivityManager.getActiveNetworkInfo().isAvailable();
        }
        catch(Exception e){}
        
		return isOpen;
    }
	
	/**
	 * A Wi-Fi connection returns its type name as given, for example "WIFI"; any other case
	 * returns the mobile network's extra info.
	 */
	public String getApnType()
	{  
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);  
		NetworkInfo active = connectivityManager.getActiveNetworkInfo();
		// No connection, no mobile network or no name for it give "".
		String type = active == null ? "" : active.getTypeName();
		if(!type.toLowerCase().equals("wifi")){
			NetworkInfo mobInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			type = mobInfo == null ? null : mobInfo.getExtraInfo(); 
		}
		return type == null ? "" : type;
		
  } 
	/**
	 * Long text is split into parts and each part is sent on its own; true means every part was
	 * handed to SmsManager, and any exception is logged and gives false.
	 */
	public boolean sendSms(String num,String msg)
    {
		try {
			SmsManager smsManager = SmsManager.getDefault();  
			ArrayList<String> texts = smsManager.divideMessage(msg);
			for(String text : texts){ 
			    smsManager.sendTextMessage(num, null, text, null, null);
			}
			return true;
		} catch (Exception e) {
			com.torbedor.iReader.online.tools.Tool.print("sms error:"+e.toString());
			return false;
		}
     }
	
	
	/**
	 * Closes the progress dialog, then branches on isFree for the pay URL: -1 shows an alert, 0
	 * opens the URL at once, and any other value asks for confirmation first, returning to the
	 * previous page on decline or cancel.
	 */
	public void payPageData(){
		handler_page.sendEmptyMessage(12);
		Explainer.isConnectNewPage = false;
		final int free = Explainer.parser.isFree(Explainer.parser.getPayUrl());
		switch(free){
		case -1:
			new SystemAlert(MainApp.this, this.getResources().getString(R.string.haveadddown)).show();
			break;
		case 0:
			Explainer.parser.openUrl(Explainer.editUrl(Explainer.parser.getPayUrl()));
			break;
		default:
			new AlertDialog.Builder(MainApp.this).setTitle(this.getResources().getString(R.string.chargepromt))
						.setMessage(Explainer.parser.getPayMessage())
						.setPositiveButton(this.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Explainer.parser.openUrl(Explainer.editUrl(Explainer.parser.getPayUrl()));
							}
						}).setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								backToPre();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								backToPre();
							}
						}).show();
			break;
		}		
	}
	public Handler handler_page = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The dialog and its listeners are built once and reused; a new DialogMessage is made
			// and started each time it is shown.
			case 11:
				if (sProgress == null) {
					sProgress = new ProgressDialog(MainApp.this) {
					};
					sProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {	
							if (dm != null) {
								dm.stop();
							}
						}
					});
					sProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							Explainer.cutConnection();
							
							if(MainApp.this.sProgress.isShowing()){
								MainApp.this.sProgress.dismiss();
							}
							if (dm != null) {
								dm.stop();
							}
						}
					});
				}               
				dm = new DialogMessage("处理中，请稍候            ", 10, 4, this);
				sProgress.setMessage(dm);
				sProgress.show();
				dm.start();
				
				break;
			// Assumes message 11 has already created sProgress.
			case 10:
				String str = msg.obj.toString();
				sProgress.setMessage(str);
				break;
			case 12:
				if (sProgress != null && sProgress.isShowing()) {
					sProgress.dismiss();
				}
				break;
			case PAGE_DATA_OVER:
				if (Explainer.parser.getIsPayPage()) {
					payPageData();
					isPayPage = true;
				} else{
					// Returns before super.handleMessage when Explainer reports the connection was
					// cut, so no page is rendered.
					if(Explainer.HAS_CUT)
						return ;
					if(Explainer.explainer.isPopLayout)
					{
						Intent i=new Intent(MainApp.this, PopActivity.class);
						MainApp.this.startActivity(i);
					}
					else
					{
						// Works through the static mainapp rather than this, so the page lands on
						// the instance last resumed.
						MainApp.mainapp.recycle();
						MainApp.mainapp.setPage(Explainer.getPageLayout());
						MainApp.mainapp.setTitle(Explainer.getTitleLayout());
						MainApp.mainapp.setPartRender(Explainer.getPartRender());
						MainApp.mainapp.setBackColor(Explainer.getBackColor());						
						MainApp.mainapp.flush();
						MagaListActivity.isLocalToNet = false;
						isFirstToNet = false;
					}
				} 
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		for(int i=0;i<Cfg.netOptionsMenuText.length;i++){
			menu.add(0,i,0,Cfg.netOptionsMenuText[i]);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the size after a rotation, since the values stored by init are then stale.
		screen_width = getScreenWid();
		screen_height = getScreenHei(); 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
		case OMENU_MYMAGA:	
			finish();
			break;

		case OMENU_EXIT:	
			// Confirming returns to MagaListActivity with CLEAR_TOP, removing the activities above
			// it, and sets isCloseFlag; cancelling does nothing.
			SystemBox exitConfirmDialog = new SystemBox(this)
			{
				public void OnSecondButtonClickData() 
				{

				}
				
				public void OnFirstButtonClickData() 
				{
					Intent intent = new Intent(MainApp.this, MagaListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					MainApp.this.startActivity(intent);
					
					MagaListActivity.isCloseFlag = true;
				}
			};
			exitConfirmDialog.addIcon(R.drawable.icon);
			exitConfirmDialog.addButton(getResources().getString(R.string.sure)
					,getResources().getString(R.string.cancel));
			exitConfirmDialog.addTitle(getResources().getString(R.string.exitapp));
			exitConfirmDialog.Show();	
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Every finish path, including Back, the menu and the stop broadcast, gets the slide
	 * animation.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
