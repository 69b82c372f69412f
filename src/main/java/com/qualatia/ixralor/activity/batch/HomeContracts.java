/*
 * Declares the contract between the home screen and its presenter: the view shows the item list, a
 * single item or an error, and the presenter launches or deletes an item.
 */
package com.qualatia.ixralor.activity.batch;

import com.qualatia.ixralor.base.BasePresenter;
import com.qualatia.ixralor.base.BaseView;
import com.qualatia.ixralor.home.models.AppItem;

import java.util.List;

public class HomeContracts {

    public interface HomeView extends BaseView<HomePresenter> {
        void showItems(List<AppItem> installedItems);

        void showItem(AppItem item);

        void showError(Throwable t);
    }

    public interface HomePresenter extends BasePresenter {
        void launchItem(AppItem item);

        void deleteItem(AppItem item);
    }

}
