/*
 * Empty common supertype through which OptionItem holds any kind of option.
 */
package com.qualatia.ixralor.activity.bottom.options;

public class OptionBase {

    public OptionBase() {
    }
}
