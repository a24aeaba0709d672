/*
 * Builds a title bar from an inflated layout holding a left button and a view-mode button, and
 * forwards clicks on both to the hosting activity. This View subclass is not itself the bar:
 * callers place the layout returned by getView. The layout and the chosen mode are static, so the
 * most recent instance decides what every caller sees.
 */
package com.torbedor.menuview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torbedor.newspaper.R;

public class NativeTitleView extends View implements View.OnClickListener {
	
	//View 对应的byte值 
			public final static byte LIST=0;
			public final static byte VERTICAL= 1;
			public final static byte GALLERY= 2;
			public final static byte HORIZONTAL= 3;
			/**
			 * Set by the constructor; a mode argument outside 0 to 3 leaves the previous
			 * instance's value in place.
			 */
			public static byte viewMode; 	

	public static RelativeLayout rl;
		public Button leftNet;
		public Button btnChangeViewMode;
		private Activity activity;
	public NativeTitleView(Context context,int isVerMode) {
		super(context);
		activity = (Activity)context;
		rl = (RelativeLayout) ((LayoutInflater) context.getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.title, null);
		leftNet = (Button)rl.findViewById(R.id.title_leftbutton);
		btnChangeViewMode =(Button) rl.findViewById(R.id.title_changviewmode);
		switch (isVerMode){
		case 0:
			btnChangeViewMode.setBackgroundResource(R.drawable.title_list_mode_button);
			viewMode = LIST;
			break;
		case 1:
			viewMode=VERTICAL;
			btnChangeViewMode.setBackgroundResource(R.drawable.title_ver_mode_button);
			break;
		case 2:
			viewMode = GALLERY;
			btnChangeViewMode.setBackgroundResource(R.drawable.title_gal_mode_button);
			break;
		case 3:
			viewMode = HORIZONTAL;
			btnChangeViewMode.setBackgroundResource(R.drawable.title_hor_mode_button);
			break;
		}
		// The tag carries the mode byte, boxed as a Byte, so the activity's click handler can read
		// it.
		btnChangeViewMode.setTag(viewMode);
		btnChangeViewMode.setOnClickListener(this);
		leftNet.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The context passed to the constructor must also implement View.OnClickListener,
		// otherwise this cast fails on the first click.
		OnClickListener oc=(OnClickListener) activity;
		oc.onClick(v);
	}
	public View getView(){
		return rl;
	}
	  
	public void removeChangeView(){
		rl.removeView(btnChangeViewMode);
	}
}
