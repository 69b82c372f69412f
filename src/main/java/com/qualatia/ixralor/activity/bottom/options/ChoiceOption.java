/*
 * Base for options whose value is picked from a list of strings.
 */
package com.qualatia.ixralor.activity.bottom.options;

import java.util.ArrayList;

public abstract class ChoiceOption extends OptionBase {

    public static String defaultValue = "0";

    abstract public ArrayList<String> getChoices();
}
