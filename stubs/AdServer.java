// 广告与统计服务器的替身（stand-in），不是真正的服务器：java stubs/AdServer.java [port] [open]，在项目根目录运行，只用HTTPS
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String open = args.length > 1 ? args[1] : "1";
		// 广告应用，每行：名称,包名,下载地址
		StringBuilder adApps = new StringBuilder();
		for (String line : Files.readAllLines(Paths.get("stubs/adapps.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split(",", 3);
			if (f.length == 3) {
				adApps.append(adApps.length() == 0 ? "[" : ",").append("{\"name\":\"").append(json(f[0]))
						.append("\",\"packageName\":\"").append(json(f[1])).append("\",\"url\":\"")
						.append(json(f[2])).append("\"}");
			}
		}
		String adAppList = adApps.length() == 0 ? "[]" : adApps + "]";

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext("/readAdApp!ReadAdAppList.do", ex -> answer(ex, adAppList));
		server.createContext("/adConfAjax!FindShowad.do", ex -> answer(ex, "{\"open\":\"" + json(open) + "\"}"));
		server.createContext("/adConfAjax!SaveAppInstallNum.do", ex -> {
			Map<String, String> p = params(ex);
			System.out.println("install appId=" + p.get("appId") + " appMarketId=" + p.get("appMarketId")
					+ " installNum=" + p.get("installNum") + " imei=" + p.get("imei"));
			answer(ex, "{\"flag\":\"1\"}");
		});
		server.createContext("/tongjiResultAjax!SaveUninstall.do", ex -> {
			Map<String, String> p = params(ex);
			for (String pkg : p.getOrDefault("uninstallStr", "").split(",")) {
				System.out.println("uninstall appId=" + p.get("appId") + " " + pkg);
			}
			answer(ex, "{\"replyCode\":\"1\"}");
		});
		server.start();
		System.out.println("AdServer stand-in listening on https://127.0.0.1:" + port + ", open=" + open);
	}

	// 只经HTTPS应答：自签名证书（127.0.0.1）首次启动时由keytool生成在stubs/adserver.p12
	static SSLContext tls() throws Exception {
		if (!new File("stubs/adserver.p12").exists()) {
			String keytool = System.getProperty("java.home") + "/bin/keytool";
			new ProcessBuilder(keytool, "-genkeypair", "-keystore", "stubs/adserver.p12", "-storetype", "PKCS12",
					"-storepass", "changeit", "-alias", "adserver", "-keyalg", "RSA", "-validity", "3650",
					"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").inheritIO().start().waitFor();
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/adserver.p12")) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	static Map<String, String> params(HttpExchange ex) {
		Map<String, String> map = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	static void answer(HttpExchange ex, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
