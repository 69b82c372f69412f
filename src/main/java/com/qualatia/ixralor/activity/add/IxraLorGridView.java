package com.qualatia.ixralor.activity.add;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qualatia.ixralor.activity.main.IntegrateFolderGridView;

/**
 * Grid that can show an icon supplied by its listener as an extra cell.
 */
public class IxraLorGridView extends IntegrateFolderGridView {

    private ChooseViewProvider chooseViewProvider;

    public IxraLorGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChooseViewProvider(ChooseViewProvider provider) {
        chooseViewProvider = provider;
    }

    /**
     * setChooseViewProvider must be called before this runs, or it throws NullPointerException. The
     * view is removed both from the layout and from the topViews list.
     */
    public void removeChooseView() {
        View view = chooseViewProvider.getChooseView();
        removeView(view);
        topViews.remove(view);
    }

    public interface ChooseViewProvider {
        View getChooseView();
    }
}
