package com.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appdiy.system.pojo.AdApp;
import com.craw.Finder;
import com.frame.share.DescriptionData;
import com.frame.share.OtherData;
import com.game.store.DataStore;
import com.game.utils.FileUtils;
import com.game.utils.IOUtils;
import com.game.utils.VersionUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class CoverActivity extends BaseActivity {

	private Button enterGameBtn;
	private Toast toast;
	private String tip;
	Context context;

	private void loadAdAppList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (DataStore.getInstance().getAdAppList() == null) {
						// 从网络中查找广告应用列表
						String host = DataStore.getInstance().getHost();
						String url = "https://" + host	+ "/readAdApp!ReadAdAppList.do";
						String referer = url;
						String encoding = "utf-8";
						String start = null;
						String end = null;
						String reqFlag = "readAdApp";
						String ids = null;
						Finder.findAdAppList(url, referer, encoding, ids, start, end, reqFlag);
						// 保存列表到本地文件
						String filename = DataStore.getInstance().getAdAppListFilename();
						List<AdApp> list = DataStore.getInstance().getAdAppList();
						FileUtils.saveSerialObjectToFile(list, filename);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sends installNum as the string "-1" to the ad-display count endpoint. The network request
	 * must stay off the main thread, so this is only called from a worker thread.
	 */
	public Map findShowad() {
		String host = DataStore.getInstance().getHost();
		String url = "https://" + host + "/adConfAjax!FindShowad.do";
		String referer = url;
		String encoding = "utf-8";
		String appId = OtherData.getInstance().getAppId();
		String appMarketId = OtherData.getInstance().getAppMarketId(); //广告显示统计
		long installNum = -1;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission. The IMEI goes with the request as the
		// device key.
		String imei = telephonyManager.getDeviceId();
		Map map = Finder.findShowad(url, referer, encoding, appId, appMarketId, installNum + "", imei);
		return map;
	}

	/**
	 * Reports one install: installNum is sent as the string "1". The reply's "flag" field decides
	 * whether onCreate retries.
	 */
	public Map saveAppInstallNum() {
		String host = DataStore.getInstance().getHost();
		String url = "https://" + host + "/adConfAjax!SaveAppInstallNum.do";
		String referer = url;
		String encoding = "utf-8";
		String appId = OtherData.getInstance().getAppId();
		String appMarketId = OtherData.getInstance().getAppMarketId(); //安装量统计
		long installNum = 1;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		Map map = Finder.saveAppInstallNum(url, referer, encoding, appId,
				appMarketId, installNum + "", imei);
		return map;
	}

	/**
	 * Finds packages that were in the stored list but are missing from the current one, and
	 * reports them once. Returns true only after the server accepts the report.
	 */
	public boolean saveUninstallNum() {
		String host = DataStore.getInstance().getHost();
		String url = "https://" + host + "/tongjiResultAjax!SaveUninstall.do";
		String referer = url;
		String encoding = "utf-8";
		String appId = OtherData.getInstance().getAppId();
		String appMarketId = OtherData.getInstance().getAppMarketId(); //卸载量统计
		String uninstallStr = "";
		List<String> currentAppList = CheckAppInstall.getInstance()
				.readCurrentAppList(); //当前安装列表
		List<String> lastAppList = CheckAppInstall.getInstance()
				.restoreCurrentAppList(null); //存储的最后的安装列表
		try {
			// Builds "pkg=marketId" pairs joined by commas, e.g. "a.b=3,c.d=null". A package with
			// no stored market id is sent as the literal text "null".
			for (String tmppkg : lastAppList) {
				if (!currentAppList.contains(tmppkg)) {
					//历史安装中有，当前安装列表中没有，即为卸载
					String appMarketIdStr = CheckAppInstall.getInstance()
							.restoreAppMarketId(tmppkg); //应用市场统计
					appMarketIdStr = appMarketIdStr == null ? "null"
							: appMarketIdStr;
					uninstallStr += tmppkg + "=" + appMarketIdStr + ",";
				}
			}
			// When nothing was uninstalled the string is empty and charAt(-1) throws. The catch
			// then leaves it empty, so no request is made. A null stored list also ends here with
			// an empty string.
			if (uninstallStr != null
					&& uninstallStr.charAt(uninstallStr.length() - 1) == ',') {
				uninstallStr = uninstallStr.substring(0,
						uninstallStr.length() - 1);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 保存本次当前安装列表
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					CheckAppInstall.getInstance().saveCurrentAppList(
							currentAppList);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();

		boolean result = false;
		if (!"".equals(uninstallStr)) {
			//有卸载，直到保存成功为止
			int flag = 0;
			// Repeats until the reply carries a non-zero replyCode. A null reply or any exception
			// leaves flag at 0 and sends again at once.
			do {
				Map map;
				try {
					map = Finder.saveUninstallNum(url, referer, encoding,
							appId, appMarketId, uninstallStr);
					if (map != null) {
						String str = (String) map.get("replyCode");
						flag = Integer.valueOf(str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (flag == 0);
			result = true;
		}
		return result;
	}

	/**
	 * Copies the asset only when the target file is absent, so an existing copy is never
	 * refreshed. The path must match the one built in dolphinVisit.
	 */
	private void copyGameSwf() {
		try {
			String filename = "game.swf";
			String pkName = context.getPackageName();
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
			String savePath = SDPATH + "appdiy" + "/" + pkName + "/";
			File folder = new File(savePath);
			if (!folder.exists()) { // 判断文件夹是否存在
				folder.mkdirs(); // 新建一个目录文件
			}
			File file = new File(savePath + filename);
			if (!file.exists()) {
				InputStream in = getAssets().open(filename);
				byte[] bytes = IOUtils
						.getBytesFromInputStream(in);
				IOUtils.saveBytesToFile(bytes, file);
				System.out.println("copyGameSwf 成功");
			}
		} catch (Exception ex) {
			System.out.println("copyGameSwf 异常");
			ex.printStackTrace();
		}
	}

	public void clearAdAppFile() {
		String SDPATH = Environment.getExternalStorageDirectory() + "/";
		String savePath = SDPATH + "appdiy-game" + "/" + "adapp" + "/";
		File folder = new File(savePath);
		if (folder.exists()) {
			IOUtils.deleteFile(folder);
		}
	}

	private boolean checkDolphin() {
		List<PackageInfo> infoList = getPackageManager()
				.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo info : infoList) {
			if ("com.dolphin.browser.xf".equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}

	final void openURL(String url) {
		if (url.startsWith("HTTP://")) {
			url = "http" + url.substring(4);
		} else if (url.startsWith("HTTPS://")) {
			url = "https" + url.substring(5);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	private void downloadDolphinDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title = "下载海豚浏览器(Dolphin Browser)";
		builder.setTitle(title);
		String msg = "需要安装海豚浏览器(Dolphin Browser)，请下载安装再播放";
		builder.setMessage(msg);

		String ok = "安装推荐版本";
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						openURL(DataStore.tuijianDolphinVersion);
					}
				});
		String cancel = "安装其他版本";
		builder.setNegativeButton(cancel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						openURL(DataStore.baiduDolphinVersion);
					}
				});
		builder.create().show();
	}

	private boolean checkFlash() {
		List<PackageInfo> infoList = getPackageManager()
				.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo info : infoList) {
			if ("com.adobe.flashplayer".equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}

	private void downloadFlashDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title = "下载 adobe flash player";
		builder.setTitle(title);
		String msg = "视频播放需要安装adobe flash player插件，请下载安装再播放";
		builder.setMessage(msg);

		String ok = "安装推荐版本（百度）";
		builder.setPositiveButton(ok,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						openURL(DataStore.tuijianFlashVersion);
					}
				});
		String cancel = "安装其他版本";
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						openURL(DataStore.baiduFlashVersion);
					}
				});
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 除状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.cover);
		context = getApplicationContext();

		loadAdAppList(); //加载广告列表
		// OtherData is read here, before the worker threads below start, because they send its app
		// and market ids. The button and title colours further down also come from it.
		OtherData.getInstance().read(getAssets());
		DescriptionData.getInstance().read(getAssets());
		// The context is set before any thread uses CheckAppInstall.
		CheckAppInstall.getInstance().setContext(context);

		// 保存应用市场Id
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					CheckAppInstall.getInstance().saveAppMarketId();
				} catch (Exception ex) {
					System.out.println("SaveAppMarketId异常：" + ex.getMessage());
					ex.printStackTrace();
				}
			}
		}).start();

		// 如果首次运行，保存安装
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean isFirstRun = CheckAppInstall.getInstance().isFirstRun();
					if (isFirstRun) {
						int flag = 0;
						do {
							try {
								Map map = saveAppInstallNum();
								if (map != null) {
									// The install reply is keyed "flag", not "replyCode" as in
									// saveUninstallNum. Zero or a missing reply retries.
									String str = (String) map.get("flag");
									flag = Integer.valueOf(str);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} while (flag == 0);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// 清除广告文件夹
				try {
					// This runs after the install report, whether or not this was the first run.
					clearAdAppFile();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					saveUninstallNum();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();

		// 检查应用程序安装
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckAppInstall.getInstance().checkInstall();
			}
		}).start();

		//android 4.4及以上系统
		if (VersionUtils.getSysVersion() >= Build.VERSION_CODES.KITKAT) {
			// 判断是否存在dolphin
			if (!checkDolphin()) {
				downloadDolphinDialog();
			}
			if (!checkFlash()) {
				downloadFlashDialog();
			}
		}

		//发起广告配置请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();

				// When the config request returns null, nothing navigates away: this screen stays
				// and only shows a toast.
				Map map = findShowad();
				if (map != null) {
					// The reply's "open" value must be a numeric string. 1 selects the ad branch.
					int open = Integer.valueOf((String) map.get("open"));
					System.out.println("广告开启：" + open);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (open == 1) {
						//有广告版本

						//判断广告app是否安装，若没安装，重新检查一次安装列表，以免服务器出错
						if (!CheckAppInstall.getInstance().isInstalledOne()) {
							CheckAppInstall.getInstance().checkInstall();
						}
						if (CheckAppInstall.getInstance().isInstalledOne()) {
							//若广告app已安装
							if (VersionUtils.getSysVersion() >= Build.VERSION_CODES.KITKAT) {
								//android 4.4及以上版本，使用dolphin播放官方swf

								dolphinVisit();
							} else {
								//4.4以下版本，正常游戏界面
								intent.setClass(CoverActivity.this,
										GameActivity.class);
								startActivity(intent);
							}
						} else {
							//若广告app未安装

							//正常跳转广告界面
							intent.setClass(CoverActivity.this, AdActivity.class);
							startActivity(intent);
						}
					} else {
						//没有广告版本

						if (VersionUtils.getSysVersion() >= Build.VERSION_CODES.KITKAT) {
							//android 4.4及以上版本，使用dolphin播放官方swf

							dolphinVisit();
						} else {
							//4.4以下版本，正常游戏界面
							intent.setClass(CoverActivity.this, GameActivity.class);
							startActivity(intent);
						}
					}
					// Closes this screen after whichever activity was started above.
					finish();
				} else {
					// tip is set before the message is sent, because the handler reads the field.
					// The toast is shown through the main-thread handler.
					tip = "网络无连接，请连接网络！";
					tipHandler.sendEmptyMessage(0);
				}
			}
		}).start();

		enterGameBtn = (Button) findViewById(R.id.enterGameBtn);
		enterGameBtn.setTextColor(Color.parseColor(OtherData.getInstance()
				.getBtnTextColor()));
		String text = OtherData.getInstance().getCoverBtnTxt();
		enterGameBtn.setText(text);
		View.OnClickListener enterGameBtnListen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CoverActivity.this, DecriptionActivity.class));
			}
		};
		enterGameBtn.setOnClickListener(enterGameBtnListen);

		TextView title = (TextView) findViewById(R.id.title);
		title.setTextColor(Color.parseColor(OtherData.getInstance()
				.getForegroundColor()));

		// 判断是否已添加快捷方式
		String hasShortCut = FileUtils.readFile(".isAddShortCut", context);
		if (hasShortCut != null) {
			hasShortCut = hasShortCut.trim();
		}
		if (hasShortCut == null || !"true".equals(hasShortCut)) {
			// 首次进入程序添加快捷方式
			addShortCut();
			FileUtils.writeFile(".isAddShortCut", "true", context);
		}
		System.out.println("Main onCreate");
	}

	public void dolphinVisit() {
		//android 4.4以上版本，跳转到dolphin播放器
		try {
			copyGameSwf();

			String filename = "game.swf";
			String pkName = context.getPackageName();
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
			String savePath = SDPATH + "appdiy" + "/" + pkName + "/";
			String tUrl = "file://" + savePath + filename;

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(tUrl);
			intent.setData(content_url);
			intent.setClassName("com.dolphin.browser.xf",
					"mobi.mgeek.TunnyBrowser.MainActivity");
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void addShortCut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources()
				.getString(R.string.app_name));
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(getApplicationContext(), R.drawable.ic_launcher);

		// 快捷方式图标
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconRes);

		// 不允许重复创建
		shortcut.putExtra("duplicate", false);

		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher);
		// 快捷图片
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// The shortcut relaunches this cover screen as a launcher entry.
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		it.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		it.setClass(this, CoverActivity.class);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);

		// 发送广播
		sendBroadcast(shortcut);
	}

	private void exitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title = "退出程序";
		builder.setTitle(title);
		String msg = "退出程序";
		builder.setMessage(msg);

		String ok = "确定退出";
		builder.setPositiveButton(ok,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// DataStore is told to exit first; then the activity finishes and the
						// process is killed.
						DataStore.getInstance().exit();
						finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(0);
					}
				});
		String cancel = "暂不退出";
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		exitDialog();
	}

	private Handler tipHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any toast still showing is cancelled so tips replace each other rather than queue
			// up.
			if (toast != null) {
				toast.cancel();
			}
			if (tip != null) {
				toast = Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};
}
