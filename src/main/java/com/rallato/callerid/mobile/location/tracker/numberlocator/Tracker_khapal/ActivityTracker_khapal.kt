/*
 * Hosts a two-page ViewPager and owns the recording flag that the map page sets and checks. The
 * flag lives in the companion object, so it outlives any single activity instance and is shared by
 * every caller in the process.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.rallato.callerid.mobile.location.tracker.numberlocator.R
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.map.TrackerHistoryFragment
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.map.TrackerMapFragment

/**
 * Page 0 records and shows tracks on the map, page 1 lists the stored tracks. The int extra "key"
 * picks the page it opens on.
 */
class ActivityTracker_khapal : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tracker)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state. getItem is called only when the pager has no fragment for that position yet.
        viewPager.adapter = object : FragmentPagerAdapter(
            supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = 2

            override fun getItem(position: Int): Fragment =
                if (position == 0) TrackerMapFragment() else TrackerHistoryFragment()
        }
        // ViewPager clamps an out-of-range extra to the nearest page, so 5 opens page 1 and -1
        // opens page 0.
        viewPager.currentItem = intent.getIntExtra("key", 0)
    }

    companion object {
        private var tracking = false

        /** True while the map page is recording a track. */
        fun isTracking(): Boolean = tracking

        fun setTracking(allowed: Boolean) {
            tracking = allowed
        }
    }
}
