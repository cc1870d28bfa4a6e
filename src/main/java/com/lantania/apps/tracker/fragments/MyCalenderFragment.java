/*
 * Hosts a four-tab calendar view, using a ViewPager with a TabLayout bound to it. Each page is a
 * MyCalenderPlaceholder created for its position. The page that opens first comes from the
 * "tabPos" argument. Opening the fragment also resets HomeActivity.strFulladdress to an empty
 * string.
 */
package com.lantania.apps.tracker.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.HomeActivity;
import com.lantania.apps.tracker.R;
import com.lantania.apps.tracker.placeholder.MyCalenderPlaceholder;

public class MyCalenderFragment extends Fragment {

    Context context;
    private ViewPager mViewPager;
    SectionsPagerAdapter mSectionsPagerAdapter;

    public MyCalenderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_sale, container, false);
        try {
            context = HomeActivity.context;

            // Uses the child fragment manager because the pages are fragments nested inside this
            // fragment.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            Bundle bundle = getArguments();
            // getArguments() returns null when no bundle was set. The call then throws, the catch
            // logs it, and the view is returned with no adapter or tabs set up.
            int tabPos = bundle.getInt("tabPos");

            HomeActivity.strFulladdress="";
            // Set up the ViewPager with the sections adapter.
            mViewPager = (ViewPager) rootView.findViewById(R.id.container);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // tabPos is applied after setAdapter so the pager has pages to choose from, for
            // example 2 opens the "Week" page.
            mViewPager.setCurrentItem(tabPos);

            TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            // Tab labels come from getPageTitle once the tabs are bound to the pager.
            tabLayout.setupWithViewPager(mViewPager);
        } catch (Exception e) {
            Log.e(App.TAG, "MyCalenderFragment.onCreateView : " + e.toString());
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position 0 to 3 is passed on so each placeholder can tell which range it shows.
            return MyCalenderPlaceholder.newInstance(position);
        }

        @Override
        public int getCount() {
            // Show 4 total pages.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Starts as "Today", so any position outside 0 to 3 is also labelled "Today".
            String title = "Today";
            switch (position) {
                case 0:
                    title = "Today";
                    break;
                case 1:
                    title = "Tommorow";
                    break;
                case 2:
                    title = "Week";
                    break;
                case 3:
                    title = "Past Week";
                    break;
            }
            return title;
        }
    }

}
