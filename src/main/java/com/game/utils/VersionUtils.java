package com.game.utils;

import android.os.Build;

public class VersionUtils {
	// 系统版本号
	public static int getSysVersion() {
		return Build.VERSION.SDK_INT;
	}
}
