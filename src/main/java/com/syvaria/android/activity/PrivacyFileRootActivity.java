/*
 * Lists the device's storage roots, built from paths returned by StoragePathUtils, turned into
 * KeyValue items by DataMapper and shown through RootPathAdapter. Tapping a root opens
 * AddPrivacyFileActivity with the root's key, its label and the open_file_browser_flags value
 * taken from the launching intent. When that child returns RESULT_OK, this screen passes the same
 * data back to its own caller and closes. A static field points at the live instance from onCreate
 * until that instance is destroyed.
 */
package com.syvaria.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvaria.android.common.app.CommonActivity;
import com.syvaria.android.common.view.TopBar;
import com.syvaria.android.mapper.DataMapper;
import com.syvaria.android.mapper.StoragePathUtils;
import com.syvaria.android.model.entity.KeyValue;
import com.syvaria.android.model.file.RootPathAdapter;
import com.ixralor.syvaria.R;

import java.util.List;

public class PrivacyFileRootActivity extends CommonActivity {
    private View rootView;
    private int topPadding;
    private TopBar topBar;
    private Context context;

    private ListView listView;
    private List<KeyValue> rootItems;
    private RootPathAdapter adapter;
    private boolean openFileBrowser = false;

    /**
     * Set in onCreate and cleared in onDestroy only when it still refers to the instance being
     * destroyed.
     */
    public static PrivacyFileRootActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarEnabled(true);
        context = this;

        registerInstance();
        rootView = inflateBodyLayout(R.layout.activity_file_rootpath_layout);
        // topPadding is set in onTitleBarAttached, which the base class calls before this line, or the
        // content starts under the top bar with zero padding.
        rootView.setPadding(0, topPadding, 0, 0);

        initRootList();
        Intent intent = getIntent();
        // The click listener reads this field at click time, so reading it after initRootList
        // still forwards the caller's value.
        openFileBrowser = (intent != null) ? intent.getBooleanExtra("open_file_browser_flags", false) : false;
    }

    private void registerInstance() {
        instance = this;
    }

    private void initRootList() {
        listView = (ListView) rootView.findViewById(R.id.root_file_path_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Rows map one-to-one onto rootItems, so the index selects the tapped root whose
                // key is the path and whose value is the label.
                KeyValue item = (KeyValue) adapter.getItem(index);
                Intent intent = new Intent(context, AddPrivacyFileActivity.class);
                intent.putExtra("root_directory", item.getKey());
                intent.putExtra("root_directory_label", item.getValue());
                intent.putExtra("open_file_browser_flags", openFileBrowser);
                startActivityForResult(intent, 0);
            }
        });

        List<String> listPath = StoragePathUtils.getStoragePaths(context);
        rootItems = DataMapper.buildStorageItems(context, listPath);
        adapter = new RootPathAdapter(context, rootItems);

        listView.setAdapter(adapter);
    }

    @Override
    protected void onTitleBarAttached(TopBar topBar) {
        super.onTitleBarAttached(topBar);
        this.topBar = topBar;
        topPadding = topBar.getHeight();
        topBar.setStyle(TopBar.TopBarStyle.TOP_BAR_NOTMAL_STYLE);
        topBar.setTitle(R.string.add_privacy_file);
        topBar.setUpVisible(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful child result closes this screen; after a cancel it stays open so
        // another root can be picked.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();        
    }

    @Override
    protected void onPause() {
        super.onPause();        
    }

    @Override
    protected void onDestroy() {
        // If a newer instance has already registered itself, destroying this older one leaves that
        // reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
