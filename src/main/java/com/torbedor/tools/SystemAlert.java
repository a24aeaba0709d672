/*
 * Wraps a long-duration Toast built once in the constructor, so show can display the same message
 * repeatedly.
 */
package com.torbedor.tools;

import android.content.Context;
import android.widget.Toast;

public class SystemAlert {
	
	private Toast alert;
	
	public SystemAlert(Context context, String alertMessage) {
		alert = Toast.makeText(context, alertMessage, Toast.LENGTH_LONG);
	}
	
	public void show(){
		alert.show();
	}
}
