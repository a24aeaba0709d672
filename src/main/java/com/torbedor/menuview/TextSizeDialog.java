/*
 * Text size picker for the reading screen, with three buttons for smaller, normal and larger
 * WebView text. A click applies the size to the current page's WebView and to the activity's
 * wvTemp, and stores it in ReadActivity.textsize. It then hides the picker, title and navigation
 * views. The selected-button highlight is updated by posting the size code to a Handler, so it
 * changes on a later pass of the looper rather than inside the click.
 */
package com.torbedor.menuview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torbedor.activity.ReadActivity;
import com.torbedor.newspaper.R;

public class TextSizeDialog implements View.OnClickListener{
    private static final int LARGE = 2;	
	private static final int NORMAL = 1;
	private static final int SMALL = 0;
	Button btnLarge;
	Button btnMiddle;
	Button btnSmall;
	Context context;
	LinearLayout ll;
	
	/**
	 * The Handler is bound to the constructing thread's looper; each message code selects exactly
	 * one of the three buttons and clears the other two.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SMALL:
				btnSmall.setSelected(true);
				btnMiddle.setSelected(false);
				btnLarge.setSelected(false);
				break;
			case NORMAL:
				btnSmall.setSelected(false);
				btnMiddle.setSelected(true);
				btnLarge.setSelected(false);
				break;
			case LARGE:
				btnSmall.setSelected(false);
				btnMiddle.setSelected(false);
				btnLarge.setSelected(true);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public TextSizeDialog(Context context) {
		super();
		this.context = context;
		ll = (LinearLayout) ((LayoutInflater) context.getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.textsizedialog, null);
		// Each button matches the size that onClick applies for its id: sbutton gives LARGER,
		// mbutton gives NORMAL and lbutton gives SMALLER.
		btnLarge = (Button)ll.findViewById(R.id.textsizedialog_sbutton);
		btnMiddle = (Button)ll.findViewById(R.id.textsizedialog_mbutton);
		btnSmall = (Button)ll.findViewById(R.id.textsizedialog_lbutton);
		btnSmall.setOnClickListener(this);
		btnMiddle.setOnClickListener(this);
		btnLarge.setOnClickListener(this);
	}
	
	public View getView(){
		return ll;
	}

	@Override
	public void onClick(View v) {
		//改变字体dialog中button按钮
		ReadActivity.instance.textSizeButton.setBackgroundResource(R.drawable.button_size);
		WebView webview = null;
		// Which child holds the visible page depends on the page-turn effect: types 0 and 1 read
		// child 1 of viewFlipper, and type 2 reads child 2 of webviews.
		switch (ReadActivity.instance.turnpageEffectType) {
		case 0:
			webview = (WebView)ReadActivity.instance.viewFlipper.getChildAt(1);
			break;
		case 1:
			webview = (WebView)ReadActivity.instance.viewFlipper.getChildAt(1);
			break;
		case 2:
			webview =(WebView)ReadActivity.instance.webviews.getChildAt(2);
			break;
		}
	
		switch (v.getId()) {
		case R.id.textsizedialog_sbutton:
			webview.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			ReadActivity.instance.wvTemp.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			ReadActivity.instance.textsize = WebSettings.TextSize.LARGER;
			handler.sendEmptyMessage(LARGE);
			break;
		case R.id.textsizedialog_mbutton:
			webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			ReadActivity.instance.wvTemp.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			ReadActivity.instance.textsize = WebSettings.TextSize.NORMAL;
			handler.sendEmptyMessage(NORMAL);
			break;
		case R.id.textsizedialog_lbutton:
			webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			ReadActivity.instance.wvTemp.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			ReadActivity.instance.textsize = WebSettings.TextSize.SMALLER;
			handler.sendEmptyMessage(SMALL);
			break;
		}
		// Hiding these three views closes the picker and the reading bars after any button press.
		ReadActivity.instance.textSizeDialogParent.setVisibility(View.INVISIBLE);;
		ReadActivity.instance.read_title.setVisibility(View.INVISIBLE);
		ReadActivity.instance.navigation.setVisibility(View.INVISIBLE);
		
	}
}
