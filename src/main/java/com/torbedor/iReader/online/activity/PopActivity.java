/*
 * Shows a pop-up copy of the page that Explainer.getPageLayout returns. onCreate takes the page's
 * first five children (a download area, two text views, a table and a list) and detaches them.
 * setContent then places them into an inflated layout for the current orientation, with the list
 * items in a vertical ScrollView for landscape or a HorizontalScrollView for portrait. The
 * activity closes on its close button or on an ACTION_STOP broadcast received while started. On a
 * configuration change, setContent empties every container and rebuilds the layout around the same
 * views.
 */
package com.torbedor.iReader.online.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.view.PopImageView;
import com.torbedor.iReader.online.ctrllor.MListItem;
import com.torbedor.iReader.online.view.Opnp_View_Layout_List;
import com.torbedor.iReader.online.view.Opnp_View_Layout_Text;
import com.torbedor.newspaper.R;

public class PopActivity extends Activity {
	private MyLinearLayout lNet;
	/**
	 * Typed as FrameLayout so it can hold either the ScrollView built for landscape or the
	 * HorizontalScrollView built for portrait, since both extend FrameLayout.
	 */
	private FrameLayout scrollView;
	private FrameLayout real_page;
	/**
	 * Holds table; it is created in onCreate and reused across rebuilds, and because a ScrollView
	 * takes a single child it must be emptied before table is added again.
	 */
	private ScrollView sv;
	private LinearLayout real_list_lan;
	private LinearLayout real_list_por;
	private LinearLayout downLayout;
	private Opnp_View_Layout_Text text1;
	private LinearLayout table;
	private Opnp_View_Layout_Text text2;
	private Opnp_View_Layout_List list;

	/**
	 * Taken from the page's list in onCreate and re-added on every rebuild, so each item must be
	 * detached from its previous row before it is added again.
	 */
	private MListItem[] list_items;
	private LinearLayout down_layout;
	private LinearLayout table_layout;
	private LinearLayout list_layout;
	private Button close_button;
	
	public static final String ACTION_STOP = "popActivity.stop";

	/**
	 * Closes the pop-up when Parser broadcasts ACTION_STOP ahead of requesting a new page.
	 */
	private BroadcastReceiver stopBroadcastreceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	private void setLandscape() {
		real_page = (FrameLayout) this.getLayoutInflater().inflate(
				R.layout.pop_info_lan, null);
		down_layout = (LinearLayout) real_page.findViewById(R.id.down_layout);
		table_layout = (LinearLayout) real_page
				.findViewById(R.id.table_layout);
		list_layout = (LinearLayout) real_page.findViewById(R.id.list_layout);
		close_button = (Button) real_page.findViewById(R.id.close_button);
		close_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// setContent has already removed these views from the previous containers; a view that
		// still had a parent would make addView throw IllegalStateException.
		down_layout.addView(downLayout);
		table_layout.addView(text1, 0);
		if (sv == null) sv = new ScrollView(PopActivity.this);
		sv.addView(table);
		table_layout.addView(sv);
		list_layout.addView(text2, 0);
		scrollView = new ScrollView(PopActivity.this);
		scrollView
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		// Clearing the old row containers detaches the list items from them so they can be added
		// to the new vertical row.
		if (real_list_por != null)
			real_list_por.removeAllViews();
		if (real_list_lan != null)
			real_list_lan.removeAllViews();
		real_list_lan = new LinearLayout(PopActivity.this);
		real_list_lan.setOrientation(LinearLayout.VERTICAL);
		real_list_lan.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		for (int i = 0; i < list_items.length; i++) {
			real_list_lan.addView(list_items[i]);
		}
		scrollView.addView(real_list_lan);
		scrollView.setVerticalScrollBarEnabled(false);
		list_layout.addView(scrollView);
		lNet.addView(real_page);
		setContentView(lNet);
	}

