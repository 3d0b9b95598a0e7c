/*
 * Serves pager pages straight from a fixed list of fragments that the caller creates. getItem
 * casts by position, so the list must hold the home, travel, remind and me fragments in that
 * order; any other order throws ClassCastException, and every position from 3 upward is cast to
 * MeFragment.
 */
package cn.fennotix.hanfeng.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter{
    private List<Fragment> fragment_list;
    public MainFragmentAdapter(FragmentManager fm, List<Fragment> fragment_list) {
        super(fm);
        this.fragment_list = fragment_list;
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0){
             return (HomeFragment) fragment_list.get(i);
        }else if (i == 1){
            return (TravelFragment) fragment_list.get(i);
        }else if (i == 2){
            return (RemindFragment) fragment_list.get(i);
        }else {
            return (MeFragment) fragment_list.get(i);
        }
    }

    @Override
    public int getCount() {
        return fragment_list.size();
    }
}
