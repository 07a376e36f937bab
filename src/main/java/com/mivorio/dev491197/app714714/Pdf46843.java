/*
 * Copies a PDF from the app's assets, named by the string resource Pdf46843_pdf, into the private
 * files directory and opens it in a viewer through a FileProvider content URI. runIntent runs the
 * steps in order: ensure a folder exists, copy the asset, build the URI, then ask PackageManager
 * whether any default PDF activity exists. If one does, a generic ACTION_VIEW is started.
 * Otherwise, or if that start fails, an intent pinned to one package is tried, and when that app
 * is absent a dialog offers a store page.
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

public class Pdf46843 {
    /**
     * Used by the finally block below. A null stream, as when opening the asset failed, is
     * skipped, and a close error is only logged.
     */
    private void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    private boolean createActivityFolder(Context context) {
        File activityDir = new File(context.getFilesDir() + File.separator + "Pdf46843");
        // True when the "Pdf46843" folder under getFilesDir() exists or mkdirs() creates it; false
        // makes runIntent stop before copying.
        return activityDir.exists() || activityDir.mkdirs();
    }

    // Copies the bundled PDF asset into the app's files directory so it can be shared via the FileProvider.
    private boolean createProviderFile(Context context, String pdfFile, File providerInputFile) {
        InputStream in = null;
        OutputStream out = null;
        // Drops any earlier copy so each run writes the asset afresh; the delete() result is not
        // checked.
        if (providerInputFile.exists()) {
            providerInputFile.delete();
        }
        try {
            in = context.getAssets().open(pdfFile);
            out = new FileOutputStream(providerInputFile);
            // Copies in 1024-byte chunks, so a 2500-byte asset takes reads of 1024, 1024 and 452
            // before read() returns -1.
            byte[] buf = new byte[1024];
            while (true) {
                int len = in.read(buf);
                // A non-positive count (-1 at end of stream) ends the copy as success; the return
                // still runs finally, closing both streams.
                if (len > 0) {
                    out.write(buf, 0, len);
                } else {
                    return true;
                }
            }
        } catch (IOException e) {
            // Any I/O failure, such as an unknown asset name or an unwritable target, is logged
            // and returns false, so runIntent opens nothing.
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private Intent getBasePDFIntent(Uri providerUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(providerUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri providerUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(providerUri, "application/pdf");
        // The read grant lets the chosen viewer read the FileProvider URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    boolean isPDFReaderInstalled(Context context, Uri providerUri) {
        boolean installed = false;
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, the ones
            // startActivity can resolve for this implicit intent; null context gives false.
            List<ResolveInfo> infos = manager.queryIntentActivities(getBasePDFIntent(providerUri), PackageManager.MATCH_DEFAULT_ONLY);
            if (!(infos == null || infos.isEmpty())) {
                installed = true;
            }
        }
        return installed;
    }

    void openUsingAdobe(Context context, Uri providerUri) {
        if (context != null || providerUri != null) {
            Intent i = getDataAndTypePDFIntent(providerUri);
            // The package makes the intent explicit, so a missing app raises
            // ActivityNotFoundException instead of a chooser.
            i.setPackage("com.adobe.reader");
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                try {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    // On yes, StoreLauncher's device checks pick which store URI and web fallback
                    // go to openStore.
                    alertDialogBuilder.setTitle("Adobe Reader").setMessage(R.string.install_adobe_reader).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int whichButton) {
                            if (StoreLauncher.isAmazonDevice()) {
                                StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                            } else if (StoreLauncher.isSamsungDevice()) {
                                StoreLauncher.openStore(context, StoreLauncher.getSamsungStoreUri("com.adobe.reader"), "http://www.samsungapps.com/topApps/search.as?q=PDF");
                            } else {
                                StoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                            }
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    alertDialogBuilder.create().show();
                } catch (ActivityNotFoundException e2) {
                    // Shown when an ActivityNotFoundException arises while the dialog is built or
                    // shown.
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    void openUsingGenericViewer(Context context, Uri providerUri) {
        if (context != null || providerUri != null) {
            Intent i = getDataAndTypePDFIntent(providerUri);
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                // If no activity accepts the intent after all, falls through to the single-package
                // path and its install prompt.
                openUsingAdobe(context, providerUri);
            }
        }
    }

    public void runIntent(Context context) {
        String pdfFile = context.getApplicationContext().getResources().getString(R.string.Pdf46843_pdf);
        // An empty resource means no PDF is set, so nothing is touched; the name is used as both
        // asset path and copy file name.
        if (!"".equals(pdfFile)) {
            if (createActivityFolder(context)) {
                File providerInputFile = new File(context.getFilesDir(), pdfFile);
                if (createProviderFile(context, pdfFile, providerInputFile)) {
                    // The authority must match a FileProvider declared by the app whose paths
                    // cover getFilesDir(), or getUriForFile throws IllegalArgumentException.
                    Uri providerUri = FileProvider.getUriForFile(context, "com.mivorio.dev491197.app714714", providerInputFile);
                    if (isPDFReaderInstalled(context, providerUri)) {
                        openUsingGenericViewer(context, providerUri);
                    } else {
                        openUsingAdobe(context, providerUri);
                    }
                }
            }
        }
    }
}
