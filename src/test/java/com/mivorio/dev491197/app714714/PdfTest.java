/*
 * Tests the runIntent behaviour of the PdfNNNNN classes through one class from each of four
 * families, with checkActivities(true) so an intent that nothing resolves throws
 * ActivityNotFoundException. With a viewer installed, the asset must be copied byte for byte into
 * the files dir and opened by a VIEW intent on its content URI. Without one, an intent aimed at
 * Adobe Reader comes first, then an install dialog. That dialog's Yes picks a store by
 * manufacturer and falls back to the web address, then a toast. A missing asset must start
 * nothing.
 */
package com.mivorio.dev491197.app714714;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    /** One class of each of the four differently written families, with its asset's name. */
    private static final String[] NAMES = {"Pdf46835.pdf", "Pdf46839.pdf", "Pdf46843.pdf", "Pdf46847.pdf"};

    /**
     * A generic array needs the raw Consumer array and this unchecked cast. Taking a Context lets
     * the missing-asset test pass a wrapper instead of the activity.
     */
    @SuppressWarnings("unchecked")
    private static final Consumer<Context>[] FAMILIES = new Consumer[] {
            (Consumer<Context>) c -> new Pdf46835().runIntent(c), (Consumer<Context>) c -> new Pdf46839().runIntent(c),
            (Consumer<Context>) c -> new Pdf46843().runIntent(c), (Consumer<Context>) c -> new Pdf46847().runIntent(c)};

    private Activity activity;

    @Before
    public void setUp() {
        // FileProvider caches its roots for the process, but each test here has its own files dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Turned on after setup, so launching MainActivity itself is not checked, but every start
        // made by a test is.
        shadowOf(activity.getApplication()).checkActivities(true);
    }

    private void opensWithViewer(int family) throws Exception {
        // Installed before the call so the VIEW intent for application/pdf resolves instead of
        // throwing.
        Start.installApp("org.example.pdfviewer", Start.viewFilter("application/pdf"));
        FAMILIES[family].accept(activity);

        File copy = new File(activity.getFilesDir(), NAMES[family]);
        // Compares the copy with the asset's own bytes; try-with-resources closes the asset stream
        // even when the assertion fails.
        try (InputStream asset = activity.getAssets().open(NAMES[family])) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        assertEquals("content://com.mivorio.dev491197.app714714/files/" + NAMES[family], intent.getDataString());
        // Equality, not a bit test: any flag besides the read grant fails the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
        // No package means the system picks any matching viewer rather than a named app.
        assertNull(intent.getPackage());
    }

    @Test
    public void opensPdf46835WithAViewer() throws Exception {
        opensWithViewer(0);
    }

    @Test
    public void opensPdf46839WithAViewer() throws Exception {
        opensWithViewer(1);
    }

    @Test
    public void opensPdf46843WithAViewer() throws Exception {
        opensWithViewer(2);
    }

    @Test
    public void opensPdf46847WithAViewer() throws Exception {
        opensWithViewer(3);
    }

    /**
     * Returns whatever dialog was shown last, which is null if the call showed none.
     */
    private AlertDialog openDialog(int family) {
        FAMILIES[family].accept(activity);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the main looper so work posted by the click, such as dismissing the dialog, runs
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutAViewerAdobeIsAskedForThenTheInstallDialogShows() {
        for (int family = 0; family < FAMILIES.length; family++) {
            // With checking off, an unresolved start is recorded instead of thrown. That exposes
            // the first attempt: an intent for com.adobe.reader with the read grant, before any
            // dialog.
            shadowOf(activity.getApplication()).checkActivities(false);
            FAMILIES[family].accept(activity);
            Intent adobe = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.adobe.reader", adobe.getPackage());
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, adobe.getFlags());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // With checking back on, the same Adobe intent throws, and the install dialog is
            // expected in its place.
            shadowOf(activity.getApplication()).checkActivities(true);
            AlertDialog dialog = openDialog(family);
            assertTrue(dialog.isShowing());
            assertEquals("Adobe Reader", shadowOf(dialog).getTitle());
            assertEquals("Please install Adobe Reader to view this PDF.", shadowOf(dialog).getMessage());
            assertEquals(activity.getString(android.R.string.yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            assertEquals(activity.getString(android.R.string.no), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

            // A one-element array lets the lambda set a flag. No must cancel the dialog rather
            // than only dismiss it, and must start nothing.
            boolean[] cancelled = {false};
            dialog.setOnCancelListener(d -> cancelled[0] = true);
            click(dialog, AlertDialog.BUTTON_NEGATIVE);
            assertTrue(cancelled[0]);
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Clears the latest dialog so the next family's assertNull on the dialog holds.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void yesOpensTheManufacturersStoreElseItsWebAddress() throws Exception {
        // Each row holds the manufacturer, the store URI (index 1) and the web address (index 2);
        // Google stands for a maker that is neither Amazon nor Samsung.
        String[][] stores = {
                {"Amazon", "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader"},
                {"samsung", "samsungapps://ProductDetail/com.adobe.reader", "http://www.samsungapps.com/topApps/search.as?q=PDF"},
                {"Google", "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader"}};
        // Only a browser at first, so each store link falls back to its web address; then the stores.
        Start.installApp("org.example.browser", Start.viewFilter(null, "http", "https"));
        // Pass link = 2 runs with only the browser, so each store URI throws and the web address
        // is expected. The stores app is then installed, and pass link = 1 expects the store URI
        // itself.
        for (int link = 2; link >= 1; link--) {
            for (String[] store : stores) {
                ShadowBuild.setManufacturer(store[0]);
                for (int family = 0; family < FAMILIES.length; family++) {
                    click(openDialog(family), AlertDialog.BUTTON_POSITIVE);
                    // The message names the case, such as "samsung 2", so a failure shows which
                    // maker and family broke.
                    assertEquals(store[0] + " " + family, store[link], shadowOf(activity).getNextStartedActivity().getDataString());
                }
            }
            Start.installApp("org.example.stores", Start.viewFilter(null, "amzn", "samsungapps", "market"));
        }
    }

    @Test
    public void yesWithNothingToOpenTheStoreShowsTheToast() {
        // Nothing here handles the store or http schemes, so both starts throw and the
        // market_not_installed toast is expected.
        click(openDialog(0), AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.market_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingAssetEndsTheJobWithNothingStarted() {
        // Returns the system assets, which hold none of the PdfNNNNN files, so opening the asset
        // fails.
        Context noAssets = new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        for (Consumer<Context> family : FAMILIES) {
            family.accept(noAssets);
        }
        // Checked once after all four families: none of them may start an intent or show the
        // install dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
