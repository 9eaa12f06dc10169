/*
 * Builds the side menu: a header with the device's local name, a list driven by LeftMenuAdapter, a
 * rename dialog and a one-time help popup. Item taps go to LeftMenuItemClickListener, and tapping
 * the header opens the rename dialog through LocalNameClickListener. Whether each of three
 * sections is expanded is kept in the "LEFTMENU_STATE" preferences; toggleSection flips one flag
 * and makes the adapter reload. onResume refreshes the header text and storage figures each time
 * the menu is shown.
 */
package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletor.adapter.LeftMenuAdapter;
import com.telletor.common.FileUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;

public class LeftMenuFragment extends CommonFragment {

	protected TextView pathText;
	private RelativeLayout localNameLayout;
	
	private View menuView;
	
	protected ListView leftMenuList;
	protected LeftMenuAdapter menuAdapter;
	/**
	 * Set by showHelpPopup; onDestroy dismisses it if it is still showing.
	 */
	protected PopupWindow helpPopup = null;
	
	protected boolean initialized = false;
	
	public AdapterView.OnItemClickListener itemClickListener = new LeftMenuItemClickListener(this);

	/**
	 * Prefills the current localName and puts the cursor at its end; a null name leaves the
	 * selection untouched.
	 */
	final void showRenameDialog() {

		View layout = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_rename, (ViewGroup)this.getActivity().findViewById(R.id.dialog));
		EditText nameEdit = (EditText)layout.findViewById(R.id.name_txt);
		nameEdit.setText(ScanManager.localName);
		if (ScanManager.localName != null)
			nameEdit.setSelection(ScanManager.localName.length());

		Dialog dialog = new AlertDialog.Builder(this.getActivity())
			.setTitle(getString(R.string.local_name) + "\uFF1A").setView(layout)
			.setPositiveButton(getString(R.string.ok), new LocalNameConfirmListener(this, nameEdit))
			.setNegativeButton(getString(R.string.cancel), new LeftMenuDismissListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	final void toggleSection(int sectionId) {

		// Any section tap also stores the help flag as true with version 201 in "LEFTMENU_HELP".
		SharedPreferences.Editor helpEditor = this.getActivity().getSharedPreferences("LEFTMENU_HELP", Context.MODE_PRIVATE).edit();
		helpEditor.putBoolean("LEFTMENU_HELP", true);
		helpEditor.putInt("VERSION", 201);
		helpEditor.commit();

		SharedPreferences statePrefs = this.getActivity().getSharedPreferences("LEFTMENU_STATE", Context.MODE_PRIVATE);
		// Missing keys default to true, so the first tap on a section stores false and collapses
		// it.
		boolean cateShown = statePrefs.getBoolean("CateViewShow", true);
		boolean netToolsShown = statePrefs.getBoolean("NetToolsViewShow", true);
		boolean localToolsShown = statePrefs.getBoolean("LocalToolsViewShow", true);

		// flip the stored visibility of the tapped section
		SharedPreferences.Editor stateEditor = statePrefs.edit();
		// Ids 232, 233 and 234 pick the category, network-tools and local-tools flags; any other
		// id changes no flag, and only VERSION is rewritten.
		switch (sectionId) {
		case 232:
			stateEditor.putBoolean("CateViewShow", !cateShown);
			break;
		case 233:
			stateEditor.putBoolean("NetToolsViewShow", !netToolsShown);
			break;
		case 234:
			stateEditor.putBoolean("LocalToolsViewShow", !localToolsShown);
			break;
		}
		stateEditor.putInt("VERSION", 201);
		// commit writes synchronously, so reload below reads the new values.
		stateEditor.commit();

		menuAdapter.reload();
	}
	
	/**
	 * The name is not used; every call just selects menu entry 203, the same entry onCreateView
	 * selects at start.
	 */
	@Override
	public final void openPath(String name) {

		menuAdapter.setSelectedId(203);
	}
	
	protected final void showHelpPopup() {

		// Shown only when the list is scrolled to its top, so child 3 is the fourth entry from the
		// start of the list.
		if (leftMenuList == null || menuAdapter == null || leftMenuList.getFirstVisiblePosition() != 0)
			return;

		int offsetX, offsetY, width, height;

		View categoryView = leftMenuList.getChildAt(3);

		View popupView = LayoutInflater.from(this.getActivity()).inflate(R.layout.leftmenu_help_pop, null);

		width = FileUtils.dpToPx(this.getActivity(), 90);
		height = FileUtils.dpToPx(this.getActivity(), 172);
		
		offsetX = FileUtils.dpToPx(this.getActivity(), 17);
		// Moves the popup up by half the row height plus half its own height, so it is centred on
		// the row. Example: a 100 px row and a 344 px popup give -(50 + 172) = -222.
		offsetY = -(categoryView.getHeight() / 2 + height / 2);

		helpPopup = new PopupWindow(popupView, width, height);
		// Given a background together with outside-touchable, so a touch outside the popup can
		// dismiss it.
		helpPopup.setBackgroundDrawable(new BitmapDrawable());
		helpPopup.setOutsideTouchable(true);
		// Horizontal offset is menuWidth minus the popup width and a 17 dp gap.
		helpPopup.showAsDropDown(categoryView, ScanManager.menuWidth - width - offsetX, offsetY);				
		helpPopup.setOnDismissListener(new PopupDismissListener(this));
		popupView.setOnClickListener(new LeftMenuHelpListener(this));
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
	    menuView = inflater.inflate(R.layout.left_menu_view, container, false);
	
		pathText = (TextView)menuView.findViewById(R.id.txt_path);
		
		localNameLayout = (RelativeLayout)menuView.findViewById(R.id.localname_layout);
		localNameLayout.setOnClickListener(new LocalNameClickListener(this));

		leftMenuList = (ListView)menuView.findViewById(R.id.leftmenulist);
		// The adapter is told the width of the menu less 20 px.
		menuAdapter = new LeftMenuAdapter(this.getActivity(), ScanManager.menuWidth - 20);
		leftMenuList.setAdapter(menuAdapter);
		menuAdapter.setSelectedId(203);
		leftMenuList.setOnItemClickListener(this.itemClickListener);
		
		initialized = false;
		return menuView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (helpPopup != null && helpPopup.isShowing())
			helpPopup.dismiss();	
	}

	@Override
	public void onResume() {
		
		super.onResume();

		pathText.setText(getString(R.string.local_name) + ":  " + ScanManager.localName);
		
        // Recomputed before notifyDataSetChanged so the redrawn rows show current usage for
        // ScanManager.scanPaths.
        FileUtils.computeStorageUsage(ScanManager.scanPaths);
        // Re-reads the path and storage figures each time the menu becomes visible.
        menuAdapter.notifyDataSetChanged();
	}	
}
