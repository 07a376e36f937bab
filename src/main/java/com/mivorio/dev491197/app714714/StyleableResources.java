package com.mivorio.dev491197.app714714;

/**
 * The styleable arrays that the app's custom views read their attributes through.
 */
final class StyleableResources {

    static final class Styleable {
        static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;
    }
}
