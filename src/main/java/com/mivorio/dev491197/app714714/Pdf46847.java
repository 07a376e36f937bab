package com.mivorio.dev491197.app714714;

import android.app.AlertDialog;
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

public class Pdf46847 {
	
	/**
	 * method to close an open resource
	 * 
	 * @param closeable
	 */
	private void close(final Closeable closeable) {
		// A null stream is skipped, so the finally block can close streams that never opened.
		if (closeable == null) {
			return;
		}
		// Close failures are only logged and do not change the copy result.
		try {
			closeable.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the "Pdf46847" directory under getFilesDir() exists or can be created. False stops
	 * runIntent before any copy.
	 */
	private boolean createActivityFolder(final android.content.Context context) {
		final File folder = new File(
				context.getFilesDir() + File.separator + "Pdf46847");

		return folder.exists() || folder.mkdirs();
	}

	/**
	 * Overwrites fileLocation_Name with the asset named by source. Returns false if the asset is
	 * missing or any read or write fails, and a partly written file may then remain.
	 */
	private boolean createProviderFile(final android.content.Context context,
			final String source, final File fileLocation_Name) {

		boolean success = true;

		// The delete result is not checked, and FileOutputStream truncates an existing file in any
		// case.
		if (fileLocation_Name.exists()) {
			fileLocation_Name.delete();
		}

		InputStream in = null;
		OutputStream out = null;

		try {
			in = context.getAssets().open(source);
			out = new FileOutputStream(fileLocation_Name);

			// Copies in 1024-byte chunks. For example, a 2500-byte asset is read as 1024, 1024 and
			// 452 bytes, and the -1 at end of stream ends the loop.
			final byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (final IOException e) {
			e.printStackTrace();

			success = false;
		} finally {
			close(in);
			close(out);
		}
		return success;

	}

	/**
	 * methode to build a base view intent for PDF content with Action, data
	 * type and the default Category
	 * 
	 * @param uri
	 * @return base Intent
	 */
	private Intent getBasePDFIntent(final Uri uri) {

		// No URI permission flag is set here, so a receiver gets no read grant from this intent.
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");

		intent.addCategory(Intent.CATEGORY_DEFAULT);

		return intent;
	}

	/**
	 * method to get a intent for starting a PDF reader on the system; the
	 * intent uses FLAG_GRANT_READ_URI_PERMISSION so the reader can read the uri
	 * 
	 * @return
	 * 
	 */
	private Intent getDataAndTypePDFIntent(final Uri uri) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		// setFlags replaces any earlier flags. The grant lets the chosen viewer read the
		// FileProvider uri.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		return intent;

	}

	/**
	 * method to check if at least one PDF reader is installed on the system
	 * 
	 * @return whether at least one PDF reader is installed
	 */
	boolean isPDFReaderInstalled(final Context context,
			final Uri uri) {
		// True as soon as one matching activity exists. A null context gives false.
		boolean installed = false;

		if (context != null) {

			final Intent intent = getBasePDFIntent(uri);
			// uses the PackageManager to find activities that can open
			// our intent, limited to those handling CATEGORY_DEFAULT
			final List<ResolveInfo> resInfoList = context
					.getPackageManager()
					.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			// A null list is treated like an empty one.
			if ((resInfoList != null) && (!resInfoList.isEmpty())) {
				installed = true;
			}

		}
		return installed;
	}

	/**
	 * method to start Adobe reader In case Adobe Reader is not installed a
	 * dialogbox is shown and the user can choose if the Adobe reader should be
	 * installed from the store
	 * 
	 * in case the store is not available a toast is shown with message
	 * R.string.market_not_installed
	 * 
	 * @param activityContext
	 * @param uri
	 */
	void openUsingAdobe(final Context activityContext,
			final Uri uri) {

		if (activityContext != null || uri != null) {

			final Intent intent = getDataAndTypePDFIntent(uri);
			// Limiting the intent to one package makes startActivity throw
			// ActivityNotFoundException when that package is absent, which leads to the prompt
			// below.
			intent.setPackage("com.adobe.reader");

			try {
				activityContext.startActivity(intent);
			} catch (final android.content.ActivityNotFoundException ex) {
				try {
					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							activityContext);
					// The positive button opens a store listing for that package, with the store
					// picked by StoreLauncher's device checks. The other button only cancels.
					alertDialogBuilder.setTitle("Adobe Reader").setMessage(R.string.install_adobe_reader)
							.setCancelable(true).setPositiveButton(android.R.string.yes,

							new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										if(StoreLauncher.isAmazonDevice()) {
											StoreLauncher.openStore(activityContext, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
										} else if(StoreLauncher.isSamsungDevice()) {
											final String url = StoreLauncher.getSamsungStoreUri("com.adobe.reader");
											StoreLauncher.openStore(activityContext, url, "http://www.samsungapps.com/topApps/search.as?q=PDF");
										} else {
											StoreLauncher.openStore(activityContext, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
										}
									}
								})
							.setNegativeButton(android.R.string.no,

							new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								});

					final AlertDialog alertDialog = alertDialogBuilder.create();
					// show it
					alertDialog.show();

				} catch (final android.content.ActivityNotFoundException ex2) {
					// Reached only if building or showing the dialog throws
					// ActivityNotFoundException.
					final Toast toast = Toast.makeText(activityContext,
							R.string.market_not_installed, Toast.LENGTH_SHORT);
					toast.show();
				}
			}

		}
	}

	/**
	 * methode to open the PDF with any installed viewer; falls back to Adobe
	 * reader if no viewer can be started
	 * 
	 * @param activityContext
	 * @param uri
	 */
	void openUsingGenericViewer(final Context activityContext,
			final Uri uri) {
		if (activityContext != null || uri != null) {

			// Like openUsingAdobe, this intent carries the read grant for the uri.
			final Intent intent = getDataAndTypePDFIntent(uri);

			try {
				activityContext.startActivity(intent);
			} catch (final android.content.ActivityNotFoundException ex) {
				// If no viewer takes the intent, the fixed reader package and its install prompt
				// are tried next.
				openUsingAdobe(activityContext, uri);
			}
		}

	}

	/**
	 * An empty resource string disables the action. The folder check, the asset copy and the uri
	 * must each succeed, in that order, before any viewer starts.
	 */
	public void runIntent(final Context activityContext) {

		final String fileName = activityContext.getApplicationContext()
				.getResources().getString(R.string.Pdf46847_pdf);
		if (!"".equals(fileName)) {

			if (createActivityFolder(activityContext)) {
				// The file sits directly under getFilesDir() and keeps the asset's name.
				final File fileLocation_Name = new File(
						activityContext.getFilesDir(), fileName);

				if (createProviderFile(activityContext, fileName,
						fileLocation_Name)) {

					// Create a content:// uri for the file
					final Uri uri = FileProvider
							.getUriForFile(
									activityContext,
									"com.mivorio.dev491197.app714714",
									fileLocation_Name);

					// With at least one matching viewer, the granted intent is used. With none,
					// the reader package prompt is shown directly.
					if (isPDFReaderInstalled(activityContext,
							uri)) {
						openUsingGenericViewer(activityContext, uri);
					} else {
						openUsingAdobe(activityContext, uri);
					}
				}
			}

		}
	}
}
