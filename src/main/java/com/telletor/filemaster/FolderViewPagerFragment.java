package com.telletor.filemaster;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.SlidingMenu;
import com.telletor.common.StoragePathUtils;
import com.telletor.iFileApp.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * The folder view (HomeActivity mode 203): one LocalFileManagerFragment page per place
 * (FolderPagerAdapter: first storage, second storage, inbox, favourites, "/") under a tab strip.
 * HomeActivity talks to this fragment only; the hooks go on to the page shown.
 */
public class FolderViewPagerFragment extends CommonFragment {
	FolderPagerAdapter adapter;
	ViewPager viewPager;
	String[] titles;
	SlidingMenu slidingMenu;
	/**
	 * A path asked for before the pages exist; opened once they are built.
	 */
	private String pendingPath = null;

	public FolderViewPagerFragment() {
	}

	private CommonFragment currentPage() {
		return (CommonFragment) adapter.fragments.get(viewPager.getCurrentItem());
	}

	/**
	 * The folder page whose root holds the path, the deepest root winning, so the inbox takes
	 * its own folder and "/" only what no storage page holds; -1 when none does.
	 */
	private int pageOf(String path) {
		int index = -1;
		int rootLength = -1;
		for (int i = 0; i < adapter.fragments.size(); i++) {
			int pageMode = ((CommonFragment) adapter.fragments.get(i)).mode;
			if (!StoragePathUtils.isRemovableStorage(pageMode)) {
				continue;
			}
			String root = StoragePathUtils.getPathPrefix(pageMode, true);
			String prefix = root.endsWith("/") ? root : root + "/";
			if ((path.equals(root) || path.startsWith(prefix)) && root.length() > rootLength) {
				index = i;
				rootLength = root.length();
			}
		}
		return index;
	}

	private String titleOf(int pageMode) {
		switch (pageMode) {
		case 106:
			return getString(R.string.sdcard);
		case 107:
			return getString(R.string.sdcard01);
		case 114:
			return getString(R.string.inbox);
		case 108:
			return getString(R.string.favorite);
		case 109:
			return getString(R.string.phone_memory);
		}
		return "";
	}

	@Override
	public final void refreshViews() {
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.fragments.size(); i++) {
			((CommonFragment) adapter.fragments.get(i)).refreshViews();
		}
	}

	@Override
	public final void prepareMenu(Menu menu) {
		if (isAdded()) {
			menu.clear();
			menu.add(0, 306, 1, getString(R.string.refresh)).setIcon(R.drawable.refresh)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(0, 302, 2, getString(R.string.showview)).setIcon(R.drawable.main_top_view_way)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(0, 303, 3, getString(R.string.sort)).setIcon(R.drawable.main_sort)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(0, 308, 4, getString(R.string.create_new)).setIcon(R.drawable.main_createnew)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
	}

	/**
	 * The view mode is one setting for every page, so its dialog is shown here and the choice
	 * reaches all pages through onViewModeChanged; other items go to the page shown.
	 */
	@Override
	protected final void onMenuItem(int id) {
		if (adapter == null) {
			return;
		}
		if (id == 302) {
			showViewModeDialog(currentPage().mode);
		} else {
			currentPage().onMenuItem(id);
		}
	}

	@Override
	protected final void onViewModeChanged() {
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.fragments.size(); i++) {
			((CommonFragment) adapter.fragments.get(i)).onViewModeChanged();
		}
	}

	@Override
	public final boolean handleBack() {
		return adapter != null && currentPage().handleBack();
	}

	/**
	 * Shows the page that holds the path and opens the path there.
	 */
	@Override
	public final void openPath(String path) {
		if (adapter == null) {
			pendingPath = path;
			return;
		}
		int index = pageOf(path);
		if (index >= 0) {
			viewPager.setCurrentItem(index);
			((CommonFragment) adapter.fragments.get(index)).openPath(path);
		}
	}

	@Override
	public final void reloadFiles() {
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.fragments.size(); i++) {
			CommonFragment page = (CommonFragment) adapter.fragments.get(i);
			if (page.isAdded()) {
				page.reloadFiles();
			}
		}
	}

	@Override
	protected final void checkContentChanged() {
		if (adapter != null && currentPage().isAdded()) {
			currentPage().checkContentChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		slidingMenu = ((HomeActivity) getActivity()).getSlidingMenu();
		rootView = inflater.inflate(R.layout.category_pager_fragment, container, false);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		// The pages take the pager from this fragment, so it is found before they are built.
		adapter = new FolderPagerAdapter(this, getChildFragmentManager());
		titles = new String[adapter.fragments.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = titleOf(((CommonFragment) adapter.fragments.get(i)).mode);
		}
		viewPager.setAdapter(adapter);
		// Every page stays alive, so a page keeps its folder and list while others are shown.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
		indicator.setTextSize(getResources().getInteger(R.integer.TabPageIndicator_textsize));
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new FolderPageChangeListener(this));
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		if (pendingPath != null) {
			String path = pendingPath;
			pendingPath = null;
			openPath(path);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().supportInvalidateOptionsMenu();
	}
}
