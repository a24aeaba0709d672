/*
 * Confirmation dialog for a MagaListActivity. A null title or message is left out, confirming
 * calls the activity's notifyDataChanged(true), and cancel does nothing.
 */
package com.torbedor.menuview;

import com.torbedor.activity.MagaListActivity;
import com.torbedor.tools.SystemBox;

public class SystemDelBox extends SystemBox{

	MagaListActivity activity;
	public SystemDelBox(MagaListActivity context,String title, String message, int drawableid) {
		super(context);
		activity = context;
		if(title != null){
			addTitle(title);
		}
		// The icon is added even when title and message are both null.
		addIcon(drawableid);	
		if(message != null){
			addMessage(message);
		}
		addButton("确定", "取消");
	}

	@Override
	public void OnFirstButtonClickData() {
		activity.notifyDataChanged(true);		
	}

	@Override
	public void OnSecondButtonClickData() {
	
	}


}
