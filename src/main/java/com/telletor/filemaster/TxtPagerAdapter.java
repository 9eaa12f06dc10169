/*
 * Supplies ViewPager pages for TxtActivity by rendering each page index into a screen-sized bitmap
 * through pageView.drawPage, then showing it in an inflated txt_cell DrawView. Bitmaps are kept in
 * a map keyed by position, so destroyItem can recycle the one created for that page. getCount
 * follows activity.pageCount, which PageUpdateListener updates before it notifies the adapter of
 * the change.
 */
package com.telletor.filemaster;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.telletor.customview.DrawView;
import com.telletor.iFileApp.R;

import java.util.HashMap;
import java.util.Map;

final class TxtPagerAdapter extends PagerAdapter
{

	TxtPagerAdapter(TxtActivity txtactivity)
	{
		bitmaps = new HashMap();
		activity = txtactivity;
	}

	@Override
	public final void destroyItem(View view, int i, Object obj)
	{
		View view1 = (View)obj;
		((ViewPager)view).removeView(view1);
		((Bitmap)bitmaps.get(Integer.valueOf(i))).recycle();
		bitmaps.remove(Integer.valueOf(i));
	}

	@Override
	public final void finishUpdate(View view)
	{
	}

	@Override
	public final int getCount()
	{
		return activity.pageCount;
	}

	@Override
	@SuppressLint("WrongCall")
	public final Object instantiateItem(View view, int i)
	{
		View view1 = LayoutInflater.from(activity).inflate(R.layout.txt_cell, null);
		DrawView drawview = (DrawView)view1.findViewById(R.id.content_txt);
		// ARGB_8888 takes four bytes per pixel, so a 720x1280 page holds about 3.7 MB until
		// destroyItem recycles it.
		Bitmap bitmap = Bitmap.createBitmap(activity.screenWidth, activity.screenHeight, android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.setBitmap(bitmap);
		activity.pageView.drawPage(canvas, i);
		drawview.setBitmap(bitmap);
		bitmaps.put(Integer.valueOf(i), bitmap);
		((ViewPager)view).addView(view1);
		return view1;
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj)
	{
		// Each page's key is the inflated cell view itself, so an identity comparison matches a
		// view to its key.
		return view == obj;
	}

	@Override
	public final void restoreState(Parcelable parcelable, ClassLoader classloader)
	{
	}

	@Override
	public final Parcelable saveState()
	{
		return null;
	}

	@Override
	public final void startUpdate(View view)
	{
	}

	final TxtActivity activity;
	Map bitmaps;
}
