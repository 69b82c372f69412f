/*
 * Lets a ViewPager decide whether to intercept touches, but catches two exceptions the base class
 * can throw there. IllegalArgumentException and ArrayIndexOutOfBoundsException are logged as
 * warnings. In that case the method returns false, so the event passes on to the child views.
 */
package com.syvaria.android.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syvaria.android.Logger;

public class PhotoShowViewPager extends ViewPager {

    public PhotoShowViewPager(Context context) {
        super(context);
    }

    public PhotoShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Logger.warn("PhotoShowViewPager", e.getMessage());
		} catch (ArrayIndexOutOfBoundsException e) {
			Logger.warn("PhotoShowViewPager", e.getMessage());
		}
        return false;
    }
}
