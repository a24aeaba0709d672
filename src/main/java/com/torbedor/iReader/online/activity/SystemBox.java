/*
 * Builds an alert dialog through an internal AlertDialog.Builder instead of through the dialog
 * itself. Callers add a title, message, icon and buttons, then call Show, which creates and
 * displays a dialog from the builder. Subclasses supply the two callbacks: the positive button
 * calls OnFirstButtonClickData and the negative button calls OnSecondButtonClickData.
 */
package com.torbedor.iReader.online.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class SystemBox extends android.app.AlertDialog {
	private AlertDialog.Builder builder;
	private Context context;

	public SystemBox(Context p_context) {
		super(p_context);
		context = p_context;
		builder = new AlertDialog.Builder(context);
	}

	public void addTitle(String pTitle) {
		builder.setTitle(pTitle);
	}

	public void addMessage(String pMessage) {
		builder.setMessage(pMessage);
	}

	public void addIcon(int pIcon) {
		builder.setIcon(pIcon);
	}

	public void addButton(String pFirstItem) {
		builder.setPositiveButton(pFirstItem,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						OnFirstButtonClickData();
					}
				});
	}

	/**
	 * A later addButton call replaces earlier buttons, because the builder keeps one positive and
	 * one negative button.
	 */
	public void addButton(String pFirstItem, String pSecondItem) {
		builder.setPositiveButton(pFirstItem,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						OnFirstButtonClickData();
					}
				}).setNegativeButton(pSecondItem,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						OnSecondButtonClickData();
					}
				});
	}

	/**
	 * Displays a dialog created by the builder, not this SystemBox instance, and each call builds
	 * a fresh dialog.
	 */
	public void Show() {
		builder.show();
	}

	public abstract void OnFirstButtonClickData();

	public abstract void OnSecondButtonClickData();
}
