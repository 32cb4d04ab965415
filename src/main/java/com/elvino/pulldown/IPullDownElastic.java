/*
 * Contract for an elastic pull-down header: implementers supply its layout and height, run or
 * clear animations, show the arrow, progress bar and last-update text, and switch among the state
 * codes below.
 */
package com.elvino.pulldown;

import android.view.View;
import android.view.animation.Animation;

public interface IPullDownElastic {
	/**
	 * State codes are distinct ints 0 to 3, and as interface fields they are implicitly public
	 * static final.
	 */
	int DONE = 3;
	int PULL_To_REFRESH = 1;
	int REFRESHING = 2;
	int RELEASE_To_REFRESH = 0;

	public abstract View getElasticLayout();

	public abstract int getElasticHeight();

	public abstract void clearAnimation();

	public abstract void startAnimation(Animation animation);

	public abstract void setLastUpdateText(String str);

	public abstract void showArrow(int arrow);

	public abstract void showProgressBar(int show);

	public abstract void showLastUpdate(int show);

	public abstract void changeElasticState(int state, boolean isBack);

	public void setTips(String str);
}
