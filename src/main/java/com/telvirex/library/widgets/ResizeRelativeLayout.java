/*
 * RelativeLayout that passes each size change, with its new and old width and height, to one
 * registered listener.
 */
package com.telvirex.library.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout
{

	// 回调接口
	public interface OnResizeListener
	{
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private static int        count     = 0;
	private OnResizeListener  mListener;

	/**
	 * Only one listener is kept; a later call replaces it, and null stops the callbacks.
	 */
	public void setOnResizeListener(OnResizeListener l)
	{
		mListener = l;
	}

	public ResizeRelativeLayout(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener runs after the superclass handling; on the first sizing the old width and
		// height are 0.
		if (mListener != null)
		{
			mListener.OnResize(w, h, oldw, oldh);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
