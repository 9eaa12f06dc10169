/*
 * Builds the list of file-browser pages for the folder pager once, in the constructor, and serves
 * pages and titles from it. Each page is a LocalFileManagerFragment given a mode number and the
 * owning fragment's viewPager. Which pages exist depends on the number of ScanManager scan paths
 * and on its showFavorite and showRoot flags. Page titles come from the owning fragment's titles
 * array.
 */
package com.telletor.filemaster;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telletor.common.ScanManager;

import java.util.ArrayList;

public final class FolderPagerAdapter extends
        FragmentStatePagerAdapter {

    final FolderViewPagerFragment fragment;
    /**
     * Raw list of page fragments in display order; getCount, getItem and FolderPageChangeListener
     * all index into it.
     */
    ArrayList fragments = new ArrayList();

    public FolderPagerAdapter(FolderViewPagerFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
        LocalFileManagerFragment browse = new LocalFileManagerFragment();
        browse.setMode(106);
        browse.setViewPager(fragment.viewPager);
        fragments.add(browse);
        
        int size = ScanManager.scanPaths.size();
        // The mode 107 page is added only when exactly two scan paths exist; one path, or three or
        // more, skips it. Example: two paths with both flags set give five pages with modes 106,
        // 107, 114, 108, 109, while one path with neither flag gives two.
        switch (size) {
            case 2:
            LocalFileManagerFragment sd = new LocalFileManagerFragment();
            sd.setMode(107);
            sd.setViewPager(fragment.viewPager);
            fragments.add(sd);
            
        }
        LocalFileManagerFragment root = new LocalFileManagerFragment();
        root.setMode(114);
        root.setViewPager(fragment.viewPager);
        fragments.add(root);
        
        if (ScanManager.getInstance().showFavorite) {
            LocalFileManagerFragment recycle = new LocalFileManagerFragment();
            recycle.setMode(108);
            recycle.setViewPager(fragment.viewPager);
            fragments.add(recycle);
        }
        
        if (ScanManager.getInstance().showRoot) {
            LocalFileManagerFragment select = new LocalFileManagerFragment();
            select.setMode(109);
            select.setViewPager(fragment.viewPager);
            fragments.add(select);
        }
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final Fragment getItem(int index) {
        return (Fragment) fragments.get(index);
    }

    @Override
    public final CharSequence getPageTitle(int index) {
        String string = "";
        if (fragment.titles == null) {
            return string;
        }
        try {
            // The index wraps around the titles, so with three titles page 4 gets titles[1]. A
            // null entry or an empty array throws, and the catch leaves the title empty.
            string = fragment.titles[index % fragment.titles.length].toUpperCase();
        } catch (Exception ignore) {
        }
        return string;
    }
}
