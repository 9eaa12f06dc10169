/*
 * Browses SMB shares on the local network through jcifs, with a host list at the top level, a
 * login step per host, and directory browsing below it. Navigation state lives in dirStack: empty
 * means the host list, one entry means a host's root, two or more means inside a share, and
 * currentDir is always the top entry. Network work runs on helper threads, and results come back
 * to smbHandler as numeric messages rather than as direct view updates. In a share, long clicks
 * enter a selection mode that drives the copy, cut, rename, delete and select-all menus. Queued
 * ScanManager.pasteItems are pasted one at a time, and the transferring flag lets a cancel stop a
 * running download or copy loop.
 */
package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jcifs.Config;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import com.telletor.adapter.MenuAdapter;
import com.telletor.adapter.MoreMenuAdapter;
import com.telletor.common.FileItem;
import com.telletor.common.FileTypes;
import com.telletor.common.FileUtils;
import com.telletor.common.HostScanner;
import com.telletor.common.MenuItem2;
import com.telletor.common.NetworkUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.telletor.server.FileShareServer;

public class SmbFileFragment extends CommonFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private AdView adView = null;

	/**
	 * displayedFiles is what both views show; click and long-click positions index it, and the
	 * sort options reorder it in place. currentFiles is only ever refilled by loadFiles.
	 */
	ArrayList<SmbFile> displayedFiles = new ArrayList<SmbFile>();
	ArrayList<SmbFile> currentFiles = new ArrayList<SmbFile>();
	ArrayList<SmbFile> dirStack = new ArrayList<SmbFile>();

	// 当前浏览的目录
	SmbFile currentDir = null;

	// 在根目录选中的列表项
	private SmbFile selectedItem = null;

	// 下载路径
	String downloadPath = null;
	// 排序模式
	int sortMode = 401;

	// 上方菜单项数组
	MenuItem2[] topMenuItems = new MenuItem2[5];

	// 更多菜单项数组
	MenuItem2[] moreMenuItems = new MenuItem2[2];

	// 取消全选菜单项数组
	MenuItem2[] cancelMenuItems = new MenuItem2[1];

	// 上方菜单Adapter
	MenuAdapter gridDirMenuAdapter;
	// 更多菜单Adapter
	MoreMenuAdapter moreDirMenuAdapter;

	/**
	 * Shared stop flag: downloadFile and pasteNext set it to true, cancelTransfer sets it to
	 * false, and the download loop checks it after each chunk.
	 */
	boolean transferring = false;
	boolean selectMode = false;

	protected ListView dirListView;

	protected DirListAdapter dirAdapter;

	// 内容显示模式，GridView或者ListView
	protected GridView fileGridView;
	protected FileGridAdapter fileGridAdapter;

	protected LinearLayout clearLayout;
	protected LinearLayout pasteLayout;
	protected RelativeLayout pastInfoLayout;
	protected TextView pasteTextView;

	// 选中的文件，用于各种操作
	protected ArrayList<SmbFile> selectedFiles = new ArrayList<SmbFile>();

	/**
	 * Receives the numeric codes that loaders, transfers and the host scan post, so their outcome
	 * is acted on through the handler.
	 */
	protected Handler smbHandler = new FragmentHandler(this);

	protected final int slot0 = 0;
	protected final int slot1 = 1;
	protected final int slot2 = 2;
	protected final int slot3 = 3;
	protected final int slot4 = 4;
	protected final int slot5 = 5;
	protected final int slot6 = 6;
	protected final int slot7 = 7;
	protected final int slot8 = 8;
	protected final int slot9 = 9;
	protected final int slot10 = 10;
	protected final int slot11 = 11;
	protected final int slot12 = 12;
	protected final int slot13 = 13;
	protected final int slot14 = 14;
	protected final int slot15 = 15;
	protected final int slot16 = 16;

	protected GridView gridDirMenu;
	protected ListView moreDirMenu;

	protected LinearLayout scanLayout;
	protected LinearLayout emptyLayout;
	protected Button scanButton;

	/**
	 * 更新Title
	 */
	final void updateTitle() {
		// 如果在根目录下，显示samba
		if (dirStack.size() == 0) {
			// The host list has no directory of its own, so it gets a fixed title.
			getActivity().setTitle(getString(R.string.menu_samba));
		} else if (currentDir != null) {
			// Any failure in the lookup is swallowed, and the previous title stays.
			try {
				String name = currentDir.getName();
				if (name != null) {
					String curName = name.replace("/", "");

					// 主机目录下显示主机名
					if (dirStack.size() == 1) {
						// At host level the directory name is the address the login URL was built
						// from, so it is mapped back to a host name for display.
						curName = HostScanner.findHostByAddress(curName);
					}

					getActivity().setTitle(curName);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 加载文件列表
	 */
	final void loadFiles() {
		// Refilled from scratch on every call, so when listing fails it stays empty or holds only
		// the entries added before the failure.
		currentFiles.clear();

		try {
			SmbFile[] files = currentDir.listFiles();

			for (int i = 0; i < files.length; i++) {
				// The flag is read for every entry; with it off, any name starting with '.' is
				// dropped.
				if (ScanManager.getInstance().showHidden) {
					currentFiles.add(files[i]);
				} else {
					if (!files[i].getName().startsWith(".")) {
						currentFiles.add(files[i]);
					}
				}
			}
			// Always name order, whatever sortMode holds.
			SmbFileSorter.sortByName(currentFiles);
			// Posts message 0 on success and 1 on any exception; this method never touches views
			// itself.
			smbHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			smbHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * 退出选择模式
	 */
	final void exitSelectMode() {
		selectMode = false;
		gridDirMenu.setVisibility(View.GONE);
		moreDirMenu.setVisibility(View.GONE);
		selectMode = false;
		// The selection is cleared before updateViews, so the adapters redraw with no items
		// marked.
		selectedFiles.clear();
		updateViews();
	}

	/**
	 * 更新 UI
	 */
	final void updateViews() {
		// Only one placeholder shows at a time: files hide both, an empty host list shows the scan
		// button, and an empty directory shows the empty layout.
		if (displayedFiles.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			scanLayout.setVisibility(View.GONE);
		} else if (dirStack.size() == 0) {
			emptyLayout.setVisibility(View.GONE);
			scanLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			scanLayout.setVisibility(View.GONE);
		}

		// Both adapters are notified whichever view is visible, so switching view mode shows
		// current data without a reload.
		dirAdapter.notifyDataSetChanged();
		fileGridAdapter.notifyDataSetChanged();
	}

	/**
	 * 在列表中查找路径与文件相同的项，找不到时返回0
	 */
	static int indexOfFile(SmbFile file, List list) {
		for (int i = 0; i < list.size(); i++) {
			// Each list element must be a FileItem, or the cast throws. A miss and a match at
			// position 0 both return 0, so the caller cannot tell them apart.
			if (file.toString().equals(((FileItem) list.get(i)).path)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 用用户名和密码登录主机，用户名或密码为空时以GUEST登录
	 */
	static void loginHost(SmbFileFragment fragment, String user,
			String password, String hostAddr, String hostName) {
		try {
			// One empty field is enough to replace both: user "bob" with an empty password logs in
			// as GUEST/GUEST.
			if (user.length() == 0 || password.length() == 0) {
				user = "GUEST";
				password = "GUEST";
			}
			// Credentials go into the URL as "user:password@host", escaped so that a '@', '/' or
			// the like inside them does not change how the URL is split; the login is saved as
			// typed.
			String account = user + ":" + password;
			SmbFile file = new SmbFile("smb://" + escapeUserInfo(user) + ":"
					+ escapeUserInfo(password) + "@" + hostAddr + "/");
			// The connect comes before any state change, so a failed login leaves dirStack and
			// currentDir as they were.
			file.connect();

			// 保存登录信息
			if (!hostAddr.equals(hostName)) {
				SharedPreferences.Editor editor = fragment.getActivity()
						.getSharedPreferences("SMBPRE", Context.MODE_PRIVATE)
						.edit();
				editor.putString(hostName, account);
				editor.commit();
			}

			MobclickAgent.onEvent(fragment.getActivity(), "SMB_VISIT_COUNT");
			// The authenticated root becomes level one, and every directory opened later is
			// reached from this SmbFile.
			fragment.dirStack.add(file);
			fragment.currentDir = file;
			fragment.loadFiles();
		} catch (Exception e) {
			e.printStackTrace();
			// Message 5 reports the failed login; the stack trace is only printed.
			fragment.smbHandler.sendEmptyMessage(5);
		}
	}

	/**
	 * Escapes what would end or split the user part of an SMB URL; jcifs decodes it again before it
	 * splits user and password at the first ':'.
	 */
	static String escapeUserInfo(String text) {
		// '%' must be replaced first. Otherwise the '%' introduced by the later replacements would
		// be escaped again; for example "a@b%c" becomes "a%40b%25c".
		return text.replace("%", "%25").replace("@", "%40").replace("/", "%2F")
				.replace("?", "%3F").replace("#", "%23");
	}

	/**
	 * 显示登录对话框
	 */
	static void showLoginDialog(SmbFileFragment fragment, SmbFile file) {
		// Entries in the host list are named like "NAME/", so the slash is stripped before the
		// name is looked up in the address table; the address is null when the name is not there.
		String hostName = file.getName().replace("/", "");
		String hostAddr = (String) HostScanner.addressByHost.get(hostName);

		View layout = LayoutInflater.from(fragment.getActivity()).inflate(
				R.layout.dialog_login, null);
		EditText accountText = (EditText) layout
				.findViewById(R.id.AccountEditText);
		EditText passwordText = (EditText) layout
				.findViewById(R.id.PasswordEidtText);

		AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity())
				.setTitle(fragment.getString(R.string.login))
				.setView(layout)
				.setPositiveButton(
						fragment.getString(R.string.ok),
						new LoginDialogListener(fragment, accountText,
								passwordText, hostAddr, hostName))
				.setNegativeButton(fragment.getString(R.string.cancel),
						new SmbDialogCancelListener(fragment)).create();
		// Only the buttons close the dialog, so the cancel listener always runs when the login is
		// abandoned.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 取出列表中的图片文件
	 */
	static List collectImages(List list) {
		List images = new ArrayList();
		// The list must hold SmbFile elements. Each image is wrapped in a new FileItem, in list
		// order, and other files are skipped.
		for (SmbFile file : (List<SmbFile>) list) {
			if (FileTypes.isImage(file.getName())) {
				images.add(new FileItem(file));
			}
		}
		return images;
	}

	/**
	 * 把文件下载到本地，transferring 为 false 时中止
	 */
	static void downloadFile(SmbFileFragment fragment, SmbFile file) {
		try {
			// Setting the flag here means a cancelTransfer made before this call has no effect;
			// only a cancel made during the loop stops the download.
			fragment.transferring = true;
			String path = fragment.downloadPath = ScanManager.tempFolder
					+ "/" + file.getName();
			FileOutputStream out = new FileOutputStream(path);
			BufferedInputStream in = new BufferedInputStream(
					new SmbFileInputStream(file));
			byte[] buffer = new byte[1024];
			// The flag is tested after each read of up to 1024 bytes. Each written chunk adds to
			// doneCount and posts message 4, so progress updates once per chunk.
			for (int read = in.read(buffer); read != -1
					&& fragment.transferring; read = in.read(buffer)) {
				out.write(buffer, 0, read);
				fragment.doneCount += read;
				fragment.smbHandler.sendEmptyMessage(4);
			}
			in.close();
			out.close();
			// Message 2 means the copy ran to the end of the stream, and message 15 means it was
			// stopped by a cancel. Either way the bytes read so far stay in the temp file.
			if (fragment.transferring) {
				fragment.smbHandler.sendEmptyMessage(2);
			} else {
				fragment.smbHandler.sendEmptyMessage(15);
			}
		} catch (Exception e) {
			// Message 3 reports an open, read or write failure; the streams are not closed on this
			// path.
			fragment.smbHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * 文件被点击之后的处理
	 */
	private void onFileClicked(int position) {
		// 获取选中的文件
		SmbFile file0 = displayedFiles.get(position);

		try
		{
			// At host-list level a click logs in rather than opening a file: it uses the saved
			// account when there is one, otherwise an anonymous connect.
			if (dirStack.size() == 0) {

				SharedPreferences pref = getActivity()
						.getSharedPreferences("SMBPRE",
								Context.MODE_PRIVATE);

				// 尝试自动登录
				// 获取远程主机名
				String hostName = file0.getName().replace("/", "");
				// 从主机地址库里面获取远程主机的地址
				String hostAddr = (String) HostScanner.addressByHost
						.get(hostName);

				// 获取主机的用户名和密码
				String savedLogin = pref.getString(hostName, null);
				String[] userAndPass = null;
				if (savedLogin != null) {
					// Saved value is "user:password"; only the first ':' splits, so a password
					// holding ':' stays whole.
					userAndPass = savedLogin.split(":", 2);
					// A saved value without ':' splits into one element, so it falls through to
					// the anonymous connect below.
					if (userAndPass.length > 1) {
						// 如果用户名和密码存在，则尝试登录
						showLoadingDialog();
						new AuthThread(SmbFileFragment.this, userAndPass,
								hostAddr, hostName).start();
						return;
					}
				}

				// 如果用户名密码不存在，则执行匿名连接
				showLoadingDialog();
				// No credentials here, only the host address and the clicked entry.
				new ConnectThread(SmbFileFragment.this, hostAddr, file0)
						.start();

			} else {
				final SmbFile file1 = displayedFiles.get(position);

				// 在选择模式下，只能执行选择操作
				if (selectMode) {
					// A click toggles membership, so clicking a selected file a second time
					// deselects it.
					if (selectedFiles.contains(file1)) {
						selectedFiles.remove(file1);
					} else {
						selectedFiles.add(file1);
					}

					if (selectedFiles.size() == 0) {
						exitSelectMode();
					} else {
						// With everything selected, the more menu swaps select-all for
						// cancel-select-all; any smaller selection swaps it back.
						if (selectedFiles.size() == displayedFiles.size()) {
							moreDirMenuAdapter.setItems(cancelMenuItems);
							moreDirMenuAdapter.notifyDataSetChanged();
						} else {
							moreDirMenuAdapter.setItems(moreMenuItems);
							moreDirMenuAdapter.notifyDataSetChanged();
						}
					}

					updateViews();

					return;
				}

				// 执行文件打开操作
				if (file1.isDirectory()) {
					// Pushed before loading, so currentDir and the stack top already point at the
					// new directory when LoadFilesThread runs.
					dirStack.add(file1);
					currentDir = file1;
					showLoadingDialog();
					new LoadFilesThread(SmbFileFragment.this).start();
				} else {

					// 统计使用次数
					MobclickAgent.onEvent(getActivity(), "SMB_OPEN_COUNT");

					// 图片
					if (FileTypes.isImage(file1.getName())) {
						showLoadingDialog();

						new OpenImageThread(SmbFileFragment.this, file1)
								.start();

					} else if (FileTypes.isVideo(file1.getName())) {

						// 视频通过本地HTTP服务转发播放
						if (ScanManager.networkReady) {
							// Playback goes through the local file share server, so the server is
							// started the first time a video is opened.
							if (!FileShareServer.isRunning()) {

								FileShareServer.start();
							}

							String uriPrefix = "http://"
									+ NetworkUtils.getLocalIpAddress()
									+ ":5555/smb=";
							String uriPos = file1.toString().substring(6);

							try {
								// If encoding fails, the unencoded path is appended as is.
								uriPos = URLEncoder.encode(uriPos, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							String uri = uriPrefix + uriPos;

							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.parse(uri),
										FileUtils.getMimeType(file1.getName()));
								startActivity(intent);
							} catch (ActivityNotFoundException ex) {
								ex.printStackTrace();
								Toast toast = Toast.makeText(
										getActivity(),
										getString(R.string.nowaytoopen),
										Toast.LENGTH_LONG);
								toast.show();
							}
						} else {
							Toast toast = Toast.makeText(getActivity(),
									getString(R.string.no_wifi),
									Toast.LENGTH_SHORT);
							toast.show();
						}
					} else {
						// Non-image, non-video files are first fetched with progress; totalCount
						// and doneCount must be reset before the thread starts so the
						// percentage begins at 0.
						totalCount = file1.length();
						doneCount = 0.0;

						showProgressDialog(getString(R.string.opening), false);
						// Cancelling the progress dialog is meant to stop the transfer, so the
						// listener is attached before the thread starts.
						progressDialog
								.setOnCancelListener(new CancelOperationListener(
										SmbFileFragment.this));

						// 打开文件
						new OpenFileThread(SmbFileFragment.this, file1).start();
					}
				}
			}

		} catch (SmbException e) {
			// An SmbException from isDirectory() or length() ends the click with only a printed
			// trace; nothing is shown to the user.
			e.printStackTrace();
		}
	}

	/**
	 * 中止传输
	 */
	static void cancelTransfer(SmbFileFragment fragment) {
		// Only clears the flag. The running loop notices it at its next check, after the current
		// chunk.
		fragment.transferring = false;
	}

	private boolean onFileLongClicked(int position) {
		// Returning false at host-list level lets the registered context menu open. selectedItem
		// records which host it is for, and the logout item reads it.
		boolean handled = false;
		// 如果是根目录下，则选中并标记为长点击事件（长点击事件可产生上下文菜单）
		if (dirStack.size() == 0) {
			selectedItem = displayedFiles.get(position);
			handled = false;
		}
		// 在主机目录下，不作任何反应
		else if (dirStack.size() < 2) {
			// Level one consumes the long click without any action, so neither selection nor the
			// context menu starts there.
			handled = true;
		}
		// 在下层目录下
		else if (dirStack.size() >= 2) {
			// 如果已经处于选择模式，则执行点击操作
			if (selectMode) {
				// Once selection is active, a long click behaves like a normal click and toggles
				// the file.
				onFileClicked(position);
			}
			// 如果处于非选择模式，则使用长点击事件选中
			else {
				selectMode = true;
				gridDirMenu.setVisibility(View.VISIBLE);

				selectedFiles.add(displayedFiles.get(position));
			}
			updateViews();
			handled = true;
		}

		return handled;
	}

	/**
	 * 删除选中文件前确认
	 */
	static void confirmDelete(SmbFileFragment fragment) {
		// Deleting needs at least one selected file; otherwise only a toast is shown.
		if (fragment.selectedFiles.size() == 0) {
			Toast toast = Toast.makeText(fragment.getActivity(),
					fragment.getString(R.string.no_file_selected),
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			Dialog dialog = new AlertDialog.Builder(fragment.getActivity())
					.setTitle(fragment.getString(R.string.delete))
					.setMessage(fragment.getString(R.string.delete_confirm))
					.setPositiveButton(fragment.getString(R.string.ok),
							new DeleteDialogListener(fragment))
					.setNegativeButton(fragment.getString(R.string.cancel),
							new DeleteCancelListener(fragment)).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * 粘贴待粘贴列表中的第一个文件
	 */
	static void pasteNext(SmbFileFragment fragment) {
		// The flag is set before dispatch. Even the unknown-source branch leaves it true.
		fragment.transferring = true;
		MobclickAgent.onEvent(fragment.getActivity(), "SMB_UPLOAD");
		// Always pastes the head of ScanManager.pasteItems; the caller is expected to remove it
		// and call again for the rest, and an empty list throws here.
		FileItem tempFile = ScanManager.pasteItems.get(0);
		fragment.totalCount = tempFile.size;
		fragment.doneCount = 0.0;
		// Progress label counts from 1: with totalTaskCount 5 and 3 items left it reads "3/5".
		fragment.currentFileName = "\u6b63\u5728\u7c98\u5e16\u6587\u4ef6"
				+ (fragment.totalTaskCount - ScanManager.pasteItems.size() + 1)
				+ "/" + fragment.totalTaskCount;
		// Message 6 is posted with the new totals and label before the copy thread starts, so the
		// progress display starts from this file's numbers.
		fragment.smbHandler.sendEmptyMessage(6);
		// The head item's sourceType picks the copy direction. Any value other than 0 or 1 stops
		// the paste with an error and refreshes the paste bar.
		if (tempFile.sourceType == 0) {
			new CopyToRemoteThread(fragment, tempFile).start();
		} else if (tempFile.sourceType == 1) {
			new CopyFromRemoteThread(fragment, tempFile).start();
		} else {
			fragment.updatePasteBar();
			fragment.dismissProgressDialog();
			fragment.showMessage(fragment.getString(R.string.unkown_error));
		}
	}

	/**
	 * 扫描局域网主机
	 */
	static void startHostScan(SmbFileFragment fragment) {
		// The scan's completion is not awaited; message 13 is posted after a fixed 9000 ms delay.
		new HostScanner().scanSubnet();
		fragment.smbHandler.sendEmptyMessageDelayed(13, 9000L);
	}

	@Override
	public final void refreshViews() {
		updateViews();
	}

	@Override
	public final void prepareMenu(Menu menu) {
		// getString needs an attached fragment, so nothing is built while the fragment is
		// detached.
		if (isAdded()) {
			menu.clear();

			// 刷新列表
			menu.add(0, 306, 1,
					getString(R.string.refresh))
					.setIcon(R.drawable.refresh)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

			// 列表显示方式
			menu.add(0, 302, 2,
					getString(R.string.showview))
					.setIcon(R.drawable.main_top_view_way)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

			// Sort and new-folder appear only inside a share (depth 2 or more), matching the check
			// in onCreateNewFolder. Ids 306, 302, 303 and 304 are the ones onMenuItem dispatches
			// on.
			if (dirStack.size() > 1) {
				// 排序
				menu.add(0, 303, 3,
						getString(R.string.sort))
						.setIcon(R.drawable.main_sort)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				// 新建文件夹
				menu.add(0, 304, 4,
						getString(R.string.createnewfolder))
						.setIcon(R.drawable.main_createnew)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
		}
	}

	protected final void showFileProperty(SmbFile file) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_fileproperty,
				(ViewGroup) getActivity().findViewById(R.id.dialog));

		final TextView nameView = (TextView) layout
				.findViewById(R.id.file_name);
		final TextView pathView = (TextView) layout
				.findViewById(R.id.file_path);
		fileSizeTxt = (TextView) layout.findViewById(R.id.file_size);
		final TextView timeView = (TextView) layout.findViewById(R.id.file_time);

		// A path ending in '/' marks a directory, and its name gets the folder suffix.
		if (file.toString().endsWith("/")) {
			nameView.setText(file.getName() + "   ("
					+ getString(R.string.folder) + ")");
		} else {
			nameView.setText(file.getName());
		}

		// If length() throws, size and time stay unset, but the path below is still filled in.
		try {
			fileSizeTxt.setText(FileUtils.formatFileSize(file.length()));

			timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(file.lastModified()));
		} catch (SmbException e) {
			e.printStackTrace();
		}
		pathView.setText(file.toString());
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.fileproperty) + "：")
				.setView(layout)
				.setPositiveButton(getString(R.string.ok),
						new PropertyOkListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 创建新文件夹
	 */
	protected final void onCreateNewFolder() {
		// New folders need a share to hold them, so the host list and a host's root are refused.
		if (dirStack.size() < 2) {
			Toast toast = Toast.makeText(getActivity(),
					getString(R.string.no_allow_create_folder_in_root),
					Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_rename,
				(ViewGroup) getActivity().findViewById(R.id.dialog));

		EditText editText = (EditText) layout.findViewById(R.id.name_txt);

		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.createnewfolder))
				.setView(layout)
				.setPositiveButton(getString(R.string.ok),
						new CreateFolderOkListener(this, editText))
				.setNegativeButton(getString(R.string.cancel),
						new SmbDialogCancelListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected final void onMenuItem(int mode) {
		// Any id not listed here is ignored.
		switch (mode) {
		// 文件图标大小
		case 302:
			showViewModeDialog(111);
			break;
		// 排序
		case 303:
			showSortOptions(sortMode);
			break;
		// 新建文件夹
		case 304:
			onCreateNewFolder();
			break;
		// 刷新
		case 306:
			// Refreshing needs the network, so without it only a toast is shown.
			if (ScanManager.networkReady) {
				onRefresh();
			} else {
				Toast toast = Toast.makeText(getActivity(),
						getString(R.string.checkupdate_nowifi),
						Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		}
	}

	@Override
	protected final void onViewModeChanged() {
		if (dirListView != null && fileGridView != null) {
			// 502 selects the grid, and every other view mode falls back to the list.
			switch (ScanManager.viewMode) {
			case 502:
				fileGridView.setVisibility(View.VISIBLE);
				dirListView.setVisibility(View.GONE);
				break;
			default:
				dirListView.setVisibility(View.VISIBLE);
				fileGridView.setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	protected final void onSortChanged(int mode) {

		// The mode is kept even when no case matches; an unknown mode leaves the order unchanged.
		sortMode = mode;

		// 根据mode进行重新排序
		switch (mode) {
		case 401:
			SmbFileSorter.sortByName(displayedFiles);
			break;
		case 402:
			SmbFileSorter.sortByNameDescending(displayedFiles);
			break;
		case 403:
			SmbFileSorter.sortByType(displayedFiles);
			break;
		case 404:
			SmbFileSorter.sortByTypeDescending(displayedFiles);
			break;
		case 405:
			SmbFileSorter.sortBySize(displayedFiles);
			break;
		case 406:
			SmbFileSorter.sortBySizeDescending(displayedFiles);
			break;
		// The date pair runs the other way from the rest: 407 is newest first and 408 oldest
		// first, while each odd code elsewhere is ascending.
		case 407:
			SmbFileSorter.sortByDateDescending(displayedFiles);
			break;
		case 408:
			SmbFileSorter.sortByDate(displayedFiles);
			break;
		}

		updateViews();
	}

	@Override
	protected final void onRefresh() {
		// At host-list level there is no currentDir to reload, so the root refresh thread is used
		// instead of the directory one.
		showLoadingDialog();
		// 根目录和浏览目录分别刷新
		if (dirStack.size() == 0) {
			new RootRefreshThread(this).start();
		} else {
			new DirRefreshThread(this).start();
		}
	}

	@Override
	public final boolean handleBack() {
		// Back first leaves selection mode, then pops one level, then leaves the host root for the
		// host list. Only when the stack is already empty does it return false and let the
		// activity handle back.
		if (selectMode) {
			exitSelectMode();
			return true;
		}
		// 返回上一级目录
		else if (dirStack.size() > 1) {
			// After the pop, the new top becomes currentDir, so dirStack and currentDir stay in
			// step before ReloadThread lists it.
			dirStack.remove(dirStack.size() - 1);
			currentDir = dirStack.get(dirStack.size() - 1);

			showLoadingDialog();

			new ReloadThread(this).start();
			return true;
		} else if (dirStack.size() == 1) {
			dirStack.remove(dirStack.size() - 1);
			// The host list has no directory, so currentDir is cleared and message 13 redraws the
			// host list.
			currentDir = null;
			updateTitle();

			smbHandler.sendEmptyMessage(13);
			return true;
		}

		return false;
	}

	/**
	 * 更新粘贴栏
	 */
	protected final void updatePasteBar() {
		// Pasting is only possible inside a share, so the bar is hidden at depth 0 and 1.
		if (dirStack.size() < 2) {
			pastInfoLayout.setVisibility(View.GONE);
		} else {
			if (ScanManager.pasteItems.size() > 0) {
				FileItem tempFile = ScanManager.pasteItems.get(0);

				// The bar shows the queue length, e.g. the paste label plus "(3)" for three items.
				// When the head has another sourceType, visibility is left unchanged.
				if (tempFile.sourceType == 0
						|| tempFile.sourceType == 1) {
					pasteTextView.setText(getResources().getString(
							R.string.paste)
							+ "("
							+ ScanManager.pasteItems.size()
							+ ")");

					pastInfoLayout.setVisibility(View.VISIBLE);
				}
			} else {
				pastInfoLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 重命名
	 */
	protected final void renameSelected() {
		if (selectedFiles.size() == 0) {
			Toast toast = Toast.makeText(getActivity(),
					getString(R.string.no_file_selected), Toast.LENGTH_SHORT);
			toast.show();
		} else {
			// Only the first selected file is renamed, even when several are selected.
			final SmbFile fileToRename = selectedFiles.get(0);

			String oldName = fileToRename.getName();

			View layout = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_rename,
					(ViewGroup) getActivity().findViewById(R.id.dialog));

			final EditText editText = (EditText) layout
					.findViewById(R.id.name_txt);
			editText.setText(oldName);
			// The cursor starts at the end of the old name, ready to edit its tail.
			editText.setSelection(oldName.length());

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.rename))
					.setView(layout)
					.setPositiveButton(getString(R.string.ok),
							new RenameOkListener(this, editText, fileToRename))
					.setNegativeButton(getString(R.string.cancel),
							new RenameCancelListener(this));
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 注销用户
		case 100:
			// Removing the saved login under the host name means the next click on this host
			// connects anonymously.
			if (selectedItem != null) {
				String hostName = selectedItem.getName().replace("/", "");

				SharedPreferences pref = getActivity().getSharedPreferences(
						"SMBPRE", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				// 删除相关内容
				editor.remove(hostName);

				// 提交
				editor.commit();

				Toast toast = Toast.makeText(getActivity(),
						getString(R.string.logout_succ), Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		}

		// The result of the superclass is returned for every item, including the logout item
		// handled above.
		return super.onContextItemSelected(item);
	}

	/**
	 * 更多菜单点击
	 */
	public AdapterView.OnItemClickListener listItemClickListener = new ListItemClickListener(this);

	/**
	 * 上方菜单点击
	 */
	public AdapterView.OnItemClickListener gridItemClickListener = new ActionGridClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets jcifs' attribute expiration period to 3600000 ms, one hour.
		Config.setProperty("jcifs.smb.client.attrExpirationPeriod",
				String.valueOf(3600000L));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// 标题
		menu.setHeaderTitle(getString(R.string.operation));
		// 注销
		menu.add(0, 100, 0, getString(R.string.logout));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.smb_file, container, false);

		adView = (AdView) rootView.findViewById(R.id.ad_view);

		// 请求 AdView
		if (adView != null) {

			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);
		}

		// 文件网格
		fileGridView = (GridView) rootView.findViewById(R.id.file_gridview);
		// The grid and the list use the same click and long-click handlers, so both views behave
		// identically and index displayedFiles.
		fileGridAdapter = new FileGridAdapter(this, (byte) 0);
		fileGridView.setAdapter(fileGridAdapter);
		fileGridView.setOnItemClickListener(this);
		fileGridView.setOnItemLongClickListener(this);

		fileGridView.setOnCreateContextMenuListener(this);
		// Image loading pauses during a normal scroll but not during a fling.
		fileGridView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, false));

		// 文件列表
		dirListView = (ListView) rootView.findViewById(R.id.dir_listview);
		dirAdapter = new DirListAdapter(this, (byte) 0);
		dirListView.setAdapter(dirAdapter);

		dirListView.setOnItemClickListener(this);
		dirListView.setOnItemLongClickListener(this);

		dirListView.setOnCreateContextMenuListener(this);
		dirListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false));

		emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);

		// 扫描主机布局
		scanLayout = (LinearLayout) rootView.findViewById(R.id.scanLayout);

		scanButton = (Button) rootView.findViewById(R.id.btn_scan);
		scanButton.setOnClickListener(new ScanButtonListener(this));

		// 上方菜单项
		initTopMenuItems();

		// initTopMenuItems must have filled topMenuItems before this adapter is built from the
		// array.
		gridDirMenu = (GridView) rootView.findViewById(R.id.grid_dir_menu);
		gridDirMenuAdapter = new MenuAdapter(getActivity(), topMenuItems);
		gridDirMenu.setAdapter(gridDirMenuAdapter);
		gridDirMenu.setVisibility(View.GONE);

		gridDirMenu.setOnItemClickListener(gridItemClickListener);
		// 更多菜单项
		initMoreMenuItems();

		// 初始化MoreListView
		moreDirMenu = (ListView) rootView.findViewById(R.id.more_dir_menu);
		// The more menu starts with the select-all array; the click handler later swaps in
		// cancelMenuItems when every file is selected.
		moreDirMenuAdapter = new MoreMenuAdapter(getActivity(), moreMenuItems);
		moreDirMenu.setAdapter(moreDirMenuAdapter);
		moreDirMenu.setVisibility(View.GONE);

		moreDirMenu.setOnItemClickListener(listItemClickListener);

		pastInfoLayout = (RelativeLayout) rootView
				.findViewById(R.id.pastinfo_layout);
		pasteTextView = (TextView) rootView.findViewById(R.id.paste_textview);

		clearLayout = (LinearLayout) rootView.findViewById(R.id.clearLayout);
		clearLayout.setOnClickListener(new ClearLayoutListener(this));

		pasteLayout = (LinearLayout) rootView.findViewById(R.id.pasteLayout);
		pasteLayout.setOnClickListener(new PasteLayoutListener(this));

		// Runs after every view it touches has been found, because updatePasteBar dereferences
		// pastInfoLayout and pasteTextView.
		updatePasteBar();

		onViewModeChanged();

		// Message 13 is also posted after the host scan and when backing out of a host, and here
		// it fills the first screen.
		smbHandler.sendEmptyMessage(13);

		return rootView;
	}

	/**
	 * 初始化上方菜单
	 */
	private void initTopMenuItems() {
		// The ids (101, 102, 104, 103, 108) are what the top grid's click listener receives. The
		// array order decides the on-screen order, so rename comes before delete.
		topMenuItems[0] = new MenuItem2(101,
				getActivity().getResources().getString(R.string.copy),
				R.drawable.moremenu_copy);
		topMenuItems[1] = new MenuItem2(102,
				getActivity().getResources().getString(R.string.shear),
				R.drawable.moremenu_cut);
		topMenuItems[2] = new MenuItem2(104,
				getActivity().getResources().getString(R.string.rename),
				R.drawable.moremenu_rename);
		topMenuItems[3] = new MenuItem2(103,
				getActivity().getResources().getString(R.string.delete),
				R.drawable.moremenu_delete);
		topMenuItems[4] = new MenuItem2(108,
				getActivity().getResources().getString(R.string.more),
				R.drawable.moremenu_more);
	}

	/**
	 * 初始化更多菜单
	 */
	private void initMoreMenuItems() {
		// Select-all (106) and its cancel counterpart (107) sit in separate arrays, so the more
		// menu shows exactly one of them.
		moreMenuItems[0] = new MenuItem2(106,
				getActivity().getResources().getString(R.string.selectall),
				R.drawable.moremenu_selectall);
		moreMenuItems[1] = new MenuItem2(112,
				getActivity().getResources().getString(R.string.attribute),
				R.drawable.moremenu_property);

		cancelMenuItems[0] = new MenuItem2(107,
				getActivity().getResources().getString(R.string.cancelselectall),
				R.drawable.moremenu_unselectall);
	}

	@Override
	public void onDestroy() {
		// The ad view is released before the superclass teardown.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Position indexes displayedFiles, since both adapters are backed by it.
		onFileClicked(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {

		// The return value decides whether the context menu opens; only host-list long clicks
		// return false.
		return onFileLongClicked(position);
	}

	@Override
	public void onResume() {
		// The options menu is rebuilt on resume, so the depth-dependent sort and new-folder items
		// match the current dirStack.
		super.onResume();

		// 刷新菜单
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public final void reloadFiles() {
		// A reload takes the same root-or-directory path as the refresh menu item, but without the
		// network check.
		onRefresh();
	}
}
