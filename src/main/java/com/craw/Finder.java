package com.craw;

import com.appdiy.system.pojo.AdApp;
import com.game.store.DataStore;
import com.game.utils.IOUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 访问服务器，服务器以JSON应答
public class Finder {

	// GET请求，参数为名、值交替，值为null的不发送
	private static String get(String url, String referer, String encoding, String... params) throws IOException {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				query.append(query.length() == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
		try {
			conn.setRequestProperty("Referer", referer);
			return new String(IOUtils.getBytesFromInputStream(conn.getInputStream()), encoding);
		} finally {
			conn.disconnect();
		}
	}

	// 应答对象转为Map，服务器无法访问返回null
	private static Map<String, String> getMap(String url, String referer, String encoding, String... params) {
		try {
			JSONObject json = new JSONObject(get(url, referer, encoding, params));
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.getString(key));
			}
			return map;
		} catch (Exception ex) {
			return null;
		}
	}

	public static void findAdAppList(String url, String referer, String encoding, String ids,
			String start, String end, String reqFlag) throws Exception {
		JSONArray array = new JSONArray(get(url, referer, encoding, "ids", ids, "start", start,
				"end", end, "reqFlag", reqFlag));
		List<AdApp> list = new ArrayList<AdApp>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			list.add(new AdApp(json.getString("name"), json.getString("packageName"), json.getString("url")));
		}
		DataStore.getInstance().setAdAppList(list);
	}

	public static Map findShowad(String url, String referer, String encoding, String appId,
			String appMarketId, String installNum, String imei) {
		return getMap(url, referer, encoding, "appId", appId, "appMarketId", appMarketId,
				"installNum", installNum, "imei", imei);
	}

	public static Map saveAppInstallNum(String url, String referer, String encoding, String appId,
			String appMarketId, String installNum, String imei) {
		return getMap(url, referer, encoding, "appId", appId, "appMarketId", appMarketId,
				"installNum", installNum, "imei", imei);
	}

	public static Map saveUninstallNum(String url, String referer, String encoding, String appId,
			String appMarketId, String uninstallStr) {
		return getMap(url, referer, encoding, "appId", appId, "appMarketId", appMarketId,
				"uninstallStr", uninstallStr);
	}
}
