package com.syvaria.android.common.view;

import android.view.View;

/**
 * The top bar of a vault screen, as CommonActivity hands it to its subclasses.
 */
public interface TopBar {

    enum TopBarStyle {
        TOP_BAR_GONE_STYLE,
        TOP_BAR_TAB_STYLE,
        TOP_BAR_NOTMAL_STYLE,
        TOP_BAR_DROP_LIST_STYLE,
        TOP_BAR_SEARCH_NORMAL_STYLE,
        TOP_BAR_SEARCH_DROP_LIST_STYLE,
        TOP_BAR_BATCH_EDIT_STYLE,
        TOP_BAR_OK_CANCEL_BUTTON_STYLE,
        TOP_BAR_CUSTOM_STYLE
    }

    enum ColorStyle {
        TOP_BAR_APP_STYLE,
        TOP_BAR_BLUE_STYLE,
        TOP_BAR_YELLOW_STYLE,
        TOP_BAR_SETTING_STYLE
    }

    /** The screen's selection, as the batch edit style counts and changes it. */
    interface BatchSelectionListener {
        /**
         * selectAll and clearAll change the screen's selection; the bar reads the result back
         * through the two counts below.
         */
        void selectAll();

        void clearAll();

        int getSelectedCount();

        int getTotalCount();
    }

    /** which is 0 for the ok button, 1 for cancel. */
    interface OkCancelListener {
        void onButtonClicked(View v, int which);
    }

    void setStyle(TopBarStyle style);

    TopBarStyle getStyle();

    void setColorStyle(ColorStyle style);

    void setCustomView(View view);

    void setTitle(int resId);

    void setTitle(CharSequence title);

    void setUpVisible(boolean visible);

    int getHeight();

    void hide();

    void show();

    /**
     * The batch edit style takes its counts and its select-all action from this listener.
     */
    void setBatchListener(BatchSelectionListener listener);

    void setBatchExitListener(View.OnClickListener listener);

    void setSelectAllVisible(boolean visible);

    /**
     * Rereads the listener's counts into the titles.
     */
    void updateBatchTitles();
}
