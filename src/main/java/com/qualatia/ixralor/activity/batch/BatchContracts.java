/*
 * Declares the contract between the batch-clone screen and its presenter. The view shows the app
 * list and each finished item and is told when each task ends; the presenter adds one app per
 * addApp call.
 */
package com.qualatia.ixralor.activity.batch;

import com.qualatia.ixralor.base.BasePresenter;
import com.qualatia.ixralor.base.BaseView;
import com.qualatia.ixralor.home.models.AppEntry;
import com.qualatia.ixralor.home.models.AppInfoLite;
import com.qualatia.ixralor.home.models.AppItem;

import java.util.List;

public class BatchContracts {

    public interface CloneView extends BaseView<ClonePresenter> {
        void showLoading();

        void showItems(List<AppEntry> appList);

        void showItem(AppItem item);

        /**
         * Called once per addApp task, whether it succeeded or failed, so a caller can count tasks
         * down.
         */
        void onBatchDone();
    }

    public interface ClonePresenter extends BasePresenter {
        void addApp(AppInfoLite app);
    }

}
