package com.mivorio.dev491197.app714714;

import android.content.ContentProvider;

/**
 * Abstract base class for content providers.
 * 
 */
abstract public class SQLiteContentProvider extends ContentProvider {
	/**
	 * Per-thread boolean flag.
	 */
	private final ThreadLocal<Boolean> threadFlag = new ThreadLocal<Boolean>();
}
