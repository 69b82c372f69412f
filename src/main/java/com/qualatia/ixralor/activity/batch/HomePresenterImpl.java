/*
 * Launches and deletes home items and loads the installed list for the home view. An InstalledItem
 * always uses space 0, and a CloneItem uses its own spaceId with the package of its wrapped
 * installed item. Launch and delete errors are caught and printed, while loading errors are passed
 * to the view's showError.
 */
package com.qualatia.ixralor.activity.batch;

import android.app.Activity;

import com.qualatia.ixralor.activity.start.MagicStartActivity;
import com.qualatia.ixralor.home.data.AppInstaller;
import com.qualatia.ixralor.home.models.AppItem;
import com.qualatia.ixralor.home.models.CloneItem;
import com.qualatia.ixralor.home.models.InstalledItem;

import org.jdeferred.FailCallback;

public class HomePresenterImpl implements HomeContracts.HomePresenter {
    private HomeContracts.HomeView presenterView;
    private Activity activity;
    private AppInstaller installer;

    public HomePresenterImpl(HomeContracts.HomeView view) {
        presenterView = view;
        activity = presenterView.getActivity();
        installer = new AppInstaller(activity);
        // The presenter registers itself with its view right away, so the view has it before any
        // load starts.
        presenterView.setPresenter(this);
    }

    @Override
    public void launchItem(AppItem app) {
        try {
            long launchTime = System.currentTimeMillis();
            if (app instanceof InstalledItem) {
                InstalledItem item = (InstalledItem) app;
                item.isFirstOpen = false;
                MagicStartActivity.launch(activity, item.packageName, 0, launchTime);
            } else if (app instanceof CloneItem) {
                CloneItem item = (CloneItem) app;
                item.isFirstOpen = false;
                MagicStartActivity.launch(activity, item.installedItem.packageName, item.spaceId, launchTime);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void loadItems() {
        installer.loadInstalled()
                .done(presenterView::showItems)
                .fail((FailCallback<Throwable>) presenterView::showError);
    }

    @Override
    public void deleteItem(AppItem app) {
        try {
            // The view is told about the item before the uninstall starts.
            presenterView.showItem(app);
            if (app instanceof InstalledItem) {
                installer.uninstall(((InstalledItem) app).packageName, 0);
            } else {
                installer.uninstall(((CloneItem) app).installedItem.packageName, ((CloneItem) app).spaceId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void reload() {
        loadItems();
    }
}
