/*
 * The start command's host: it runs the app in Robolectric the way a person uses a phone. It
 * launches MainActivity, prints the entries the screen lists, taps the entry named by -Dpdf, and
 * prints what the app then asked Android for. Like a device, the host throws
 * ActivityNotFoundException for an intent that nothing handles; -Dviewer=true installs a stand-in
 * PDF viewer first. It asserts nothing; the README's start command runs it.
 */
package com.mivorio.dev491197.app714714;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Installs an app on the host whose activity takes the VIEW intents that filter matches. */
    static void installApp(String packageName, IntentFilter filter) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** A VIEW filter for the given MIME type or, without one, the given URI schemes. */
    static IntentFilter viewFilter(String type, String... schemes) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        return filter;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        if (Boolean.getBoolean("viewer")) {
            installApp("org.example.pdfviewer", viewFilter("application/pdf"));
            System.out.println("installed: a stand-in PDF viewer");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.pdf_list);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("entry " + (i + 1) + ": " + list.getItemAtPosition(i));
        }
        String pdf = System.getProperty("pdf");
        if (pdf == null) {
            return;
        }
        System.out.println("tap: " + pdf);
        shadowOf(list).clickFirstItemContainingText(pdf);
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started intent: action=" + intent.getAction() + " type=" + intent.getType()
                    + " data=" + intent.getData() + " flags=0x" + Integer.toHexString(intent.getFlags())
                    + " package=" + intent.getPackage());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: title=\"" + shadowOf(dialog).getTitle() + "\" message=\""
                    + shadowOf(dialog).getMessage() + "\" buttons=["
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + ", "
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
