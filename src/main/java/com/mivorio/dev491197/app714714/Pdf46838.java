/*
 * Places one PDF from the assets, named by a string resource, into internal storage and asks the
 * system to show it in another app. runIntent runs the stages in sequence: it ensures a
 * class-named folder under the files directory, overwrites the local copy, converts it to a
 * FileProvider content URI, and looks up activities that view PDFs. A hit launches a generic view
 * intent carrying a read grant. A miss, or a failed launch, tries an intent fixed to one reader
 * package, whose failure opens a dialog offering a store.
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

public class Pdf46838 {

    /**
     * A false result from any stage ends the flow silently.
     */
    public void runIntent(Context context) {
        Context applicationContext = context.getApplicationContext();
        String fileName = applicationContext.getResources().getString(R.string.Pdf46838_pdf);
        if (!"".equals(fileName)) {
            if (createActivityFolder(context)) {
                // The copy goes directly into getFilesDir() under the asset name, so each call
                // replaces the same file.
                File providerFile = new File(context.getFilesDir(), fileName);
                if (createProviderFile(context, fileName, providerFile)) {
                    // Unless a manifest provider with this authority covers the file's directory,
                    // getUriForFile throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev491197.app714714", providerFile);
                    if (isPDFReaderInstalled(context, uri))
                        openUsingGenericViewer(context, uri);
                    else
                        openUsingAdobe(context, uri);
                }
            }
        }
    }

    private boolean createActivityFolder(Context context) {
        // Returns true when the folder exists beforehand or mkdirs creates it.
        File myPath = new File(context.getFilesDir() + File.separator + "Pdf46838");
        if (!myPath.exists()) {
            if (!myPath.mkdirs())
                return false;
        }
        return true;
    }

    private boolean createProviderFile(Context context, String fileName, File file) {
        // Replace any existing copy with a fresh one from the assets.
        if (file.exists()) {
            file.delete();
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(fileName);

            os = new FileOutputStream(file);
            int readBytes;
            byte[] buffer = new byte[1024];
            // read gives -1 at the end of the asset. A 1500-byte asset is copied as 1024 and then
            // 476 bytes.
            while ((readBytes = is.read(buffer)) > 0) {
                os.write(buffer, 0, readBytes);
            }
            return true;
        } catch (IOException exc) {
            exc.printStackTrace();
            return false;
        } finally {
            // Cleanup happens on every path. When the asset failed to open, os was never assigned
            // and close skips the null.
            close(is);
            close(os);
        }
    }

    private void close(Closeable closable) {
        if (closable == null)
            return;
        try {
            closable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // The receiving app needs this grant to read the content URI. setFlags clears any flags
        // set before it.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    boolean isPDFReaderInstalled(Context context, Uri uri) {
        if (context == null)
            return false;

        Intent intent = getBasePDFIntent(uri);
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY leaves only activities that accept CATEGORY_DEFAULT, matching what an
        // implicit startActivity would pick. The probe has no grant because it is never launched.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list == null || list.isEmpty())
            return false;
        else
            return true;
    }

    void openUsingGenericViewer(Context context, Uri uri) {

        if (context == null && uri == null)
            return;

        Intent intent = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            // A viewer found by the query may still refuse to start, and the pinned-package
            // attempt follows in that case.
            openUsingAdobe(context, uri);
        }

    }

    void openUsingAdobe(final Context context, final Uri uri) {

        if (context == null && uri == null)
            return;

        Intent intent = getDataAndTypePDFIntent(uri);
        // Once a package is set, only that app can match, so a missing install makes startActivity
        // throw ActivityNotFoundException.
        intent.setPackage("com.adobe.reader");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exc1) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader").setMessage(R.string.install_adobe_reader).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        // StoreLauncher device tests are checked in order, and the first match
                        // chooses the store URI plus web fallback. The final branch covers every
                        // other device.
                        if (StoreLauncher.isAmazonDevice()) {
                            StoreLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                        } else if (StoreLauncher.isSamsungDevice()) {
                            String storeUri = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
                            StoreLauncher.openStore(context, storeUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                        } else {
                            StoreLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.create().show();

            } catch (ActivityNotFoundException exc2) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
