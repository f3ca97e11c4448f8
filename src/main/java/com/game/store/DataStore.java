package com.game.store;

import android.app.Activity;
import android.os.Environment;

import com.appdiy.system.pojo.AdApp;

import java.util.ArrayList;
import java.util.List;

public class DataStore {
	public static String tuijianDolphinVersion = "market://details?id=com.dolphin.browser.xf";
	public static String tuijianFlashVersion = "market://details?id=com.adobe.flashplayer";
	public static String baiduDolphinVersion = "http://shouji.baidu.com/s?wd=com.dolphin.browser.xf";
	public static String baiduFlashVersion = "http://shouji.baidu.com/s?wd=com.adobe.flashplayer";

	private static DataStore instance = new DataStore();
	private List<AdApp> adAppList;
	private List<Activity> runningList = new ArrayList<Activity>();

	public static DataStore getInstance() {
		return instance;
	}

	// 服务器地址，系统属性game.host可改
	public String getHost() {
		return System.getProperty("game.host", "127.0.0.1:8080");
	}

	public List<AdApp> getAdAppList() {
		return adAppList;
	}

	public void setAdAppList(List<AdApp> adAppList) {
		this.adAppList = adAppList;
	}

	// 广告列表本地文件
	public String getAdAppListFilename() {
		return Environment.getExternalStorageDirectory() + "/appdiy-game/adAppList";
	}

	public void addToRunningList(Activity activity) {
		runningList.add(activity);
	}

	// 关闭所有运行中的界面
	public void exit() {
		for (Activity activity : runningList) {
			activity.finish();
		}
	}
}
