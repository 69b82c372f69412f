/*
 * Declares an activity that adds nothing to CommonActivity's behavior.
 */
package com.syvaria.android.activity;

import com.syvaria.android.common.app.CommonActivity;

public class CloseActivity extends CommonActivity {
}
