/*
 * Checks in Robolectric that the main screen lists the fifteen PDFs in order and that a tap on
 * each row starts a VIEW intent for that row's own file, copied into the files dir.
 */
package com.mivorio.dev491197.app714714;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.ListView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheFifteenPdfsAndEachTapOpensItsOwn() throws Exception {
        // FileProvider caches its roots for the process, but each test here has its own files dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Registers an app with a VIEW filter for application/pdf, the same setup PdfTest uses for
        // its viewer cases.
        Start.installApp("org.example.pdfviewer", Start.viewFilter("application/pdf"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.pdf_list);

        assertEquals(15, list.getCount());
        for (int i = 0; i < 15; i++) {
            // The expected name is derived from the index: i = 0 gives Pdf46835.pdf and i = 14
            // gives Pdf46849.pdf, matching the PDF_NAMES order.
            String name = "Pdf" + (46835 + i) + ".pdf";
            assertEquals(name, list.getItemAtPosition(i));
            shadowOf(list).performItemClick(i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // The URI is the provider authority, then the files path, then the row's file name;
            // the next line requires that file to exist in the files dir.
            assertEquals("content://com.mivorio.dev491197.app714714/files/" + name, intent.getDataString());
            assertTrue(new File(activity.getFilesDir(), name).isFile());
        }
    }
}
