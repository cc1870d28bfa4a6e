/*
 * Chooses the fragment for a sales section by index: 0 gives the scheduling fragment and 1 the
 * calendar fragment, with a new instance built on each call.
 */
package com.lantania.apps.tracker.placeholder;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.fragments.MyCalenderFragment;
import com.lantania.apps.tracker.fragments.ToScheduleFragment;

public class SalesPlaceholder {

    //define fragments' objects
    public static Fragment newInstance(int sectionNumber) {

        Fragment mFragment = null;

        try {

            //put each fragment into switch statement
            switch (sectionNumber) {
                case 0:
                    mFragment = new ToScheduleFragment();
                    break;
                case 1:
                    mFragment = new MyCalenderFragment();
                    break;
                // Any other index, including negatives, reuses the scheduling fragment. Only a
                // thrown constructor, which the catch logs, leaves the result null.
                default:
                    mFragment = new ToScheduleFragment();
                    break;
            }

        } catch (Exception ex) {
            Log.e(App.TAG,"Error(SalesPlaceholder):" + ex.toString());
        }

        return mFragment;

    }

}
