/*
 * Feeds ViewPager2 two pages created on demand by FragmentStateAdapter. Position 0 yields
 * HomeFragment and every other position yields PlayerFragment.
 */
package com.tencent.qqmusicwatch.homepage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.tencent.qqmusicwatch.homepage.home.HomeFragment
import com.tencent.qqmusicwatch.homepage.player.PlayerFragment

class HomeFragmentAdapter(attachActivity: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(attachActivity, lifecycle) {

    val fragmentManager = attachActivity

    override fun getItemCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            // Because getItemCount() is 2, the else branch only ever receives position 1.
            0 -> HomeFragment()
            else -> {
                PlayerFragment()
            }
        }
    }
}
