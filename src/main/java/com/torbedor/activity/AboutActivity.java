/*
 * Shows the about screen: one text view gets the version and company name from Cfg, and another
 * the disclaimer title and body from string resources.
 */
package com.torbedor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.torbedor.iReader.online.activity.Cfg;
import com.torbedor.newspaper.R;

/**
 * 关于页面：版本号、公司名和免责声明
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutactivity);
		TextView info = (TextView) findViewById(R.id.showAboutInfo_layout);
		info.setText(getString(R.string.ver) + Cfg.aboutVersion + "\n" + Cfg.aboutCompanyName);
		TextView disclaimer = (TextView) findViewById(R.id.disclaimer_tv);
		disclaimer.setText(getString(R.string.disclaimer_title) + "\n" + getString(R.string.disclaimer_content));
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so this slide transition replaces the default closing one.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
