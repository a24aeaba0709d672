/*
 * Collects a feedback message with optional phone and QQ numbers and sends them, together with
 * device parameters, as an HTTP GET. Submit checks that the message is not blank, queues a
 * progress message, builds mParamsMap on the UI thread, then runs the request on a new thread that
 * stores the reply in mHttpResult and queues the success message. uiHandler handles both messages
 * on the main thread in queue order: it shows the progress dialog, then a result toast, and closes
 * the screen. Building the parameters calls DeviceData.initDeviceInfo and initPValue, so the Cfg
 * values describe this device at send time.
 */
package com.torbedor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torbedor.iReader.online.activity.Cfg;
import com.torbedor.newspaper.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈模块
 *
 */
public class FeedbackActivity extends Activity {
	
	/**同步等待提醒Dialog*/
	ProgressDialog mProgressDlg;
	
	/**手机号码用户填写框*/
	EditText phonenumbox;
	/**qq号码用户填写框*/
	EditText qqbox;
	/**问题内容用户填写框*/
	EditText messagebox;
	/**反馈过程中显示进度的标志*/
	private static final int MSG_FEEDBACK = 3;
	/**反馈结束的标志*/
	private static final int MSG_FEEDBACK_SUCCESS = 4;
	
	/** 反馈所需的参数Map */
	Map mParamsMap;
	/**服务器返回的结果*/
	String mHttpResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏，设置界面为无标题模式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		phonenumbox = (EditText)findViewById(R.id.phonenumbox);
		qqbox = (EditText)findViewById(R.id.qqbox);
		messagebox = (EditText)findViewById(R.id.messagebox);
		Button submit = (Button)findViewById(R.id.submitcontent);
		Button closedialog = (Button)findViewById(R.id.closebutton);
		closedialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A message made only of whitespace counts as empty and opens the hint dialog
				// instead of sending.
				if(messagebox.getText().toString()!=null&&!"".equals(messagebox.getText().toString().trim())){
				// The progress shows while the request runs on its own thread; the screen closes
				// once the result is shown.
				uiHandler.sendEmptyMessage(MSG_FEEDBACK);
				packageFeedbackParams();
				new Thread() {
					public void run() {
						getHttpResult("http://mobi.example:15000/MTK/");
						// MSG_FEEDBACK was queued on the same handler before this thread started,
						// so the progress dialog already exists when this message is handled.
						uiHandler.sendEmptyMessage(MSG_FEEDBACK_SUCCESS);
					}
				}.start();
				}else{
					Dialog dialog = new Dialog(FeedbackActivity.this);
					dialog.setTitle(getResources().getString(R.string.feedbacknull));
					messagebox.requestFocus();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			}
		});
	}
	/**
	 * Created with no looper argument during construction on the main thread, so it is bound to
	 * the main looper and its messages may touch views even when sent from the worker thread.
	 */
	public Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_FEEDBACK:showProgressDialog(R.string.feedback_waiting);break;
			case MSG_FEEDBACK_SUCCESS:mProgressDlg.dismiss();showFeedbackResult();finish();break;
			}
		}
	};
	
	private void showProgressDialog(int resID) {
		String msg = getResources().getString(resID);

		// One dialog is reused across submissions; later calls only update its message and show it
		// again.
		if (mProgressDlg == null) {
			mProgressDlg = ProgressDialog.show(this, null, msg);
		} else {
			mProgressDlg.setMessage(msg);
			mProgressDlg.show();
		}
	}
	protected void showFeedbackResult() {
		// A null result counts as failure; otherwise success means the reply contains "200", "OK"
		// or "ok" anywhere in its text.
		if (mHttpResult == null) {
			Toast.makeText(this, R.string.feedback_false, Toast.LENGTH_LONG).show();
		} else if ((mHttpResult.indexOf("200") < 0) 
				&& (mHttpResult.indexOf("OK") < 0)
				&& (mHttpResult.indexOf("ok") < 0)) {
			Toast.makeText(this, R.string.feedback_false, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, R.string.feedback_ok, Toast.LENGTH_LONG).show();
		}
		mProgressDlg.dismiss();
	}
	/** 准备反馈参数 */
	public void packageFeedbackParams() {
		String phonenumber = phonenumbox.getText().toString();
		// Empty fields are sent as "0"; the others go through the one-argument URLEncoder.encode,
		// which uses the platform default charset.
		if(phonenumber==null ||  phonenumber.length() <= 0 ){
			phonenumber = "0";
		} else {
			phonenumber = URLEncoder.encode(phonenumber);

		}
		String qq = qqbox.getText().toString();
		if(qq==null || qq.length() <= 0){
				qq = "0";
		} else {
			qq = URLEncoder.encode(qq);
		}
		String content = messagebox.getText().toString();
		if(content==null || content.length() <= 0){
			content = "0";
		} else  {
			content = URLEncoder.encode(content);
		}
		// Refreshes the device fields and Cfg parameters so that p6, p7, p9, p11 and p16 below
		// match this device; initDeviceInfo has to run before initPValue.
		DeviceData.initDeviceInfo(this);
		DeviceData.initPValue();
		mParamsMap = new HashMap();
		// club=F&t=1&p=&m=&q=
		
		mParamsMap.put("club", "F");
		mParamsMap.put("t", "1");
		mParamsMap.put("p", content);
		mParamsMap.put("m", phonenumber);
		mParamsMap.put("q", qq);
		mParamsMap.put("p1", Cfg.p1);
		mParamsMap.put("p2", Cfg.p2);
		mParamsMap.put("p3", Cfg.p3);
		mParamsMap.put("p4", Cfg.p4);
		mParamsMap.put("p5", Cfg.p5);
		mParamsMap.put("p6", Cfg.p6);
		mParamsMap.put("p7", Cfg.p7);
		mParamsMap.put("p8", Cfg.p8);
		mParamsMap.put("p9", Cfg.p9);
		mParamsMap.put("p10", Cfg.p10);
		mParamsMap.put("p11", Cfg.p11);
		mParamsMap.put("p15", Cfg.p15);
		mParamsMap.put("p16", Cfg.p16);
		mParamsMap.put("p17", Cfg.p17);
		mParamsMap.put("p19", Cfg.p19);
		mParamsMap.put("pc", Cfg.pc);

	}
	
	/** 与服务器进行交互，反馈进入参数，并获取结果 */
	public void getHttpResult(String url) {
		// Runs on the worker thread; the handler reads mHttpResult only after the success message,
		// which is sent after this assignment.
		mHttpResult = HttpClientUtil.httpGet(url, mParamsMap, "utf-8");
	}
}
