/*
 * Plain holder for an option's id, key and current value, with a one-line text form.
 */
package com.qualatia.ixralor.activity.bottom.options;

public class OptionEntry {
    public long id;
    public String key;
    public String value;

    @Override
    public String toString() {
        return String.format("id = %d, key = %s, value = %s", id, key, value);
    }
}
