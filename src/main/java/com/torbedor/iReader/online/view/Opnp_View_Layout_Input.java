/*
 * Builds a text field with a button, as either a submit input or a search input, chosen by the
 * model's button type. Submit hides the keyboard and sends the trimmed text with the button action
 * to Opnp_View_Parser.sParser.onInputClick. Search does the same, except that it shows a
 * SystemAlert and sends nothing when the trimmed text is empty. Any other type adds no child, and
 * render returns an empty row.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.online.activity.SystemAlert;
import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_Input;
import com.torbedor.newspaper.R;
import com.torbedor.tools.Tool;

public class Opnp_View_Layout_Input extends LinearLayout{
	public Activity activity;
	public Context context;
	public EditText et;
	public Button button;
	public Opnp_Layout_Input input;
	public Opnp_View_Layout_Input(Activity activity,Context context,Opnp_Layout_Input input) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.input = input;
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	public LinearLayout render(){
		int type = input.getButtonData().getButtonType();

		switch(type){
		case Opnp_AbsLayout.ACTION_TYPE_SUBMIT:
			// The cast needs the context to be an Activity, or it throws ClassCastException.
			LinearLayout l = (LinearLayout)((Activity)context).getLayoutInflater().inflate(R.layout.submit, null);
			et = (EditText)l.findViewById(R.id.submit);
			button = (Button)l.findViewById(R.id.submitButton);
			button.setBackgroundResource(R.drawable.bun_submit_0);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Tool.hideSoftInput(context, v);
					String str = et.getText().toString();
					// Submit sends the text even when it is an empty string; only the search
					// branch rejects empty text.
					if(str==null) str = "";
					else str=str.trim();
					Opnp_View_Parser.sParser.onInputClick(input.getButtonData().getButtonAction(),str,Opnp_AbsLayout.ACTION_TYPE_SUBMIT);
				}
			});
			addView(l);
			break;
		case Opnp_AbsLayout.ACTION_TYPE_SEARCH:
			// Looper.prepare throws if this thread already has a looper; swallowing the exception
			// lets render continue in either case.
			try { Looper.prepare(); } catch (Exception e) { }
			RelativeLayout r = (RelativeLayout)((Activity)context).getLayoutInflater().inflate(R.layout.input, null);
			et = (EditText)r.findViewById(R.id.input);
			button = (Button)r.findViewById(R.id.inputButton);
			button.setBackgroundResource(R.drawable.bun_search_0);
			button.setOnClickListener(new OnClickListener() {
            	// Fetched once when the listener is created and then reused on every click.
            	final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

				@Override
				public void onClick(View v) {
					// Uses this row's window token to close the soft keyboard.
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
					String str = et.getText().toString();
					if(str==null) str = "";
					else str=str.trim();
					if("".equals(str)){
						new SystemAlert(context,"\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9").show();
					}else{
						Opnp_View_Parser.sParser.onInputClick(input.getButtonData().getButtonAction(),str,Opnp_AbsLayout.ACTION_TYPE_SEARCH);
					}
				}
			});
			addView(r);
			break;
		}
		return this;
	}
}
