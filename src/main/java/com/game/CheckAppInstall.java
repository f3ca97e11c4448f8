package com.game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.appdiy.system.pojo.AdApp;
import com.frame.share.OtherData;
import com.game.store.DataStore;
import com.game.utils.FileUtils;
import com.game.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

// 检查应用安装情况，文件存于外部存储appdiy/下，卸载后仍可读取
public class CheckAppInstall {
	private static CheckAppInstall instance = new CheckAppInstall();
	private Context context;
	private boolean installedOne = false;

	public static CheckAppInstall getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private static String getAppdiyPath() {
		return Environment.getExternalStorageDirectory() + "/appdiy/";
	}

	// 本类保存的当前安装列表文件
	private static String getCurrentAppListFilename() {
		return getAppdiyPath() + ".currentAppList";
	}

	// 保存本应用的应用市场Id
	public void saveAppMarketId() throws Exception {
		File folder = new File(getAppdiyPath() + context.getPackageName());
		folder.mkdirs();
		IOUtils.saveBytesToFile(OtherData.getInstance().getAppMarketId().getBytes("UTF-8"),
				new File(folder, "appMarketId"));
	}

	// 读取某应用保存的应用市场Id，没有返回null
	public String restoreAppMarketId(String pkg) throws Exception {
		File file = new File(getAppdiyPath() + pkg + "/appMarketId");
		if (!file.exists()) {
			return null;
		}
		return new String(IOUtils.getBytesFromInputStream(new FileInputStream(file)), "UTF-8");
	}

	// 首次运行判断
	public boolean isFirstRun() {
		if (FileUtils.readFile(".isFirstRun", context) != null) {
			return false;
		}
		FileUtils.writeFile(".isFirstRun", "false", context);
		return true;
	}

	// 当前安装的应用包名列表
	public List<String> readCurrentAppList() {
		List<String> list = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			list.add(info.packageName);
		}
		return list;
	}

	public void saveCurrentAppList(List<String> list) throws Exception {
		FileUtils.saveSerialObjectToFile(list, getCurrentAppListFilename());
	}

	// filename为null时读取本类保存的列表
	public List<String> restoreCurrentAppList(String filename) {
		try {
			return (List<String>) FileUtils.readSerialObjectFromFile(
					filename == null ? getCurrentAppListFilename() : filename);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// 检查广告列表中是否有应用已安装
	public void checkInstall() {
		boolean found = false;
		List<AdApp> adAppList = DataStore.getInstance().getAdAppList();
		if (adAppList != null) {
			List<String> currentAppList = readCurrentAppList();
			for (AdApp app : adAppList) {
				found = found || currentAppList.contains(app.getPackageName());
			}
		}
		installedOne = found;
	}

	public boolean isInstalledOne() {
		return installedOne;
	}
}
