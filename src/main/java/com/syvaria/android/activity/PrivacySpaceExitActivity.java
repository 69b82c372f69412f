/*
 * Shows a loading dialog with the exit message while this activity is alive and dismisses it when
 * the activity is destroyed. setCancelable(false) keeps back presses from closing the dialog.
 */
package com.syvaria.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.syvaria.android.common.view.LoadingDialog;
import com.ixralor.syvaria.R;

public class PrivacySpaceExitActivity extends Activity {
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialog = new LoadingDialog(this);
        dialog.setMessage(getString(R.string.privacy_app_exit_message));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }
}
