/*
 * A ViewPager that adds only the constructor used when it is inflated from XML.
 */
package com.elvino.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 档案页的 ViewPager.
 */
public class MyViewPager extends ViewPager {
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
