/*
 * Copies one PDF asset, named by a string resource, into internal storage and hands it to a viewer
 * app through a content URI. runIntent chains the work: it ensures a folder named after the class
 * under the files directory, overwrites the copy from assets, builds a FileProvider URI, and
 * checks whether any activity handles PDF views. A match gets a generic view intent that carries a
 * read grant. No match, or a failed launch, leads to an intent bound to one reader package, and if
 * that also fails, a dialog offers to open a store.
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

public class Pdf46836 {

    /**
     * The chain stops quietly at the first step that returns false, and the user sees nothing.
     */
    public void runIntent(Context context) {
        Context applicationContext = context.getApplicationContext();
        String fileName = applicationContext.getResources().getString(R.string.Pdf46836_pdf);
        if (!"".equals(fileName)) {
            if (createActivityFolder(context)) {
                // The target lies in the root of getFilesDir() under the asset name, so repeated
                // calls overwrite one file.
                File providerFile = new File(context.getFilesDir(), fileName);
                if (createProviderFile(context, fileName, providerFile)) {
                    // The authority must match a provider declared in the manifest that shares
                    // this path, or getUriForFile throws IllegalArgumentException.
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
        // Succeeds if the folder is already there or if mkdirs builds it together with its
        // parents.
        File myPath = new File(context.getFilesDir() + File.separator + "Pdf46836");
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
            // The loop ends when read returns -1. For example, a 3000-byte asset is written as
            // 1024, 1024 and 952 bytes.
            while ((readBytes = is.read(buffer)) > 0) {
                os.write(buffer, 0, readBytes);
            }
            return true;
        } catch (IOException exc) {
            exc.printStackTrace();
            return false;
        } finally {
            // Both streams are closed whether the copy succeeded or threw. A null stream, left by
            // a failed open, is skipped by close.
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
        // Without the read grant the receiving app cannot open the FileProvider URI. setFlags
        // overwrites rather than adds.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    boolean isPDFReaderInstalled(Context context, Uri uri) {
        if (context == null)
            return false;

        Intent intent = getBasePDFIntent(uri);
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY returns only activities with CATEGORY_DEFAULT, the ones startActivity
        // can launch implicitly. The probe needs no grant because it only resolves.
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
            // A viewer seen by the query can still fail to start, and this case falls through to
            // the pinned-package path.
            openUsingAdobe(context, uri);
        }

    }

    void openUsingAdobe(final Context context, final Uri uri) {

        if (context == null && uri == null)
            return;

        Intent intent = getDataAndTypePDFIntent(uri);
        // With a package set, only that app can receive the intent, so its absence raises
        // ActivityNotFoundException below.
        intent.setPackage("com.adobe.reader");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exc1) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader").setMessage(R.string.install_adobe_reader).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        // The StoreLauncher device checks run in order. The first true one picks
                        // the store URI and its web fallback, and the last branch handles all
                        // remaining devices.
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