	private void setPortrait() {
		real_page = (FrameLayout) this.getLayoutInflater().inflate(
				R.layout.pop_info_por, null);
		down_layout = (LinearLayout) real_page.findViewById(R.id.down_layout);
		table_layout = (LinearLayout) real_page
				.findViewById(R.id.table_layout);
		list_layout = (LinearLayout) real_page.findViewById(R.id.list_layout);
		close_button = (Button) real_page.findViewById(R.id.close_button);
		close_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		down_layout.addView(downLayout);
		table_layout.addView(text1, 0);
		if (sv == null) sv = new ScrollView(PopActivity.this);
		sv.addView(table);
		table_layout.addView(sv);
		list_layout.addView(text2, 0);
		// Portrait lays the items out in one sideways-scrolling row, and each item gets 10 px left
		// and right margins through a single shared params object.
		scrollView = new HorizontalScrollView(PopActivity.this);
		scrollView
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		if (real_list_por != null)
			real_list_por.removeAllViews();
		if (real_list_lan != null)
			real_list_lan.removeAllViews();
		real_list_por = new LinearLayout(PopActivity.this);
		real_list_por.setOrientation(LinearLayout.HORIZONTAL);
		real_list_por.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		mlp.setMargins(10, 0, 10, 0);
		for (int i = 0; i < list_items.length; i++) {
			list_items[i].setLayoutParams(mlp);
			real_list_por.addView(list_items[i]);
		}
		scrollView.addView(real_list_por);
		scrollView.setHorizontalScrollBarEnabled(false);
		list_layout.addView(scrollView);
		lNet.addView(real_page);
		setContentView(lNet);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// lNet is created before the page is read so that finish(), which hides lNet, still works
		// when the catch block below calls it.
		lNet = new MyLinearLayout(PopActivity.this);

		sv = new ScrollView(PopActivity.this);
		lNet.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lNet.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout page = Explainer.getPageLayout();
		try {
			// A null page, a missing list child or a child of the wrong type throws here; the
			// catch logs it and finishes the activity.
			downLayout = (LinearLayout) page.getChildAt(0);
			text1 = (Opnp_View_Layout_Text) page.getChildAt(1);// 主要为了标题
			table = (LinearLayout) page.getChildAt(2);
			text2 = (Opnp_View_Layout_Text) page.getChildAt(3);// 主要为了标题
			list = (Opnp_View_Layout_List) page.getChildAt(4);

			// The items are captured before vList and page are emptied, which detaches them and
			// the five children so this activity can re-parent them.
			list_items = list.listItemArray;
			list.vList.removeAllViews();
			page.removeAllViews();
		} catch (Exception e) {
			Log.v("magic", e.toString());
			this.finish();
			return;
		}

		setContent(this.getResources().getConfiguration());

	}

	@Override
	public void finish() {
		// Hides lNet and calls PopImageView.cleanBitmaps before the base finish. Both run for the
		// close button, the ACTION_STOP broadcast and the failure path in onCreate.
		lNet.setVisibility(View.INVISIBLE);
		PopImageView.cleanBitmaps();
		super.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_STOP);
		// Registered in onStart and removed in onStop, so ACTION_STOP closes the pop-up only while
		// it is started, and each unregister matches the preceding register.
		this.registerReceiver(stopBroadcastreceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.unregisterReceiver(stopBroadcastreceiver);
	}

	/**
	 * Empties every container first so the reused views have no parent before setLandscape or setPortrait
	 * adds them again.
	 */
	private void setContent(Configuration newConfig) {
		if (down_layout != null)
			down_layout.removeAllViews();
		if (table_layout != null)
			table_layout.removeAllViews();
		if (list_layout != null)
			list_layout.removeAllViews();
		if (scrollView != null)
			scrollView.removeAllViews();
		if (sv != null)
			sv.removeAllViews();
		lNet.removeAllViews();
		// An orientation that is neither landscape nor portrait skips both builders and leaves
		// lNet empty.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLandscape();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortrait();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContent(newConfig);
	}
}
