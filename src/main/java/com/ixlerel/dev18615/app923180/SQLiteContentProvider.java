/*
 * Abstract content provider base that keeps one Boolean flag per thread.
 */
package com.ixlerel.dev18615.app923180;

import android.content.ContentProvider;

abstract public class SQLiteContentProvider extends ContentProvider {

	 private final ThreadLocal<Boolean> threadFlag = new ThreadLocal<Boolean>();
}
