package com.telletor.filemaster;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telletor.common.ScanManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the app manager: the installed apps, the APK list (mode 115, only while the APK tab
 * setting is on) and the backups (mode 116). The pages are built once, in the constructor; tab
 * titles come from the fragment's titles in the same order.
 */
public final class AppPagerAdapter extends
        FragmentStatePagerAdapter {

    final AppManagerPagerFragment fragment;
    public List<CommonFragment> fragments = new ArrayList<CommonFragment>();

    public AppPagerAdapter(AppManagerPagerFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
        fragments.add(new AppFragment());

        if (ScanManager.getInstance().showApk) {
            LocalFileManagerFragment apk = new LocalFileManagerFragment();
            apk.setMode(115);
            fragments.add(apk);
        }

        LocalFileManagerFragment backup = new LocalFileManagerFragment();
        backup.setMode(116);
        fragments.add(backup);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public final CharSequence getPageTitle(int index) {
        // A title left null by onCreateView shows as an empty tab title.
        String title = fragment.titles[index];
        return title == null ? "" : title.toUpperCase();
    }
}
