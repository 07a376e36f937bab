/*
 * Stand-in for the support library's AlertDialog under its shrunk name "c", with its Builder "c.a".
 * No registry serves these names; each member hands on to android.app.AlertDialog.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c {

    private final AlertDialog dialog;

    c(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class a {

        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** Title. */
        public a a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** The message that asks to install the reader. */
        public a b() {
            builder.setMessage("Please install Adobe Reader to view this PDF.");
            return this;
        }

        /** Cancelable. */
        public a a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** Positive button. */
        public a a(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** Negative button. */
        public a a(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.no, listener);
            return this;
        }

        /** Creates the dialog. */
        public c d() {
            return new c(builder.create());
        }
    }
}
