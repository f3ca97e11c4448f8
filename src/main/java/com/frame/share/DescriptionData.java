package com.frame.share;

import android.content.res.AssetManager;

import com.game.utils.IOUtils;

import java.io.IOException;

// 游戏说明，读自assets/description.html
public class DescriptionData {
	private static DescriptionData instance = new DescriptionData();
	private String description;

	public static DescriptionData getInstance() {
		return instance;
	}

	public void read(AssetManager assets) {
		try {
			description = new String(IOUtils.getBytesFromInputStream(assets.open("description.html")), "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public String getDescription() {
		return description;
	}
}
