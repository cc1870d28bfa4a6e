/*
 * Pairs a screen position with the Bundle it was opened with, as stored on App.BackStack; isEquals
 * compares positions only and ignores the bundles.
 */
package com.lantania.apps.tracker;

import android.os.Bundle;

public class BackStackItem {
    public int position;
    public Bundle bundle;

    public BackStackItem(int pos, Bundle bnd) {
        this.position = pos;
        this.bundle = bnd;
    }

    public Boolean isEquals(BackStackItem item) {
        Boolean ret = false;

        if (item.position == this.position)
            ret = true;

        return ret;
    }
}
