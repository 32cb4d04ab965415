/*
 * A LinearLayout whose attribute-set constructor inflates the lineview layout into itself; the
 * other two constructors only store the context and leave the layout empty.
 */
package com.elvino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elvino.family.jin.R;

public class LineView extends LinearLayout {
  private Context mContext;
	
  public LineView(Context context) {
  	super(context);
  	setView();
  	this.mContext = context;
  }
	
  public LineView(Context context, AttributeSet attrs, int defStyle) {
  	super(context, attrs, defStyle);
  	setView();
  	this.mContext = context;
  }
	  
  private void setView(){

  }

  public LineView(Context context, AttributeSet attrs) {
  	super(context, attrs);
  	setView();
  	mContext = context;
	  // Reads mContext, so it must be assigned on the line above; inflating with this as root adds
	  // the layout's views as children.
	  Object service = this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  LayoutInflater layoutInflater = (LayoutInflater) service;
	  layoutInflater.inflate(R.layout.lineview, this);
  }
}
