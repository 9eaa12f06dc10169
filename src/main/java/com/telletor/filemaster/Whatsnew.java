/*
 * Shows a four-page introduction in a ViewPager, with page dots and a start button that opens the
 * home screen. Each page is inflated from its own layout, and its text gets its key phrase
 * highlighted in one key color through FileUtils.highlightMatch. The page-change listener receives
 * this activity. It can reach the dot views because their fields are package-visible.
 */
package com.telletor.filemaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletor.common.FileUtils;
import com.telletor.iFileApp.R;

import java.util.ArrayList;

public class Whatsnew extends Activity {
	/**
	 * The dots are package-visible so the page-change listener can switch them as pages change.
	 */
	ImageView pageDot1;
	ImageView pageDot2;
	ImageView pageDot3;
	ImageView pageDot4;
	private ViewPager pager;
	private Context context;
	private TextView whatsText1;
	private TextView whatsText2;
	private TextView whatsText3;
	private TextView whatsText4;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.whatsnew_viewpager);

		context = this;
		pager = (ViewPager) this.findViewById(R.id.whatsnew_viewpager);
		pager.setOnPageChangeListener(new WhatsnewPageChangeListener(this));
		pageDot1 = (ImageView) this.findViewById(R.id.page0);
		pageDot2 = (ImageView) this.findViewById(R.id.page1);
		pageDot3 = (ImageView) this.findViewById(R.id.page2);
		pageDot4 = (ImageView) this.findViewById(R.id.page3);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view1 = inflater.inflate(R.layout.whats1,	null);
		final View view2 = inflater.inflate(R.layout.whats2,	null);
		final View view3 = inflater.inflate(R.layout.whats3,	null);
		final View view4 = inflater.inflate(R.layout.whats4,	null);
		whatsText1 = (TextView) view1.findViewById(R.id.txt_whats1);
		whatsText2 = (TextView) view2.findViewById(R.id.txt_whats2);
		whatsText3 = (TextView) view3.findViewById(R.id.txt_whats3);
		whatsText4 = (TextView) view4.findViewById(R.id.txt_whats4);
		// Each call gets the page's full text, the phrase to highlight and the key color from
		// resources.
		whatsText1.setText(FileUtils.highlightMatch(this.getString(R.string.txt_whats1), this.getString(R.string.txt_whats1_key), getResources().getColor(
				R.color.whats_textkey_color)));
		whatsText2.setText(FileUtils.highlightMatch(this.getString(R.string.txt_whats2), this.getString(R.string.txt_whats2_key), getResources().getColor(
				R.color.whats_textkey_color)));
		whatsText3.setText(FileUtils.highlightMatch(this.getString(R.string.txt_whats3), this.getString(R.string.txt_whats3_key), getResources().getColor(
				R.color.whats_textkey_color)));
		whatsText4.setText(FileUtils.highlightMatch(this.getString(R.string.txt_whats4), this.getString(R.string.txt_whats4_key), getResources().getColor(
				R.color.whats_textkey_color)));
		// The pager shows the views in the order they are added to this list.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view4);
		views.add(view3);
		final WhatsnewPagerAdapter adapter = new WhatsnewPagerAdapter(this, views);
		pager.setAdapter(adapter);

	}

	/**
	 * Starts the home screen and finishes this one, so back does not return to the introduction.
	 */
	public void startbutton(View obj) {
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}
}
