/*
 * Turns a section index into a new fragment for the scheduling screen: 0 gives the enrolled
 * fragment and 1 the target fragment.
 */
package com.lantania.apps.tracker.placeholder;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.fragments.EnrolledFragment;
import com.lantania.apps.tracker.fragments.TargetFragment;

public class ToShedulePlaceholder {

    //define fragments' objects
    public static Fragment newInstance(int sectionNumber) {

        Fragment mFragment = null;

        try {

            //put each fragment into switch statement
            switch (sectionNumber) {
                case 0:
                    mFragment = new EnrolledFragment();
                    break;
                case 1:
                    mFragment = new TargetFragment();
                    break;
                // Out-of-range indices, for example 2 or -1, default to the enrolled fragment.
                // Null is returned only when construction throws and is logged.
                default:
                    mFragment = new EnrolledFragment();
                    break;
            }

        } catch (Exception ex) {
            Log.e(App.TAG,"Error(ToShedulePlaceholder):" + ex.toString());
        }

        return mFragment;

    }

}
