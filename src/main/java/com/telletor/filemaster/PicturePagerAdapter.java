package com.telletor.filemaster;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The single page of PictureFragment: the albums (mode 101). The page is handed to the fragment
 * as its localFileFragment, which its menu, hook and back-key calls go to.
 */
public final class PicturePagerAdapter extends
        FragmentStatePagerAdapter {

    final PictureFragment fragment;

    public PicturePagerAdapter(PictureFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
        LocalFileManagerFragment albums = new LocalFileManagerFragment();
        albums.setMode(101);
        fragment.localFileFragment = albums;
    }

    @Override
    public final int getCount() {
        return 1;
    }

    @Override
    public final Fragment getItem(int index) {
        return fragment.localFileFragment;
    }
}
