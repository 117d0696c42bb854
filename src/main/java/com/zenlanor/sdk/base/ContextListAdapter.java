/*
 * Base list adapter that holds the Context passed to its constructor, for subclasses to use when
 * building rows.
 */
package com.zenlanor.sdk.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.HashSet;

public abstract class ContextListAdapter extends BaseAdapter {
    protected Context context;
    private HashSet<String> seenKeys = new HashSet<String>();
    private int limit = 10;

    public ContextListAdapter(Context context) {
        this.context = context;
    }
}
