/*
 * Bare AlertDialog subclass; its protected constructor limits creation to this package and
 * subclasses.
 */
package com.torbedor.menuview;

import android.app.AlertDialog;
import android.content.Context;

public class ToastDialog extends AlertDialog {

	protected ToastDialog(Context context) {
		super(context);
	}

}
