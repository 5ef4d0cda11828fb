/*
 * Converts sizes between dp and pixels and scales layout values designed for a 720-pixel-wide
 * screen to the current display width, building LinearLayout parameters from the scaled values.
 */
package com.dradevo.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class LayoutUtil {

	public static int dip2px(int dip, Context context){
		int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
		
		return px;
	}
	
	public static int px2dip(int px, Context context){

		// Truncates toward zero: 75 px at density 2.0 gives 37 dp.
		int dip = (int)(px / context.getResources().getDisplayMetrics().density);
		return dip;
	}

	// Scales a value designed for a 720px-wide screen to the current display width
	public static int resolutionPos(int org, Context context){
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		int ww = display.getWidth();
		
		// On a 1080-pixel-wide display the ratio is 1.5, so 100 becomes 150; the cast drops any
		// fraction.
		float ratio = (float)ww / 720;
		int pos = (int)(org * ratio);
		
		return pos;
	}
	
	public static LinearLayout.LayoutParams getLP(Context context, int w, int h){
		int width 	= resolutionPos(w, context);
		int height 	= resolutionPos(h, context);
		
		LinearLayout.LayoutParams ret = new LinearLayout.LayoutParams(width, height);
		
		return ret;
	}
	
	public static LinearLayout.LayoutParams getLP(Context context, int w, int h, int marginTop, int marginLeft){
		int width 	= resolutionPos(w, context);
		int height 	= resolutionPos(h, context);
		int top 	= resolutionPos(marginTop, context);
		int left	= resolutionPos(marginLeft, context);
		
		LinearLayout.LayoutParams ret = new LinearLayout.LayoutParams(width, height);
		// Only the left and top margins are set; right and bottom stay 0.
		ret.setMargins(left, top, 0, 0);
		
		return ret;
	}	
}
