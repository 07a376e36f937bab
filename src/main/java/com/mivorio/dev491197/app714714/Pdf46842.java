/*
 * Copies a PDF from the app's assets into internal storage and opens it in a viewer through a
 * FileProvider content URI. runIntent runs the steps in order: read the asset name from a string
 * resource, ensure a class-named folder exists, copy the asset, build the URI, then ask
 * PackageManager whether any activity handles PDFs. If one does, a generic VIEW intent is started.
 * Otherwise, or if that start fails, the intent is pinned to one reader package, and when that
 * package is missing a dialog offers an app store chosen by device type.
 */
package com.mivorio.dev491197.app714714;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Copies a bundled PDF asset to internal storage and opens it with an installed PDF reader.
 */

public class Pdf46842 {

    /**
     * Returns true if the class-named folder under getFilesDir already exists, and otherwise
     * whatever mkdirs reports; a false result stops runIntent.
     */
    private boolean createActivityFolder(Context context) {

        File dir = new File(context.getFilesDir() + File.separator + "Pdf46842");
        if (!dir.exists()) {
            return dir.mkdirs();
        }
        return true;
    }

    /**
     * Swallows close failures after printing them, so a failed close of the input does not keep
     * the output stream from being closed.
     */
    private void close(Closeable it) {

        if (it == null) return;
        try {
            it.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only after the whole asset is written. A missing asset or a write error prints
     * the trace and falls through to false, and the finally block closes both streams either way.
     */
    private boolean createProviderFile(Context context, String path, File dest) {
        if (dest.exists()) {
            dest.delete();
        }
        InputStream source = null;
        OutputStream dst = null;
        try {
            source = context.getAssets().open(path);
            dst = new FileOutputStream(dest);
            // Chunked copy: a 2500-byte asset is read as 1024, 1024 and 452 bytes, and only len
            // bytes are written each time; read returns -1 at end of stream.
            byte[] buf = new byte[1024];
            int len;
            while ((len = source.read(buf)) > 0) {
                dst.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(source);
            close(dst);
        }
        return false;
    }

    private Intent getBasePDFIntent(Uri target){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(target, "application/pdf");
        intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the URI even though the file sits in
     * private storage. The query intent above omits it because that intent is never started.
     */
    private Intent getDataAndTypePDFIntent(Uri target){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(target, "application/pdf");
        intent.setFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, the ones an implicit
     * startActivity reaches; a null context yields false.
     */
    boolean isPDFReaderInstalled(Context context, Uri target){

        boolean installed = false;
        if(context != null) {
            Intent intent = getBasePDFIntent(target);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> intentActivities = pm.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if(null != intentActivities && !intentActivities.isEmpty()) {
                installed = true;
            }
        }
        return installed;
    }

    // open pdf with a specific reader
    void openUsingAdobe(final Context context, Uri target){


        if (context != null || target != null) {
            /*
             * Try to open the Adobe Reader in case there is no intent handler that
             * can handle the pdf content.
             */
            final Intent intent = getDataAndTypePDFIntent(target);
            // Pinning the package makes startActivity throw ActivityNotFoundException when that
            // reader is absent, which leads to the install dialog.
            intent.setPackage("com.adobe.reader");
            try {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    // Set up the dialog
                    builder.setTitle("Adobe Reader").setMessage(R.string.install_adobe_reader).setCancelable(true)
                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The store URIs follow StoreLauncher's device checks
                                            // in order; each branch passes an app-store URI and a
                                            // web URL.
                                            if (StoreLauncher.isAmazonDevice()) {
                                                StoreLauncher.openStore(context, "amzn://apps/android?p="
                                                        + ADOBE_PDF_READER_PACKAGE_NAME,
                                                        "http://www.amazon.com/gp/mas/dl/android?p="
                                                                + ADOBE_PDF_READER_PACKAGE_NAME);
                                            } else if (StoreLauncher.isSamsungDevice()) {
                                                String sammysUrl = StoreLauncher.getSamsungStoreUri(ADOBE_PDF_READER_PACKAGE_NAME);
                                                StoreLauncher.openStore(context, sammysUrl,
                                                        "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                            } else {
                                                StoreLauncher.openStore(context, "market://details?id="
                                                        + ADOBE_PDF_READER_PACKAGE_NAME,
                                                        "https://play.google.com/store/apps/details?id="
                                                                + ADOBE_PDF_READER_PACKAGE_NAME);
                                            }
                                        }
                                    }
                            )
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    // show returns at once; the button listeners run later, when the user taps.
                    builder.create().show();
                }
                catch (ActivityNotFoundException e1) {
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // open pdf with open intent specification
    void openUsingGenericViewer(Context context, Uri target){
        // No package is named, so the system picks among the matching viewers; if none resolves,
        // openUsingAdobe takes over.
        if (context != null || target != null) {
            final Intent intent = getDataAndTypePDFIntent(target);
            try {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
                openUsingAdobe(context, target);
            }
        }
    }

    public void runIntent(Context context){

        // The same name serves as the asset path that is read and as the file name written
        // directly under getFilesDir.
        String filename = context.getApplicationContext().getResources().getString(R.string.Pdf46842_pdf);

        // An empty name or a failed folder creation ends the call with nothing written or opened.
        if (!"".equals(filename) && createActivityFolder(context)) {
            File file = new File(context.getFilesDir(), filename);

            if (createProviderFile(context, filename, file)) {
                // The authority must match a manifest-declared FileProvider whose paths cover this
                // file, or getUriForFile throws IllegalArgumentException.
                Uri target = FileProvider.getUriForFile(context, "com.mivorio.dev491197.app714714", file);
                if(isPDFReaderInstalled(context, target)) {
                    openUsingGenericViewer(context, target);
                } else {
                    openUsingAdobe(context, target);
                }
            }
        }
    }

    // Adobe Reader package name. If not installed the user is sent to an app store to download it
    static final String ADOBE_PDF_READER_PACKAGE_NAME = "com.adobe.reader";
}
