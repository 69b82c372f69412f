/*
 * Views receive their presenter through setPresenter and expose their hosting activity.
 */
package com.qualatia.ixralor.base;

import android.app.Activity;

public interface BaseView<T> {
    void setPresenter(T presenter);

    Activity getActivity();
}
