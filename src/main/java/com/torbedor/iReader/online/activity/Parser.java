/*
 * Turns clicks reported by the Opnp_View_Parser base class into page requests and browser
 * launches. Most handlers ignore a null value, pass the rest through Explainer.editUrl, and call
 * pageConnect(..., 0) on a new Explainer. The list, gallery, grid-image and tab handlers share the
 * static IGNORE flag, which changeIgnore sets and clears 1300 ms later. All of these except the
 * tab handler also broadcast PopActivity.ACTION_STOP before navigating. openUrl and isFree rebuild
 * attr from the current layout on every call and ask MagaListActivity.dlm about download state.
 */
package com.torbedor.iReader.online.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.torbedor.activity.MagaListActivity;
import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.tools.Tool;
import com.torbedor.iReader.online.view.Opnp_View_Parser;

public class Parser extends Opnp_View_Parser {
	/**
	 * The same context passed to the base constructor; openUrl and isFree hand it to the download
	 * manager calls.
	 */
	Context mContext;
	public static String coverUrl = "http://mobi.reader.example:15000/MTK/?key=1G1&t=4&s=1&b=";
	public Parser(Activity p_activity, Context p_context) {
		super(p_activity, p_context);
		mContext = p_context;
	}

	/**
	 * Static, so one debounce window covers every Parser instance: a click accepted by one
	 * instance blocks clicks on the others for the same 1300 ms.
	 */
	private static boolean IGNORE = false;

