/*
 * A single entry in the bottom bar, showing an OptionItem's icon and title, with the colour set by
 * whether the item is enabled. bind fills the views, sets the cell width and stores the item as
 * the cell's tag. The click handlers read the item back from that tag, so a cell does nothing
 * until it has been bound. A tap opens files, images, videos or the preference screen, chosen by
 * the item's setting type. A dialog listener is also kept: list taps record a pending choice, and
 * the positive button commits it through the item.
 */
package com.qualatia.ixralor.activity.bottom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvaria.android.App;
import com.qualatia.ixralor.R;
import com.syvaria.android.model.file.FileExplorerPreferenceActivity;
import com.qualatia.ixralor.activity.bottom.options.OptionItem;

public class SettingCell extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{
	private ImageView icon;
	private TextView  title;
	private ImageView choice;
	private TextView summary;
	private int switchOffColor;
	private int switchOnColor;
	private AlertDialog.Builder dialogBuilder;
	private int pendingChoice;
	private int currentChoice;
	private Context context;

    /**
     * DialogInterface button constants are negative, so any non-negative list index reaches the
     * default branch. Neutral and negative buttons leave pendingChoice and currentChoice
     * unchanged.
     */
    final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The item comes from this cell's tag, set in bind, not from the dialog.
            Object tag = getTag();
            if (tag == null || !(tag instanceof  OptionItem)){
                return;
            }
            OptionItem item = (OptionItem) tag;
            if (item == null){
                return;
            }
            switch (i){
                case DialogInterface.BUTTON_NEUTRAL:
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // Confirming the choice already in effect makes no selectItem call and no
                    // refresh.
                    if (pendingChoice != currentChoice) {
                        currentChoice = pendingChoice;
                        item.selectItem(getContext(),pendingChoice);
                        refreshState(item,true);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                default:
                    //按的是某个item，先记下
                    pendingChoice = i;
                    break;
            }
        }
    };

	public SettingCell(Context context) {
		this(context,null);
	}
	
	public SettingCell(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public SettingCell(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// Both colours are resolved once here, and refreshState reuses them on every bind.
		switchOffColor = getResources().getColor(R.color.setting_switch_off_text_color);
		switchOnColor = getResources().getColor(R.color.setting_switch_on_text_color);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// bind and refreshState dereference these fields, so the inflated layout must contain all
		// four ids.
		icon = (ImageView)findViewById(R.id.setting_icon);
		title = (TextView) findViewById(R.id.setting_title);
		summary = (TextView) findViewById(R.id.setting_summary);
		choice = (ImageView) findViewById(R.id.setting_choice);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		// An unbound cell, or a tag of another type, makes the click do nothing.
		if (tag == null || !(tag instanceof OptionItem)){
			return;
		}
		OptionItem item = (OptionItem)tag;
		String type = item.settings.getSettingType();
		// A type that matches none of the four constants is ignored.
		if (type.equals(BottomBarLoader.TYPE_FILE)){
			App.getInstance().openFiles(context);
		}else if (type.equals(BottomBarLoader.TYPE_IMAGE)){
			App.getInstance().openImages(context);
		}else if (type.equals(BottomBarLoader.TYPE_VIDEO)){
			App.getInstance().openVideos(context);
		}else if (type.equals(BottomBarLoader.TYPE_SETTING)){
			FileExplorerPreferenceActivity.start(context);
		}
	}
	
	public void bind(OptionItem item,int width){
		title.setText(item.getTitle(getContext()));
		refreshState(item,false);
		// The cast holds because the adapter inflates the cell with the RecyclerView as its
		// parent, which gives it RecyclerView.LayoutParams.
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) getLayoutParams();
		lp.width = width;
		setLayoutParams(lp);
		// The tag is set last, and both click paths read the item from it.
		setTag(item);
	}

	/**
	 * An enabled item gets the on icon and on colour, and anything else gets the off pair. The
	 * summary and choice views are hidden in both cases.
	 */
	private void refreshState(OptionItem item,boolean anim){
		boolean enable = item.isEnabled();
        if (enable){
			icon.setImageResource(item.settings.getSwitchOnIcon());
			title.setTextColor(switchOnColor);
		}else{
			icon.setImageResource(item.settings.getSwitchOffIcon());
			title.setTextColor(switchOffColor);
		}
		summary.setVisibility(View.GONE);
		choice.setVisibility(View.GONE);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (dialogBuilder != null){
		}
	}
	

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

}
