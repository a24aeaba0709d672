/*
 * Wraps a short Toast created once in the constructor; show displays it and can be called again to
 * redisplay the same notice.
 */
package com.torbedor.iReader.online.activity;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class SystemAlert {
	private Toast alert;
	TextView text;

	public SystemAlert(Context p_context, String p_notice) {
		alert = Toast.makeText(p_context, p_notice, Toast.LENGTH_SHORT);
	}

	public void show() {
		alert.show();
	}
}
