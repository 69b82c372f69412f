/*
 * Shows installed apps in a 4-column grid and adds the selected ones as clones. onCreate builds
 * the views and adapter, then creates and starts a ClonePresenterImpl, which registers itself
 * through setPresenter and later hands the loaded list to showItems. Pressing Add turns each
 * selected entry into an AppInfoLite and sends it to the presenter; every task reports back
 * through onBatchDone, successful or not, and the screen closes when the pending count reaches
 * zero. Adapter callbacks keep the selection counter, the select-all label and the Add button
 * state current.
 */
package com.qualatia.ixralor.activity.add;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvaria.android.common.view.LoadingDialog;
import com.qualatia.ixralor.R;
import com.qualatia.ixralor.activity.batch.BatchContracts;
import com.qualatia.ixralor.activity.batch.ClonePresenterImpl;
import com.qualatia.ixralor.activity.batch.ItemCache;
import com.qualatia.ixralor.activity.main.MagicBaseActivity;
import com.qualatia.ixralor.home.models.AppEntry;
import com.qualatia.ixralor.home.models.AppInfoLite;
import com.qualatia.ixralor.home.models.AppItem;

import java.util.ArrayList;
import java.util.List;

public class MagicBatchActivity extends MagicBaseActivity implements BatchContracts.CloneView {
    protected BatchAdapter adapter;
    protected View batchLayout;
    protected RecyclerView appRecycler;
    TextView selectCounter;
    private LoadingDialog loadingDialog;
    private View normalTitle;
    private View selectTitle;
    private TextView selectAllText;
    private View cancelButton;
    private Button addButton;
    private LinearLayout progressLayout;
    private BatchContracts.ClonePresenter presenter;
    /**
     * Starts at -1 and is set to the number of tasks when Add is pressed; onBatchDone counts it
     * down.
     */
    private int pendingCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_batch_layout);
        initViews();
        setupViews();
        // The presenter's constructor calls setPresenter on this view, so presenter is set before
        // start() loads the list.
        new ClonePresenterImpl(getActivity(), this, null)
                .start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initViews() {
        batchLayout = findViewById(R.id.batch_layout);

        addButton = (Button) findViewById(R.id.ixralor_add_app_btn);

        // normal mode titles
        normalTitle = findViewById(R.id.ixralor_title_normal_mode);
        // multi-select mode titles
        selectTitle = findViewById(R.id.ixralor_title_select_mode);
        selectCounter = (TextView) findViewById(R.id.ixralor_title_select_mode_counter);
        cancelButton = findViewById(R.id.ixralor_title_select_mode_cancel_parent);
        selectAllText = (TextView) findViewById(R.id.ixralor_title_select_mode_selectall);
        // The screen opens directly in select mode, with the counter starting at 0.
        normalTitle.setVisibility(View.GONE);
        selectTitle.setVisibility(View.VISIBLE);
        selectCounter.setText(String.format(getResources().getString(R.string.ixralor_add_delete_select_count), 0));

        progressLayout = (LinearLayout) findViewById(R.id.id_show_app_batch_progress);

        final String countFormat = getResources().getString(R.string.ixralor_add_delete_select_count);
        // The adapter is created here but attached to the RecyclerView only in showItems, once the
        // list has loaded.
        adapter = new BatchAdapter(this, new BatchListener() {

            @Override
            public void onSelectionChanged() {
                // The adapter calls onSelectionChanged whenever its selection set may have changed,
                // so the counter follows the selection.
                updateSelectCount(countFormat);
            }

            @Override
            public void onItemClicked() {
                // The adapter calls onItemClicked after every item click, which refreshes the
                // enabled state of the Add button.
                updateAddButton();
            }
        });

        appRecycler = (RecyclerView) findViewById(R.id.app_batch_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        appRecycler.setLayoutManager(layoutManager);
        // Spacing 20 without edges across 4 columns gives each cell 15 horizontal units, split as
        // shown in GridSpacingDecoration.
        appRecycler.addItemDecoration(new GridSpacingDecoration(4, 20, false));
    }

    /**
     * Enabled only while the adapter map has a selection; setupViews calls this once so the button
     * starts disabled.
     */
    private void updateAddButton() {
        if (adapter.getSelectedCount() > 0) {
            addButton.setTextColor(getResources().getColor(R.color.setting_main_text_color));
            addButton.setBackgroundResource(R.drawable.button_select_bg);
            addButton.setClickable(true);
        } else {
            addButton.setTextColor(getResources().getColor(R.color.batch_select_btn_text));
            addButton.setBackgroundResource(R.drawable.button_default_bg);
            addButton.setClickable(false);
        }
    }

    private void setupViews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.setCancelable(false);
        cancelButton.setOnClickListener(this::onCancelClicked);
        addButton.setOnClickListener(this::onAddClicked);
        updateAddButton();
    }

    /**
     * Clears the selection before leaving, so no selection state is left behind for the next
     * screen.
     */
    private void onCancelClicked(View view) {
        adapter.selectAll(false);
        onBackPressed();
    }

    /**
     * The entries are copied into AppInfoLite objects before any task starts, so later changes to
     * the static list do not change this batch.
     */
    private void onAddClicked(View view) {
        loadingDialog.show();
        ArrayList<AppEntry> selectedEntries = BatchAdapter.selectedItems;
        ArrayList<AppInfoLite> apps = new ArrayList<>(selectedEntries.size());
        for (AppEntry app : selectedEntries) {
            apps.add(new AppInfoLite(app.packageName, app.path, app.fastOpen));
        }
        // Must be set before the first addApp call, since a task could finish and call onBatchDone
        // before the loop ends.
        pendingCount = apps.size();
        for (AppInfoLite app : apps) {
            presenter.addApp(app);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The label reads Select all until the static list holds as many entries as the adapter has
     * rows: with 8 rows and 8 selected it shows Select none, with 3 selected it shows Select all.
     */
    private void updateSelectCount(String countFormat) {
        if (adapter == null) {
            return;
        }
        selectCounter.setText(String.format(countFormat,
                BatchAdapter.selectedItems.size()));
        if (BatchAdapter.selectedItems.size() == 0
                || BatchAdapter.selectedItems.size() < adapter.getItemCount()) {
            selectAllText.setText(getResources().getString(R.string.select_all));
        } else {
            selectAllText.setText(getResources().getString(R.string.select_none));
        }
    }

    public interface BatchListener {
        void onSelectionChanged();

        void onItemClicked();
    }

    @Override
    public void showLoading() {

    }

    /**
     * Attaching the adapter here makes the first bind happen only once items are set.
     */
    @Override
    public void showItems(List<AppEntry> appList) {
        adapter.setItems(appList);
        appRecycler.setAdapter(adapter);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showItem(AppItem item) {
        // The finished item goes into the shared ItemCache rather than into this screen's grid.
        ItemCache.insertBeforeLast(item);
    }

    /**
     * Called once per task on both the success and error paths. With 3 tasks the count goes 3, 2,
     * 1, 0 and the screen closes on the last one.
     */
    @Override
    public void onBatchDone() {
        pendingCount--;
        if (pendingCount <= 0) {
            finishBatch();
        }
    }

    /**
     * The dialog is dismissed before finishing, so it does not outlive the activity.
     */
    public void finishBatch() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        finish();
    }

    @Override
    public void setPresenter(BatchContracts.ClonePresenter presenter) {
        this.presenter = presenter;
    }
}
