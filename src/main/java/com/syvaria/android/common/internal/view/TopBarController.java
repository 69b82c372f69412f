/*
 * Builds and drives a top bar inside a host container. The constructor inflates a framework layout
 * and finds its content panel. setStyle then empties that panel and inflates the layout for one
 * TopBarStyle, wiring its buttons either to the activity's back action or to listeners held in
 * fields. Calls such as setTitle, setBatchListener and setCustomView depend on the current style,
 * so setStyle must come first, and several of them throw IllegalStateException otherwise. Each
 * setStyle call runs reset, which drops the title, subtitle, title view and listeners, so these
 * must be set again after a style change.
 */
package com.syvaria.android.common.internal.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.TextViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.syvaria.android.common.view.TopBar;
import com.syvaria.android.common.widget.popupmenu.PopupMenuUtils;
import com.ixralor.syvaria.R;

import java.util.ArrayList;
import java.util.List;

public class TopBarController implements TopBar {

    private Activity activity;
    private ViewGroup container;
    /**
     * Starting at the gone style makes setTitle and setSubtitle throw until setStyle picks another
     * style.
     */
    private TopBarStyle style = TopBarStyle.TOP_BAR_GONE_STYLE;

    private ViewGroup contentPanel;
    private LayoutInflater inflater;

    private TextView batchSelectAllView;

    private CharSequence title;
    private CharSequence subtitle;
    /**
     * actionMenuVisible becomes true only for the normal and drop-list styles, the only styles
     * that look up the two menu buttons that refreshActionButtons writes to.
     */
    private boolean upVisible, closeVisible, actionMenuVisible;
    // nonstandard actionbar height. if has tab, the value is larger than
    // standard
    private int cachedHeight;