	// Blocks repeated clicks for a short while
	private void changeIgnore() {
		IGNORE = true;
		// new Handler() binds to the calling thread's Looper, so changeIgnore must run on a thread
		// that has one. Example: a click at 0 ms sets IGNORE, a second click at 900 ms is dropped,
		// and one at 1400 ms is accepted.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				IGNORE = false;
			}

		}, 1300);
	}
	
	private int  inLayoutIndex;
	private void setInLayoutIndex(int index){
		inLayoutIndex = index;
	}
	public int getInLayoutIndex(){
		return inLayoutIndex;
	}
	private int  inListIndex;
	private void setInListIndex(int index){
		inListIndex = index;
	}
	public int getInListIndex(){
		return inListIndex;
	}
	private int  inGalleryIndex;
	private void setInGalleryIndex(int index){
		inGalleryIndex = index;
	}
	public int getInGalleryIndex(){
		return inGalleryIndex;
	}
	
	private int  inGridImageIndex;
	private void setInGridImageIndex(int index){
		inGridImageIndex = index;
	}
	public int getInGridImageIndex(){
		return inGridImageIndex;
	}
	
	/**
	 * Being a static method, this can only assign isStop if it is a static field of the base
	 * class; nothing in this class clears it again.
	 */
	public static void Stop() {
		isStop = true;
	}
	
	/**
	 * Public and overwritten by each openUrl or isFree call, so it reflects the layout as it was
	 * at the last such call.
	 */
	public OPNP_A_ADDED_ATTR attr;
	
	@Override
	public void onListClick(String value, int pos, boolean isParamLayout) {
		// The flag is tested before changeIgnore sets it, so the first click in a window proceeds
		// and later ones fall through silently.
		if (value != null && IGNORE == false) {
			changeIgnore();
			// Sent before the new page is requested so that a started PopActivity receives it and
			// finishes.
			context.sendBroadcast(new Intent(PopActivity.ACTION_STOP));
			Explainer expTmp = new Explainer(activity, context);
			expTmp.isPopLayout = isParamLayout;
			expTmp.pageConnect(Explainer.editUrl(value), 0);
		}
	}
	@Override
	public void onExpListClick(String value, int groupPosition,
			int childPosition) {
		// Unlike onListClick, there is no debounce and no ACTION_STOP broadcast here.
		if (value != null) {
			Explainer expTmp = new Explainer(activity, context);
			expTmp.pageConnect(Explainer.editUrl(value), 0);
		}
	}
	int len = 0;

	@Override
	public void onTextClick(String value, boolean isSystemPage) {
		if (value != null) {
			// System pages open in the browser through platformRequest without editUrl; other
			// values become page requests.
			if (isSystemPage)
				this.platformRequest(value);
			else {
				Explainer expTmp = new Explainer(activity, context);
				expTmp.pageConnect(Explainer.editUrl(value), 0);
			}
		}
	}

	@Override
	public void onInputClick(String value, String items, int OPCode) {
		String strTmp;
		if (value != null) {
			// Example: value "q?a=1" and items "x y" give "q?a=1&p=" followed by
			// FileRW.Utf8URLencode("x y"), and that string then goes through editUrl.
			strTmp = value + "&p=";

			strTmp += FileRW.Utf8URLencode(items);
			Explainer expTmp = new Explainer(activity, context);
			expTmp.pageConnect(Explainer.editUrl(strTmp), 0);

		}
	}

	@Override
	public void onAbstructButtonClick(String value, String items, int OPCode,
			String fileShowName, String iconUrl) {
		// ACTION_TYPE_DOWNLOAD navigates for any non-null value; every other opcode navigates only
		// when iconUrl is also null, so a button that carries an icon URL does nothing here.
		switch (OPCode) {
		case Opnp_AbsLayout.ACTION_TYPE_DOWNLOAD:
			if (value != null) {
				Explainer expTmp = new Explainer(activity, context);
				expTmp.pageConnect(Explainer.editUrl(value), 0);
			}
			break;
		default:
			if (iconUrl == null)
				if (value != null) {
					Explainer expTmp = new Explainer(activity, context);
					expTmp.pageConnect(Explainer.editUrl(value), 0);

				}

			break;
		}
	}

	@Override
	public void onTableTextClick(String value, boolean isSystemPage) {
		if (value != null) {
			if (isSystemPage)
				this.platformRequest(value);
			else {
				Explainer expTmp = new Explainer(activity, context);
				expTmp.pageConnect(Explainer.editUrl(value), 0);
			}
		}
	}

	@Override
	public void onGalleryClick(String value, int nIndex) {
		if (value != null && IGNORE == false) {
			changeIgnore();
			context.sendBroadcast(new Intent(PopActivity.ACTION_STOP));
			Explainer expTmp = new Explainer(activity, context);
			// Gallery clicks always mark the new page as a pop layout, whereas the list and grid
			// handlers take that setting from the caller.
			expTmp.isPopLayout = true;
			expTmp.pageConnect(Explainer.editUrl(value), 0);
		}
	}

	@Override
	public void onAClick(String value) {
		// No null or debounce check here; the editUrl result goes to openUrl, which chooses
		// browser, download or navigation from the layout's attributes.
		openUrl(Explainer.editUrl(value));
	}

	@Override
	public void onTitleBarLeftButtonClick(String value, int OPCode) {
		// DOWNLOAD does nothing and BACK defers to MainApp.mainapp.backToPre. BOOKCASE closes any
		// open page and image sockets before finishing the main activity, and any other opcode
		// navigates when value is non-null.
		switch (OPCode) {
		case Opnp_AbsLayout.ACTION_TYPE_DOWNLOAD:
			break;
		case Opnp_AbsLayout.ACTION_TYPE_BACK:
			MainApp.mainapp.backToPre();
			break;
		case Opnp_AbsLayout.ACTION_TYPE_BOOKCASE:
			if (Explainer.thread_page != null)
				Explainer.thread_page.closeSocket();
			if (Explainer.thread_img != null)
				Explainer.thread_img.closeSocket();
			MainApp.mainapp.finish();
			break;
		default:

			if (value != null) {
				Explainer expTmp = new Explainer(activity, context);
				expTmp.pageConnect(Explainer.editUrl(value), 0);

			}

			break;
		}

	}

	@Override
	public void onTitleBarRightButtonClick(String value, int OPCode) {
		// Only BOOKCASE gets the close sequence the left button uses; every other opcode navigates
		// when value is non-null.
		if (OPCode == Opnp_AbsLayout.ACTION_TYPE_BOOKCASE) {// 添加关闭按钮操作;
			if (Explainer.thread_page != null)
				Explainer.thread_page.closeSocket();
			if (Explainer.thread_img != null)
				Explainer.thread_img.closeSocket();
			MainApp.mainapp.finish();
		} else if (value != null) {
			Explainer expTmp = new Explainer(activity, context);
			expTmp.pageConnect(Explainer.editUrl(value), 0);
		}
	}

	@Override
	public boolean onTabButtonClick(String value, int OldbtnIdx, int CurBtnIdx) {
		// Returns true only when the tab changed, no debounce window is open and value is
		// non-null; for example, Old 2 and Cur 2 return false at once. isPartRender is set before
		// the null check, so it becomes true even when no page is requested.
		if (OldbtnIdx != CurBtnIdx)
			if (IGNORE == false) {
				changeIgnore();
				Explainer.isPartRender = true;

				if (value != null) {
					Explainer expTmp = new Explainer(activity, context);
					expTmp.pageConnect(Explainer.editUrl(value), 0);
					return true;
				}
			}
		return false;
	}

	@Override
	public void onPreNextPageClick(String value) {
		if (value != null) {
			Explainer expTmp = new Explainer(activity, context);
			expTmp.pageConnect(Explainer.editUrl(value), 0);
		}
	}

	@Override
	public void onGridImageLayoutClick(String value, boolean isParamLayout) {
		if (value != null && IGNORE == false) {
			changeIgnore();
			context.sendBroadcast(new Intent(PopActivity.ACTION_STOP));
			Explainer expTmp = new Explainer(activity, context);
			expTmp.isPopLayout = isParamLayout;
			expTmp.pageConnect(Explainer.editUrl(value), 0);
		}
	}
	@Override
	public void onDownLoadLayoutClick(String value) {
		if (value != null) {
			Explainer expTmp = new Explainer(activity, context);
			expTmp.pageConnect(Explainer.editUrl(value), 0);
		}
	}

	/**
	 * The intent names the com.android.browser activity explicitly, so startActivity throws
	 * ActivityNotFoundException where that package is not installed.
	 */
	public void platformRequest(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		intent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");

		activity.startActivity(intent);
	}

	
	
	public void openUrl(String temp) {// 打开新链接
		// Attributes are re-read from the current layout on each call, replacing attr.
		attr = new OPNP_A_ADDED_ATTR(layout);
		if (attr.isOpenWap()) {
			this.platformRequest(temp);
			// Runs after startActivity has handed the intent off, then ends the current process at
			// once, so no code after this call runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			// Download and SMS pages never navigate. A download starts only when the file has not
			// been downloaded before and Tool.checkMemory(10, context) returns true.
			if(attr.isDownLoadPage()||attr.isSendSms()){
				if(!MagaListActivity.dlm.hasDownBefore(temp,attr.getFileName(),mContext)){
					if (Tool.checkMemory(10,context)){
						boolean flag=true;
						if(attr.isDownLoadPage()&&flag){
								MagaListActivity.dlm.startDownLoad(temp, attr.getFileSize(),
										attr.getFileShowName(), attr.getFileName(),mContext);
						}
					}
				}
			}else{
				// Pages that are neither download pages nor SMS pages go to a new Explainer as
				// page requests.
				Explainer expTmp = new Explainer(activity, context);
				expTmp.pageConnect(Explainer.editUrl(temp), 0);
			}
		}
	}
	
    /**
     * Returns -1 when the file named by the layout was downloaded before, 0 when the layout has no
     * SMS address, and otherwise the length of getSmsAddr(). An already downloaded file gives -1
     * even if SMS addresses exist, because that check comes first.
     */
    public int isFree(String str) {// 判断是否能点下载按钮
    	attr = new OPNP_A_ADDED_ATTR(layout);
		if (MagaListActivity.dlm.hasDownBefore(str,attr.getFileName(),mContext)) {
			return -1;
		} else if (attr.getSmsAddr()==null){
			return 0;
		} else {
			return attr.getSmsAddr().length;
		}
	}
	
}
