/*
 * Pager adapter that serves FrWalk pages from an in-memory list in the order they were added;
 * getItem returns the stored instance itself and getCount follows the list size.
 */
package com.velsator.clickar.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velsator.clickar.fragments.FrWalk;

import java.util.ArrayList;
import java.util.List;

public class AdapterWalk extends FragmentPagerAdapter{
    private List<FrWalk> frWalkList = new ArrayList<>();
    /**
     * Adapter personalitzat per a desplaçar-se entre els diferents fragments
     *
     * @param fm Gestor de fragments
     */
    public AdapterWalk(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return frWalkList.get(position);
    }

    /**
     * Add pages before the pager first reads getCount, or call notifyDataSetChanged afterwards.
     */
    public void addFragment(FrWalk frWalk){
        frWalkList.add(frWalk);
    }

    @Override
    public int getCount() {
        return frWalkList.size();
    }
}
