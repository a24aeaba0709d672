/*
 * Base for confirmation-style dialogs. They configure an AlertDialog.Builder through the add
 * methods, then call Show, which builds and displays a separate AlertDialog. Button clicks go to
 * the two abstract hooks, and Dismiss closes only the dialog created by Show.
 */
package com.torbedor.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public abstract class SystemBox extends AlertDialog{
	private Context context;
	private AlertDialog.Builder builder;
	private AlertDialog ad;
	public SystemBox(Context context) {
		super(context);
		this.context = context;
		builder = new AlertDialog.Builder(context);
	}
	
	/**
	 * Shows the dialog at once. An empty or null title or message, a null view or icon 0 is
	 * skipped, and isShowButton adds fixed confirm/cancel labels.
	 */
	public SystemBox(Context context, String title,View view, String message, int icon, boolean isShowButton) {
		super(context);
		this.context = context;
		builder = new AlertDialog.Builder(context);
		if(!"".equals(title) && title != null){
			addTitle(title);
		}
		if(!"".equals(message) && message != null){
			addMessage(message);
		}
		if(view != null){
			setView(view);
		}
		if(icon != 0){
			addIcon(icon);
		}
		if(isShowButton){
			addButton("确定", "取消");
		}
		Show();
	}

	public void addTitle(String title){
		builder.setTitle(title);
	}
	
	/**
	 * Overridden so the view goes into the builder; it must be called before Show to appear.
	 */
	@Override
	public void setView(View view){
		builder.setView(view);
	}
	public void addMessage(String message){
		builder.setMessage(message);
	}
	
	public void addIcon(int icon){
		builder.setIcon(icon);
	}
	
	public void addButton(String btn1){
		builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					OnFirstButtonClickData();
				}
			});
	}
	
	public void addButton(String btn1, String btn2){
		builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					OnFirstButtonClickData();
				}
			}).setNegativeButton(btn2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					OnSecondButtonClickData();	
				}
			});
	}
	
	public void Show(){
		// Anything added to the builder after this call does not change the dialog already shown.
		ad = builder.show();
	}
	
	public void Dismiss(){
		if(ad != null){
			ad.dismiss();
		}
	}
	
	public  abstract void OnFirstButtonClickData();
	
	public abstract void OnSecondButtonClickData();
}
