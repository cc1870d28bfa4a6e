/*
 * Turns a calendar section index into a new fragment for today, tomorrow, the next seven days or
 * the past seven days. Each call builds a fresh fragment, and nothing is cached between calls.
 */
package com.lantania.apps.tracker.placeholder;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.fragments.SevenDayFutureFragment;
import com.lantania.apps.tracker.fragments.SevenDayPastFragment;
import com.lantania.apps.tracker.fragments.TodayFragment;
import com.lantania.apps.tracker.fragments.TommorowFragment;

public class MyCalenderPlaceholder {

    //define fragments' objects
    public static Fragment newInstance(int sectionNumber) {

        Fragment mFragment = null;

        try {

            //put each fragment into switch statement
            switch (sectionNumber) {
                case 0:
                    mFragment = new TodayFragment();
                    break;
                case 1:
                    mFragment = new TommorowFragment();
                    break;
                case 2:
                    mFragment = new SevenDayFutureFragment();
                    break;
                case 3:
                    mFragment = new SevenDayPastFragment();
                    break;
                // Indices outside 0 to 3, such as -1 or 4, fall back to the today fragment rather
                // than leaving the result null.
                default:
                    mFragment =  new TodayFragment();
                    break;
            }

        } catch (Exception ex) {
            // If a constructor throws, the error is logged and null is returned.
            Log.e(App.TAG,"Error(MyCalenderPlaceholder):" + ex.toString());
        }

        return mFragment;

    }

}
