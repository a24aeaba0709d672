/*
 * Renders one link-like model item as a vertical row. When the item has no href it becomes a plain
 * TextView styled from the model; otherwise it becomes a black-text Button whose click passes the
 * href to the shared Opnp_View_Parser.sParser. The constructor only stores the model and sets the
 * layout, so each call to render adds one more child.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.online.parser.Opnp_Layout_A;

public class Opnp_View_Layout_A extends LinearLayout{
	
	public Activity activity;
	public Context context;
	public Opnp_Layout_A text;
	
	public Opnp_View_Layout_A(Activity activity,Context context,Opnp_Layout_A text) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.text = text;
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public LinearLayout render(){
		setPadding(6, 3, 6, 3);
		// The only test is for a null href; an empty href still produces a button.
		if (text.getHref() == null) {
            TextView tv = new TextView(context);
            tv.setTextColor(Opnp_View_Parser.getColor(text.getTextColor()));
            tv.setTextSize(text.getTextSize());
            // The text is trimmed here, but the button text below is used as given.
            tv.setText(text.getTextStr().trim());
            addView(tv);
		} else {
            Button b = new Button(context);
            b.setText(text.getTextStr());
            b.setTextColor(Color.BLACK);
            b.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
            b.setOnClickListener(new OnClickListener(){
                public void onClick(View v) {
                    Opnp_View_Parser.sParser.onAClick(text.getHref());
                }
            });
            addView(b);
		}
		
		return this;
	}
}
