/*
 * SurfaceView that measures to whatever size the parent's spec offers instead of any preferred
 * content size.
 */
package com.dordalix.hbsdrone.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FullScreenVideoView extends SurfaceView {
	
	public FullScreenVideoView(Context context, AttributeSet attrs) {
       super(context, attrs);
     }

     public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
     }

     @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // getDefaultSize with 0 gives 0 for UNSPECIFIED and the spec's size for AT_MOST or EXACTLY, so
    // match_parent fills the parent.
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
     }
}
