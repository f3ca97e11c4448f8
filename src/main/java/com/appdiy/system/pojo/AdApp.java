package com.appdiy.system.pojo;

import java.io.Serializable;

// 广告应用
public class AdApp implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String packageName;
	private String url; // 下载地址

	public AdApp(String name, String packageName, String url) {
		this.name = name;
		this.packageName = packageName;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getUrl() {
		return url;
	}
}
