/*
 * Serves a fixed, caller-built list of fragments as ViewPager pages. Page count and page order
 * come straight from that list, which the adapter keeps by reference.
 */
package com.elvino.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 一组 Fragment 作为 ViewPager 的页.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		fragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the ready-made fragment at that index. FragmentPagerAdapter calls this only when
		// the fragment for the position is not already in the fragment manager.
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
