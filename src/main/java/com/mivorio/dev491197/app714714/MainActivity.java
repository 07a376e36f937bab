/*
 * Shows fifteen PDF names from string resources in a list and, on a tap, runs the opener at the
 * same position. That opener calls runIntent on a new instance of the matching PdfNNNNN class,
 * with this activity as the context. PDF_NAMES and openers are parallel arrays: index i in each,
 * and row i of the list, must refer to the same file. Adding or reordering an entry means editing
 * both arrays in step.
 */
package com.mivorio.dev491197.app714714;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the bundled PDFs; tapping one opens it through its PdfNNNNN class.
 */
public class MainActivity extends Activity {

    /**
     * String resource ids in list order; the row at index i shows getString of the id at index i.
     */
    private static final int[] PDF_NAMES = {
            R.string.Pdf46835_pdf, R.string.Pdf46836_pdf, R.string.Pdf46837_pdf, R.string.Pdf46838_pdf,
            R.string.Pdf46839_pdf, R.string.Pdf46840_pdf, R.string.Pdf46841_pdf, R.string.Pdf46842_pdf,
            R.string.Pdf46843_pdf, R.string.Pdf46844_pdf, R.string.Pdf46845_pdf, R.string.Pdf46846_pdf,
            R.string.Pdf46847_pdf, R.string.Pdf46848_pdf, R.string.Pdf46849_pdf};

    /**
     * An instance field rather than static because each lambda captures this activity. A tap
     * builds a fresh PdfNNNNN object each time.
     */
    private final Runnable[] openers = {
            () -> new Pdf46835().runIntent(this), () -> new Pdf46836().runIntent(this),
            () -> new Pdf46837().runIntent(this), () -> new Pdf46838().runIntent(this),
            () -> new Pdf46839().runIntent(this), () -> new Pdf46840().runIntent(this),
            () -> new Pdf46841().runIntent(this), () -> new Pdf46842().runIntent(this),
            () -> new Pdf46843().runIntent(this), () -> new Pdf46844().runIntent(this),
            () -> new Pdf46845().runIntent(this), () -> new Pdf46846().runIntent(this),
            () -> new Pdf46847().runIntent(this), () -> new Pdf46848().runIntent(this),
            () -> new Pdf46849().runIntent(this)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The list is as long as PDF_NAMES; openers must be at least that long, or tapping a row
        // past its end throws ArrayIndexOutOfBoundsException.
        String[] names = new String[PDF_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(PDF_NAMES[i]);
        }
        ListView list = findViewById(R.id.pdf_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // position indexes the adapter's array, which follows PDF_NAMES, so tapping row 0 runs
        // Pdf46835 and row 14 runs Pdf46849.
        list.setOnItemClickListener((parent, view, position, id) -> openers[position].run());
    }
}
