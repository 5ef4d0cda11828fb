/*
 * Picture view used by PicFragment; it only passes each constructor's arguments to ImageView and
 * adds no behaviour of its own.
 */
package com.dradevo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture view of PicFragment.
 */
public class ImgViewTouch extends ImageView {

	public ImgViewTouch(Context context) {
		super(context);
	}

	public ImgViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
