/*
 * Loads the app list for the batch screen and runs one background clone task for each app passed
 * to addApp. Each task goes through three steps on TaskRunner: prepareClone installs the app or
 * clones it into a free space, loadItem looks up its home item, and finishClone shows the item in
 * a loading state and calls onBatchDone. A per-task InstallState carries results between these
 * steps. A second background task then waits at least 1.5 seconds, stops the app when needed, and
 * clears the loading flag.
 */
package com.qualatia.ixralor.activity.batch;

import android.app.Activity;

import com.magic.box.client.core.AppManagerClient;
import com.magic.box.os.SpaceManager;
import com.magic.box.parcel.InstalledAppInfo;
import com.qualatia.ixralor.activity.util.PackageUtils;
import com.qualatia.ixralor.base.TaskRunner;
import com.qualatia.ixralor.home.data.AppInstaller;
import com.qualatia.ixralor.home.data.AppListLoader;
import com.qualatia.ixralor.home.data.HomeRepository;
import com.qualatia.ixralor.home.models.AppInfoLite;
import com.qualatia.ixralor.home.models.AppItem;
import com.qualatia.ixralor.home.models.CloneItem;
import com.qualatia.ixralor.home.models.InstalledItem;

import java.io.File;
import java.io.IOException;

import org.jdeferred.FailCallback;
import org.jdeferred.DoneCallback;

public class ClonePresenterImpl implements BatchContracts.ClonePresenter {

    private Activity activity;
    private BatchContracts.CloneView batchView;
    private AppListLoader listLoader;
    private AppInstaller installer;
    private File apkFile;

    public ClonePresenterImpl(Activity activity, BatchContracts.CloneView batchView, File apkFile) {
        this.activity = activity;
        this.batchView = batchView;
        listLoader = new AppInstaller(activity);
        installer = new AppInstaller(activity);
        // The view gets the presenter as soon as it is built; start() sets it again.
        this.batchView.setPresenter(this);
        this.apkFile = apkFile;
    }

    // Results shared between the steps of one clone task
    private static class InstallState {
        private boolean installed;
        private int spaceIndex;
        private InstalledItem item;
    }

    @Override
    public void addApp(AppInfoLite app) {
        // Each call gets its own state object, so tasks running at the same time do not share
        // results.
        InstallState state = new InstallState();
        TaskRunner.getInstance()
                .execute(() -> {
                    prepareClone(app, state);
                })
                .then((DoneCallback<Void>) v -> loadItem(state, app, v))
                .done(v -> finishClone(state, app, v))
                .fail((FailCallback<Throwable>) e -> onError(e));
    }

    private void prepareClone(AppInfoLite app, InstallState state) {
        InstalledAppInfo appInfo = AppManagerClient.getInstance().getInstalledAppInfo(app.packageName, 0);
        // A non-null InstalledAppInfo means the package is already installed here, so it is cloned
        // into another space instead of installed again.
        state.installed = appInfo != null;

        if (state.installed) {
            // If that space does not exist yet it is created first, named from a 1-based index:
            // space index 2 becomes "Space 3".
            state.spaceIndex = findFirstAvailableSpace(appInfo);
            if (SpaceManager.getInstance().getSpace(state.spaceIndex) == null) {
                String name = "Space " + (state.spaceIndex + 1);
                if (SpaceManager.getInstance().createSpace(name, 2) == null) {
                    throw new IllegalStateException();
                }
            }
            if (!AppManagerClient.getInstance().cloneApp(state.spaceIndex, app.packageName)) {
                // Each failure throws IllegalStateException, which ends the chain before
                // finishClone and leads to onError.
                throw new IllegalStateException();
            }
        } else {
            if (!installer.install(app).success) {
                throw new IllegalStateException();
            }
        }
    }

    private static void loadItem(InstallState state, AppInfoLite app, Void result) {
        state.item = HomeRepository.getInstance().queryItem(app.packageName);
    }

    private void finishClone(InstallState state, AppInfoLite app, Void result) {
        // Only a clone into a nonzero space is shown as a CloneItem; a fresh install, or any task
        // whose space index is 0, shows the plain InstalledItem and gets the stop step.
        boolean hasClonedApp = state.installed && state.spaceIndex != 0;
        if (!hasClonedApp) {
            InstalledItem item = state.item;
            item.isLoading = true;
            batchView.showItem(item);
            scheduleCleanup(item, app.packageName, true);
        } else {
            CloneItem cloneItem = new CloneItem(state.item, state.spaceIndex);
            cloneItem.isLoading = true;
            batchView.showItem(cloneItem);
            scheduleCleanup(cloneItem, app.packageName, false);
        }
        batchView.onBatchDone();
    }

    /**
     * The error is not passed on; onBatchDone is still called so the view's pending count keeps
     * moving.
     */
    private void onError(Throwable t) {
        batchView.onBatchDone();
    }

    /**
     * Clearing the loading flag waits for the background step, so the loading state lasts at least
     * 1.5 seconds.
     */
    private void scheduleCleanup(AppItem item, String pkg, boolean cleanup) {
        TaskRunner.getInstance()
                .execute(() -> {
                    stopAppIfNeeded(cleanup, pkg);
                })
                .done(v -> markFinished(item, v));
    }

    private void stopAppIfNeeded(boolean cleanup, String pkg) {
        // Stops the package only for fresh installs and only while it is running; an IOException
        // from stopApp is printed and does not stop the task.
        long start = System.currentTimeMillis();
        if (cleanup) {
            // stopApp is called only when isAppRunning reports the package running.
            if (PackageUtils.isAppRunning(activity, pkg)) {
                try {
                    AppManagerClient.getInstance().stopApp(pkg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long delta = System.currentTimeMillis() - start;
        // Pads the step to 1.5 seconds: if stopping took 400 ms it sleeps 1100 ms, and if it took
        // 1500 ms or more it does not sleep.
        if (delta < 1500) {
            try {
                Thread.sleep(1500 - delta);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the loading flag and marks the item for a first open; items of any other type are
     * left unchanged.
     */
    private static void markFinished(AppItem item, Void aVoid) {
        if (item instanceof InstalledItem) {
            ((InstalledItem) item).isLoading = false;
            ((InstalledItem) item).isFirstOpen = true;
        } else if (item instanceof CloneItem) {
            ((CloneItem) item).isLoading = false;
            ((CloneItem) item).isFirstOpen = true;
        }
    }

    /*
     * Find the first available index to clone
     */
    private int findFirstAvailableSpace(InstalledAppInfo appInfo) {
        // Returns the first index i whose entry is not i, or the array length if there is none:
        // [0, 1, 3] gives 2, and [0, 1, 2] gives 3. This relies on the ids being in ascending
        // order.
        int[] indices = appInfo.getInstalledSpaceIds();
        int spaceId = indices.length;
        for (int i = 0; i < indices.length; i++) {
            if (indices[i] != i) {
                spaceId = i;
                break;
            }
        }
        return spaceId;
    }

    /**
     * Shows the loading state, then passes the loaded list to showItems when loading completes.
     */
    public void start() {
        batchView.setPresenter(this);
        batchView.showLoading();
        listLoader.load(activity)
                .done(batchView::showItems);
    }

}
