package com.frame.share;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

// 应用设置，读自assets/other.properties
public class OtherData {
	private static OtherData instance = new OtherData();
	private Properties properties = new Properties();

	public static OtherData getInstance() {
		return instance;
	}

	public void read(AssetManager assets) {
		try {
			InputStream in = assets.open("other.properties");
			try {
				properties.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public String getAppId() {
		return properties.getProperty("appId");
	}

	public String getAppMarketId() {
		return properties.getProperty("appMarketId");
	}

	public String getBackgroundColor() {
		return properties.getProperty("backgroundColor");
	}

	public String getForegroundColor() {
		return properties.getProperty("foregroundColor");
	}

	public String getBtnTextColor() {
		return properties.getProperty("btnTextColor");
	}

	public String getCoverBtnTxt() {
		return properties.getProperty("coverBtnTxt");
	}

	public String getDescriptionBtnTxt() {
		return properties.getProperty("descriptionBtnTxt");
	}
}
