/*
 * Wraps a MenuItem and forwards the icon, intent, id and title getters to it, so every getter
 * needs the item passed to the constructor to be non-null.
 */
package com.zenlanor.sdk.widget;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

public class ActionItem {
    private MenuItem mItem;

    public ActionItem(MenuItem item) {
        this.mItem = item;
    }

    public Drawable getIcon() {
        return this.mItem.getIcon();
    }

    public Intent getIntent() {
        return this.mItem.getIntent();
    }

    public int getItemId() {
        return this.mItem.getItemId();
    }

    public MenuItem getMenuItem() {
        return this.mItem;
    }

    public CharSequence getTitle() {
        return this.mItem.getTitle();
    }
}