    // title view of the normal, batch edit and ok/cancel styles
    private View titleView;
    private View panelView;
    private boolean hasTab;
    private ImageButton closeView;
    private ImageView upView;
    /**
     * The up arrow and the close button both act like the back key of the activity.
     */
    private OnClickListener upClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            activity.onBackPressed();
        }
    };
    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            activity.onBackPressed();
        }
    };
    private MenuBuilder menuBuilder;
    /**
     * These are parallel arrays: the item in slot i of menuItems is shown on menuButtons[i], and a
     * null slot hides that button.
     */
    private ImageButton[] menuButtons = new ImageButton[2];
    private MenuItemImpl[] menuItems = new MenuItemImpl[2];

    // search style
    private AutoCompleteTextView searchEdit;
    private ImageButton searchUpView;
    private FrameLayout searchDropView;

    // TOP_BAR_BATCH_EDIT_STYLE
    private TopBar.BatchSelectionListener batchListener;
    private OnClickListener batchExitListener;

    // TOP_BAR_OK_CANCEL
    private OkCancelListener okCancelListener;

    // TOP_BAR_CUSTOM_STYLE
    private View customView;

    /**
     * The container receives the framework layout, and every style is later built inside the
     * content panel found in it. The bar starts in the gone style with no content.
     */
    public TopBarController(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        upVisible = true;
        closeVisible = false;
        actionMenuVisible = false;
        cachedHeight = 0;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.topbar_framework, container);
        contentPanel = (ViewGroup) container.findViewById(R.id.topbar_content_panel);
        // Menu items are added to this builder elsewhere, and refreshActionButtons reads them back
        // through PopupMenuUtils.
        menuBuilder = new MenuBuilder(this.activity);
    }

    /**
     * Does nothing unless the current style shows a menu, which also guarantees that menuButtons
     * were looked up for the current layout. Menu items that require an action button fill the two
     * slots in menu order, and each filled slot shows its item's icon on the matching button.
     */
    public void refreshActionButtons() {
        if (!actionMenuVisible)
            return;

        // Stale items from an earlier refresh would otherwise keep their slot and block the null
        // check below.
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = null;
        }

        List<MenuItemImpl> buttonItems = new ArrayList<MenuItemImpl>(PopupMenuUtils.getItems(menuBuilder));
        // When more than two items exist, only one button slot is used. For example, three items
        // that all require a button give one filled slot, while two such items give two filled
        // slots.
        final int maxActionButtons = buttonItems.size() > 2 ? 1 : 2;
        int itemSize = buttonItems.size();
        for (int i = 0, index = 0; i < itemSize; i++) {
            final MenuItemImpl item = buttonItems.get(i);
            if (item.requiresActionButton() && menuItems[index] == null) {
                menuItems[index] = buttonItems.get(i);
                // Removing the item shifts later items down by one, so i and itemSize are
                // decremented to visit the next item at the same index without reading past the
                // shrunken list.
                buttonItems.remove(i);
                i--;
                itemSize--;
                index++;
                if (index >= maxActionButtons) {
                    break;
                }
            }
        }

        for (int i = 0; i < menuItems.length; i++) {
            MenuItemImpl item = menuItems[i];
            if (item != null) {
                menuButtons[i].setImageDrawable(item.getIcon());
                menuButtons[i].setVisibility(View.VISIBLE);
                menuButtons[i].setOnClickListener(new MenuItemClickListener(item));
                // The button is registered as the item's action view, and a click is routed back
                // through MenuItemClickListener.
                item.setActionView(menuButtons[i]);
            } else
                menuButtons[i].setVisibility(View.GONE);
        }
    }

    /**
     * Forwards a button click to the menu item's own invoke, so the item's regular click handling
     * runs.
     */
    class MenuItemClickListener implements OnClickListener {
        private MenuItemImpl menuItem;

        public MenuItemClickListener(MenuItemImpl item) {
            menuItem = item;
        }

        @Override
        public void onClick(View v) {
            menuItem.invoke();
        }
    }

    /**
     * Replaces the whole bar content with the layout of the new style. The style field is written
     * before reset so that later calls see the new style.
     */
    @Override
    public void setStyle(TopBarStyle newStyle) {
        style = newStyle;
        // reset must run before any inflation, because it empties the content panel and the old
        // style's views would otherwise stay under the new ones.
        reset();
        Resources res = activity.getResources();
        // The width reserved for paddings and four menu buttons. For example, paddings of 16 and
        // 16 with a menu width of 96 give 416, so on a 1080-pixel screen maxSize is 664. Only the
        // ok/cancel branch uses it.
        int btnSize = res.getDimensionPixelSize(R.dimen.topbar_title_panel_padding_left)
                + res.getDimensionPixelSize(R.dimen.topbar_title_panel_padding_right)
                + res.getDimensionPixelSize(R.dimen.topbar_menu_width) * 4;
        int maxSize = activity.getResources().getDisplayMetrics().widthPixels - btnSize;
        switch (style) {
            case TOP_BAR_GONE_STYLE:
                actionMenuVisible = false;
                break;
            case TOP_BAR_TAB_STYLE:
                // The tab style drops both the background and the padding that reset applied,
                // leaving the panel bare.
                contentPanel.setBackground(null);
                contentPanel.setPadding(0, 0, 0, 0);
                actionMenuVisible = false;
                break;
            case TOP_BAR_NOTMAL_STYLE:
            case TOP_BAR_DROP_LIST_STYLE:
                inflater.inflate(R.layout.topbar_content_has_menu, contentPanel);
                ViewGroup titlePanel = (ViewGroup) contentPanel.findViewById(R.id.topbar_title_panel);
                // Only the normal style adds a title view here. The drop-list style leaves
                // titleView null after reset, so setTitle and setSubtitle have nothing to update
                // in that style.
                switch (style) {
                    case TOP_BAR_NOTMAL_STYLE:
                        titleView = inflater.inflate(R.layout.topbar_title_normal, null);
                        titlePanel.addView(titleView);
                        final TextView titleText = (TextView) titleView.findViewById(R.id.topbar_title);
                        final TextView subTitleText = (TextView) titleView.findViewById(R.id.topbar_subtitle);
                        if (title != null)
                            titleText.setText(title);
                        if (subtitle != null) {
                            subTitleText.setText(subtitle);
                            subTitleText.setVisibility(View.VISIBLE);
                        } else {
                            subTitleText.setVisibility(View.GONE);
                        }
                        break;
                }
                upView = (ImageView) contentPanel.findViewById(R.id.topbar_up_view);
                closeView = (ImageButton) contentPanel.findViewById(R.id.topbar_close_view);
                // Applies the visibility flags stored by the setters, so up and close keep their
                // last requested state across style changes.
                upView.setVisibility(upVisible ? View.VISIBLE : View.GONE);
                closeView.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
                upView.setOnClickListener(upClickListener);
                closeView.setOnClickListener(closeClickListener);
                menuButtons[0] = (ImageButton) contentPanel.findViewById(R.id.topbar_menu_first);
                menuButtons[1] = (ImageButton) contentPanel.findViewById(R.id.topbar_menu_second);
                actionMenuVisible = true;
                break;
            case TOP_BAR_SEARCH_NORMAL_STYLE:
            case TOP_BAR_SEARCH_DROP_LIST_STYLE:
                inflater.inflate(R.layout.topbar_title_search_normal, contentPanel);
                searchEdit = (AutoCompleteTextView) contentPanel.findViewById(R.id.topbar_search_edit);
                final ImageButton clearButton = (ImageButton)
                        contentPanel.findViewById(R.id.topbar_search_clear_btn);
                searchUpView = (ImageButton) contentPanel.findViewById(R.id.topbar_search_up_view);
                searchDropView = (FrameLayout) contentPanel.findViewById(R.id.topbar_search_dropview);
                searchEdit.setBackground(null);
                searchEdit.setHintTextColor(0x4Dffffff);
                // Shows the clear button only while the search text is non-empty, hiding it again
                // when the text becomes empty.
                searchEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                        if (TextUtils.isEmpty(cs))
                            clearButton.setVisibility(View.GONE);
                        else
                            clearButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }
                });
                searchUpView.setOnClickListener(upClickListener);
                clearButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Clearing the text fires the watcher above, which hides the clear button.
                        searchEdit.getText().clear();
                        searchEdit.invalidate();
                    }
                });
                switch (style) {
                    case TOP_BAR_SEARCH_NORMAL_STYLE:
                        break;
                    case TOP_BAR_SEARCH_DROP_LIST_STYLE:
                        break;
                }
                break;
            // Builds the batch-edit bar: the selection count is shown as the title, the two exit
            // views forward to batchExitListener, and one button toggles select all.
            case TOP_BAR_BATCH_EDIT_STYLE:
                inflater.inflate(R.layout.topbar_content_batch_edit, contentPanel);
                titlePanel = (ViewGroup) contentPanel.findViewById(R.id.topbar_title_panel);
                titleView = inflater.inflate(R.layout.topbar_title_normal, null);
                titlePanel.addView(titleView);
                final TextView titleTextView = (TextView) titleView.findViewById(R.id.topbar_title);
                final TextView subTitleTextView = (TextView) titleView.findViewById(R.id.topbar_subtitle);
                if (title != null)
                    titleTextView.setText(title);
                if (subtitle != null) {
                    subTitleTextView.setText(subtitle);
                    subTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    subTitleTextView.setVisibility(View.GONE);
                }
                final ImageView iconExit = (ImageView) contentPanel.findViewById(R.id.topbar_batch_exit);
                final TextView textExit = (TextView) contentPanel.findViewById(R.id.topbar_batch_text_exit);
                iconExit.setFocusable(true);
                iconExit.setClickable(true);
                iconExit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // batchExitListener is read at click time, so a listener set after
                        // setStyle still takes effect.
                        if (batchExitListener != null)
                            batchExitListener.onClick(v);
                    }
                });
                textExit.setFocusable(true);
                textExit.setClickable(true);
                textExit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (batchExitListener != null)
                            batchExitListener.onClick(v);
                    }
                });
                batchSelectAllView = (TextView) contentPanel.findViewById(R.id.topbar_batch_op);
                batchSelectAllView.setFocusable(true);
                batchSelectAllView.setClickable(true);
                batchSelectAllView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If some items are unselected it selects all of them; if all are already
                        // selected it clears them. Without a listener the click does nothing.
                        if (batchListener != null) {
                            if (batchListener.getSelectedCount() != batchListener.getTotalCount())
                                batchListener.selectAll();
                            else
                                batchListener.clearAll();
                        }
                    }
                });
                batchSelectAllView.setText(activity.getResources().getString(R.string.select_all));
                actionMenuVisible = false;
                break;
            case TOP_BAR_OK_CANCEL_BUTTON_STYLE:
                inflater.inflate(R.layout.topbar_content_ok_cancel, contentPanel);
                titlePanel = (ViewGroup) contentPanel.findViewById(R.id.topbar_title_panel);
                titleView = inflater.inflate(R.layout.topbar_title_normal, null);
                titlePanel.addView(titleView);
                TextView titleText = (TextView) titleView.findViewById(R.id.topbar_title);
                TextView subTitleText = (TextView) titleView.findViewById(R.id.topbar_subtitle);
                // The width limit keeps long titles from running under the ok and cancel buttons.
                titleText.setMaxWidth(maxSize);
                subTitleText.setMaxWidth(maxSize);
                if (title != null)
                    titleText.setText(title);
                if (subtitle != null) {
                    subTitleText.setText(subtitle);
                    subTitleText.setVisibility(View.VISIBLE);
                } else {
                    subTitleText.setVisibility(View.GONE);
                }
                ImageButton btnOk = (ImageButton) contentPanel.findViewById(R.id.topbar_ok);
                btnOk.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (okCancelListener != null) {
                            // The ok button reports index 0 and the cancel button reports index 1
                            // to the same listener.
                            okCancelListener.onButtonClicked(v, 0);
                        }
                    }
                });
                ImageButton btnCancel = (ImageButton) contentPanel.findViewById(R.id.topbar_cancel);
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (okCancelListener != null) {
                            okCancelListener.onButtonClicked(v, 1);
                        }
                    }
                });
                actionMenuVisible = false;
                break;
            // The panel stays empty until setCustomView fills it.
            case TOP_BAR_CUSTOM_STYLE:
                actionMenuVisible = false;
                break;
            default:
                throw new IllegalArgumentException("[ACME] unknow style");
        }
    }

    @Override
    public TopBarStyle getStyle() {
        return style;
    }

    /**
     * Recolours the current content panel. Any later setStyle call resets the background to the
     * app colour, so the colour style must be applied again after a style change.
     */
    @Override
    public void setColorStyle(ColorStyle newStyle) {
        if (contentPanel == null || activity == null)
            return;

        switch (newStyle) {
            case TOP_BAR_APP_STYLE:
                contentPanel.setBackgroundColor(activity.getResources().getColor(R.color.ps_title_background_lite));
                break;
            case TOP_BAR_BLUE_STYLE:
                contentPanel.setBackground(activity.getResources().getDrawable(R.drawable.common_actionbar_background_blue));
                break;
            case TOP_BAR_YELLOW_STYLE:
                contentPanel.setBackground(activity.getResources().getDrawable(R.drawable.common_actionbar_background_yellow));
                break;
            case TOP_BAR_SETTING_STYLE:
                contentPanel.setBackground(activity.getResources().getDrawable(R.drawable.setting_background));
                // The setting style needs a style that created a title view, because titleView is
                // dereferenced without a null check. The up icon is changed only if an up view
                // exists.
                setUpIcon(activity.getResources().getDrawable(R.drawable.setting_back_button));
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Converts 20 density-independent units to pixels for the top padding. For
                // example, a density of 2.0 gives 40 pixels.
                setContentPadding((int) (metrics.density * 20));
                TextViewCompat.setTextAppearance((TextView) titleView.findViewById(R.id.topbar_title),
                        R.style.settingsTopbarStyle);
                break;
        }
    }

    /**
     * Allowed only in the custom style. It replaces whatever the panel holds with the given view.
     */
    @Override
    public void setCustomView(View view) {
        if (style != TopBarStyle.TOP_BAR_CUSTOM_STYLE)
            throw new IllegalStateException("[ACME] set TOP_BAR_CUSTOM_STYLE first");
        customView = view;
        contentPanel.removeAllViews();
        contentPanel.addView(customView);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(activity.getResources().getString(resId));
    }

    /**
     * Stores the text and pushes it to the title view for the three styles that create one. The
     * search and tab styles only store it.
     */
    @Override
    public void setTitle(CharSequence t) {
        if (style == TopBarStyle.TOP_BAR_GONE_STYLE)
            throw new IllegalStateException("[ACME] setTopBarStyle first");
        title = t;
        if (panelView != null) {
            switch (style) {
            }
        }
        if (titleView != null) {
            switch (style) {
                case TOP_BAR_NOTMAL_STYLE:
                case TOP_BAR_BATCH_EDIT_STYLE:
                case TOP_BAR_OK_CANCEL_BUTTON_STYLE:
                    ((TextView) titleView.findViewById(R.id.topbar_title)).setText(title);
                    break;
            }
        }
    }

    /**
     * Follows the same style rules as setTitle. A null subtitle hides the subtitle line instead of
     * showing empty text.
     */
    public void setSubtitle(CharSequence t) {
        if (style == TopBarStyle.TOP_BAR_GONE_STYLE)
            throw new IllegalStateException("[ACME] setTopBarStyle first");
        subtitle = t;
        if (titleView != null) {
            switch (style) {
                case TOP_BAR_NOTMAL_STYLE:
                case TOP_BAR_BATCH_EDIT_STYLE:
                case TOP_BAR_OK_CANCEL_BUTTON_STYLE:
                    TextView s = (TextView) titleView.findViewById(R.id.topbar_subtitle);
                    if (subtitle != null) {
                        s.setText(subtitle);
                        s.setVisibility(View.VISIBLE);
                    } else
                        s.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The flag is updated only when an up view exists, so a call made in a style without one is
     * not remembered for later styles.
     */
    @Override
    public void setUpVisible(boolean v) {
        if (upView != null) {
            upVisible = v;
            upView.setVisibility(v ? View.VISIBLE : View.GONE);
        }
    }

    public void setUpIcon(Drawable icon) {
        if (upView != null) {
            upView.setImageDrawable(icon);
        }
    }

    /**
     * Computed once and cached until reset sets it back to 0. Without tabs the height is the bar
     * height plus the status bar height; with tabs the mini tab height is added as well.
     */
    @Override
    public int getHeight() {
        if (cachedHeight == 0) {
            if (hasTab) {
                cachedHeight = activity.getResources().getDimensionPixelSize(R.dimen.topbar_notab_height);
                cachedHeight += activity.getResources().getDimensionPixelSize(R.dimen.topbar_mini_tab_height);
                cachedHeight += activity.getResources().getDimensionPixelSize(R.dimen.common_statusbar_height);
            } else {
                cachedHeight = activity.getResources().getDimensionPixelSize(R.dimen.topbar_notab_height);
                cachedHeight += activity.getResources().getDimensionPixelSize(R.dimen.common_statusbar_height);
            }
        }
        return cachedHeight;
    }

    /**
     * Hiding and showing act on the whole host container, not only on the content panel.
     */
    @Override
    public void hide() {
        container.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Requires the batch-edit style, then refreshes the counts at once from the new listener.
     */
    @Override
    public void setBatchListener(BatchSelectionListener listener) {
        if (style != TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE)
            throw new IllegalStateException("[ACME] set TOP_BAR_BATCH_EDIT_STYLE first");
        batchListener = listener;
        updateBatchTitles();
    }

    @Override
    public void setBatchExitListener(OnClickListener listener) {
        if (style != TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE)
            throw new IllegalStateException("[ACME] set TOP_BAR_BATCH_EDIT_STYLE first");
        batchExitListener = listener;
    }

    /**
     * INVISIBLE keeps the select-all button's space in the layout, so the other views do not
     * shift.
     */
    @Override
    public void setSelectAllVisible(boolean visible) {
        if (style != TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE)
            throw new IllegalStateException("[ACME] set TOP_BAR_BATCH_EDIT_STYLE first");
        if (batchSelectAllView != null)
            if (visible)
                batchSelectAllView.setVisibility(View.VISIBLE);
            else
                batchSelectAllView.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds the batch title and subtitle from the listener's counts and is silent in other
     * styles. For example, with 3 of 5 selected the title is "3" followed by the selected text,
     * the subtitle is the total text, "5" and the plural word, and the button reads select all. A
     * total of 1 uses the singular word, and no listener counts as 0 of 0.
     */
    @Override
    public void updateBatchTitles() {
        if (style != TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE)
            return;
        String selected = activity.getResources().getString(R.string.list_action_mode_selected);
        String total = activity.getResources().getString(R.string.list_action_mode_total);
        String item = activity.getResources().getString(R.string.list_action_mode_item);
        String items = activity.getResources().getString(R.string.list_action_mode_items);
        int sel = 0;
        if (batchListener != null)
            sel = batchListener.getSelectedCount();
        setTitle(sel + selected);
        int all = 0;
        if (batchListener != null)
            all = batchListener.getTotalCount();
        String subtitleString = total + all;
        if (all > 1)
            subtitleString += items;
        else
            subtitleString += item;
        setSubtitle(subtitleString);
        final TextView batchTextView = (TextView) contentPanel.findViewById(R.id.topbar_batch_op);
        final ImageView iconExit = (ImageView) contentPanel.findViewById(R.id.topbar_batch_exit);
        final TextView textExit = (TextView) contentPanel.findViewById(R.id.topbar_batch_text_exit);
        // With nothing to select, only the exit icon is shown and the select-all button is
        // removed. Otherwise the text exit replaces the icon.
        if (all == 0) {
            batchTextView.setVisibility(View.GONE);
            iconExit.setVisibility(View.VISIBLE);
            textExit.setVisibility(View.GONE);
        } else {
            batchTextView.setVisibility(View.VISIBLE);
            iconExit.setVisibility(View.GONE);
            textExit.setVisibility(View.VISIBLE);
            if (all != sel)
                batchTextView.setText(activity.getResources().getString(R.string.select_all));
            else
                batchTextView.setText(activity.getResources().getString(R.string.topbar_clean_all));
        }
    }

    /**
     * Returns the bar to a blank state before a style is built. Because the listeners are nulled
     * here, callbacks must be registered after setStyle, not before.
     */
    private void reset() {
        contentPanel.removeAllViews();
        contentPanel.setBackgroundColor(activity.getResources().getColor(R.color.ps_title_background_lite));
        actionMenuVisible = false;
        hasTab = false;
        cachedHeight = 0;
        title = null;
        subtitle = null;
        titleView = null;
        batchListener = null;
        batchExitListener = null;
        okCancelListener = null;
    }

    /**
     * Only the top padding is set, and the other sides become 0, which overrides any padding the
     * style's layout gave the panel.
     */
    public void setContentPadding(int top) {
        contentPanel.setPadding(0, top, 0, 0);
    }
}
