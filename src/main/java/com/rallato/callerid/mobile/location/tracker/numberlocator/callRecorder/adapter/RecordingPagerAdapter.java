/*
 * Maps each tab position to a new fragment instance. FragmentPagerAdapter asks for it once per
 * position and then reuses it.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.fragment.AllCallsFragment;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.fragment.FavouriteCallsFragment;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.fragment.IncomingCallsFragment;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.fragment.OutgoingCallFragment;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.fragment.WhiteListFragment;

/**
 * The five tabs of the recording home, in tab order. The one-argument constructor keeps the
 * setUserVisibleHint calls the fragments rely on.
 */
public class RecordingPagerAdapter extends FragmentPagerAdapter {

    public RecordingPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run 0 all calls, 1 incoming, 2 outgoing, 3 whitelist, 4 favourites. Position 0
        // and any position without a case fall to the default and get the all-calls fragment.
        switch (position) {
            case 1:
                return new IncomingCallsFragment();
            case 2:
                return new OutgoingCallFragment();
            case 3:
                return new WhiteListFragment();
            case 4:
                return new FavouriteCallsFragment();
            default:
                return new AllCallsFragment();
        }
    }

    @Override
    public int getCount() {
        // This count must match the cases above. Raising it without a new case would repeat the
        // all-calls page.
        return 5;
    }
}
