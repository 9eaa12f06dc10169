package com.telletor.imageshow;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the image pagers' adapters; pages are added to and removed from the pager through the
 * View-container forms of instantiateItem and destroyItem.
 */
public abstract class PageAdapter extends PagerAdapter {
}
