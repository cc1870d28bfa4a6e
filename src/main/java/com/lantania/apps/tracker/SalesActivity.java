/*
 * Shows a tabbed calendar view as a fragment. It inflates a layout holding a ViewPager and a
 * TabLayout and links them. The inner adapter supplies four pages, each a MyCalenderPlaceholder
 * created from its position, with a tab title chosen by position. The tabs take their labels from
 * the adapter's getPageTitle once setupWithViewPager is called.
 */
package com.lantania.apps.tracker;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantania.apps.tracker.placeholder.MyCalenderPlaceholder;

public class SalesActivity extends Fragment {

    public static Context context;
    private static ActionBar actionBar;
    private MyCalenderPagerAdapter myCalPagerAdapter;
    private ViewPager mViewPager;

    public SalesActivity() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.activity_sale, container, false);

            // The child fragment manager is used because the pages are nested inside this
            // fragment, so their lifecycle follows it.
            myCalPagerAdapter = new MyCalenderPagerAdapter(getChildFragmentManager());

            mViewPager = (ViewPager) rootView.findViewById(R.id.container);
            mViewPager.setAdapter(myCalPagerAdapter);

            TabLayout tabLayout = (TabLayout)rootView.findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(mViewPager);

        } catch (Exception e) {
            Log.e(App.TAG, "Error(SalesActivity.onCreate):" + e.toString());
        }
        return rootView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    public class MyCalenderPagerAdapter extends FragmentPagerAdapter {

        public MyCalenderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MyCalenderPlaceholder.newInstance(position);
        }

        @Override
        public int getCount() {
            // The count must agree with the titles in getPageTitle; positions 0 to 3 each have a
            // title of their own.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = "Today";
                    break;

                case 1:
                    title = "Tomarrow";
                    break;

                case 2:
                    title = "Week";
                    break;

                case 3:
                    title = "Past Week";
                    break;

                // Any position outside 0 to 3 falls back to the first tab's title.
                default:
                    title = "Today";
                    break;
            }
            return title;
        }
    }
}
