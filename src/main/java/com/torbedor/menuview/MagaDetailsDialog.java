/*
 * Dialog that shows only a caller-supplied view, placed through the SystemBox builder; both button
 * hooks do nothing.
 */
package com.torbedor.menuview;

import android.content.Context;
import android.view.View;

import com.torbedor.tools.SystemBox;

public class MagaDetailsDialog extends SystemBox {


	public MagaDetailsDialog(Context context, View view) {
		super(context);
		this.setView(view);
	}

	@Override
	public void OnFirstButtonClickData() {
	}

	@Override
	public void OnSecondButtonClickData() {
	}

}
