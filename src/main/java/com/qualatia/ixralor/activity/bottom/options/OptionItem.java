/*
 * Links one setting to its option kind and its stored entry: the title comes from the setting's
 * string resource, and choosing a position writes the matching choice into the entry.
 */
package com.qualatia.ixralor.activity.bottom.options;

import android.content.Context;

import com.qualatia.ixralor.activity.bottom.SettingOption;

import java.util.ArrayList;

public class OptionItem {

    public SettingOption settings;
    public OptionBase choices;
    public OptionEntry selectedEntry;

    public void selectItem(Context context, int position) {

        // Other option kinds leave the entry unchanged; position must index into getChoices() and
        // selectedEntry must be non-null.
        if (choices instanceof ChoiceOption) {
            ArrayList<String> items = ((ChoiceOption) choices).getChoices();
            selectedEntry.value = items.get(position);
        }
    }

    public String getTitle(Context context) {
        return context.getResources().getString(settings.getSettingTitle());
    }

    public boolean isEnabled() {
        return true;
    }
}
