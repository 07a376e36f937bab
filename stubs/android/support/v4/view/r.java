/*
 * Stand-in for the support library's ViewCompat under its shrunk name "r". No registry serves this
 * name; it hands on to support-compat's ViewCompat.
 */
package android.support.v4.view;

import android.view.View;

public class r {

    /** postInvalidateOnAnimation. */
    public static void c(View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }
}
