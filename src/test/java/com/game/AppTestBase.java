package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.game.store.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

// 测试公共部分：替身服务器（stubs/AdServer.java，独立进程）与从启动器启动应用
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final List<String> serverLines = new ArrayList<String>();
	private final List<Activity> covers = new ArrayList<Activity>();
	private Process server;
	private int port;

	@Before
	public void setUpServer() throws Exception {
		DataStore.getInstance().setAdAppList(null);
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		System.setProperty("game.host", "127.0.0.1:" + port);
	}

	@After
	public void tearDownServer() throws Exception {
		if (!covers.isEmpty()) {
			// 首次运行的安装统计一直重发到服务器应答为止
			if (server == null) {
				startServer(1);
			}
			awaitLines("install ", 1);
			for (final Activity cover : covers) {
				waitFor(() -> cover.isFinishing() || ShadowToast.getLatestToast() != null);
			}
		}
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
	}

	// 以README的命令启动替身服务器
	protected void startServer(int open) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		server = new ProcessBuilder(java, "stubs/AdServer.java", "" + port, "" + open)
				.redirectErrorStream(true).start();
		final BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;) {
					synchronized (serverLines) {
						serverLines.add(line);
					}
				}
			} catch (Exception ex) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		awaitLines("AdServer stand-in listening", 1);
		trustStandIn();
	}

	// 信任替身服务器的自签名证书（由它生成在stubs/adserver.p12）
	static void trustStandIn() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/adserver.p12")) {
			keyStore.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
	}

	protected List<String> lines(String prefix) {
		List<String> found = new ArrayList<String>();
		synchronized (serverLines) {
			for (String line : serverLines) {
				if (line.startsWith(prefix)) {
					found.add(line);
				}
			}
		}
		return found;
	}

	protected List<String> awaitLines(final String prefix, final int count) throws Exception {
		waitFor(() -> lines(prefix).size() >= count);
		return lines(prefix);
	}

	// 应用如启动器那样启动：MAIN/LAUNCHER
	protected CoverActivity startApp() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.game");
		assertEquals(CoverActivity.class.getName(), launch.getComponent().getClassName());
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, launch).setup().get();
		covers.add(cover);
		return cover;
	}

	// 服务器未启动，封面不会自行跳转
	protected DecriptionActivity openDescription() throws Exception {
		CoverActivity cover = startApp();
		cover.findViewById(R.id.enterGameBtn).performClick();
		return open(DecriptionActivity.class, awaitStarted(cover));
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// 等待应用启动的下一个界面
	protected Intent awaitStarted(final Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception ex) {
				// 文件可能还在写
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	protected void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	protected File external(String path) {
		return new File(android.os.Environment.getExternalStorageDirectory(), path);
	}
}
