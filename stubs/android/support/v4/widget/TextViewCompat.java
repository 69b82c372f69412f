// Stands in for android.support.v4.widget.TextViewCompat (support library, not served by any
// registry): only setTextAppearance, which the top bar calls.
package android.support.v4.widget;

import android.widget.TextView;

public final class TextViewCompat {

    private TextViewCompat() {
    }

    public static void setTextAppearance(TextView textView, int resId) {
        textView.setTextAppearance(resId);
    }
}
