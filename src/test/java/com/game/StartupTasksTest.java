package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.appdiy.system.pojo.AdApp;
import com.frame.share.OtherData;
import com.game.store.DataStore;
import com.game.utils.FileUtils;
import com.game.utils.IOUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

public class StartupTasksTest extends AppTestBase {

	@Test
	public void adAppListComesFromTheServerIntoStoreAndFile() throws Exception {
		startServer(1);
		startApp();

		final String filename = DataStore.getInstance().getAdAppListFilename();
		waitFor(() -> ((List<?>) FileUtils.readSerialObjectFromFile(filename)).size() == 2);
		List<AdApp> saved = (List<AdApp>) FileUtils.readSerialObjectFromFile(filename);
		assertEquals("com.example.adapp.racing", saved.get(1).getPackageName());
		assertEquals("快乐赛车", DataStore.getInstance().getAdAppList().get(1).getName());
		assertTrue(filename.startsWith(external("appdiy-game").getPath()));
	}

	@Test
	public void marketIdIsKeptOnExternalStorage() throws Exception {
		startServer(1);
		startApp();

		waitFor(() -> "2001".equals(CheckAppInstall.getInstance().restoreAppMarketId("com.game")));
		assertTrue(external("appdiy/com.game").isDirectory());
		assertEquals(null, CheckAppInstall.getInstance().restoreAppMarketId("com.never.installed"));
	}

	@Test
	public void installIsReportedOnTheFirstStartOnlyAndAdFolderEmptied() throws Exception {
		File adFolder = external("appdiy-game/adapp");
		adFolder.mkdirs();
		IOUtils.saveBytesToFile(new byte[] { 1 }, new File(adFolder, "old.apk"));
		// 替身服务器只用HTTPS：IMEI经加密连接送达
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		startServer(1);
		CoverActivity first = startApp();

		List<String> installs = awaitLines("install ", 1);
		assertEquals("install appId=1001 appMarketId=2001 installNum=1 imei=860000000000001", installs.get(0));
		waitFor(() -> !adFolder.exists());
		waitFor(() -> first.isFinishing());

		CoverActivity second = startApp();
		waitFor(() -> second.isFinishing());
		assertEquals(1, lines("install ").size());
	}

	@Test
	public void goneAppsAreReportedWithTheirMarketIds() throws Exception {
		// 另一个已卸载的应用曾保存过应用市场Id
		OtherData.getInstance().read(RuntimeEnvironment.getApplication().getAssets());
		CheckAppInstall.getInstance().setContext(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return "com.gone.app";
			}
		});
		CheckAppInstall.getInstance().saveAppMarketId();
		CheckAppInstall.getInstance().saveCurrentAppList(Arrays.asList("com.game", "com.gone.app", "com.gone.other"));
		startServer(1);
		startApp();

		List<String> uninstalls = awaitLines("uninstall ", 2);
		assertEquals("uninstall appId=1001 com.gone.app=2001", uninstalls.get(0));
		assertEquals("uninstall appId=1001 com.gone.other=null", uninstalls.get(1));
		waitFor(() -> !CheckAppInstall.getInstance().restoreCurrentAppList(null).contains("com.gone.app"));
		assertTrue(CheckAppInstall.getInstance().restoreCurrentAppList(null).contains("com.game"));
	}

	@Test
	public void noLastListOrNothingGoneSendsNoUninstall() throws Exception {
		startServer(1);
		CoverActivity first = startApp();
		waitFor(() -> first.isFinishing() && CheckAppInstall.getInstance().restoreCurrentAppList(null) != null);

		CoverActivity second = startApp();
		waitFor(() -> second.isFinishing());
		assertTrue(lines("uninstall ").isEmpty());
	}

	@Test
	public void checkInstallTellsWhetherAnAdAppIsInstalled() throws Exception {
		startServer(1);
		CoverActivity cover = startApp();
		waitFor(() -> cover.isFinishing());
		assertFalse(CheckAppInstall.getInstance().isInstalledOne());

		install("com.example.adapp.chess");
		CheckAppInstall.getInstance().checkInstall();
		assertTrue(CheckAppInstall.getInstance().isInstalledOne());
	}

	@Test
	public void adsOffOpensTheGameInDolphinWithTheCopiedSwf() throws Exception {
		startServer(0);
		CoverActivity cover = startApp();

		Intent intent = awaitStarted(cover);
		File swf = external("appdiy/com.game/game.swf");
		assertEquals("com.dolphin.browser.xf", intent.getComponent().getPackageName());
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("file://" + swf.getPath(), intent.getDataString());
		assertArrayEquals(IOUtils.getBytesFromInputStream(cover.getAssets().open("game.swf")),
				IOUtils.getBytesFromInputStream(new FileInputStream(swf)));
		waitFor(() -> cover.isFinishing());
	}

	@Test
	public void adsOnWithAnAdAppInstalledOpensGameActivityBelowAndroid44() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
		try {
			install("com.example.adapp.racing");
			startServer(1);
			CoverActivity cover = startApp();

			assertEquals(GameActivity.class.getName(), awaitStarted(cover).getComponent().getClassName());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void noServerShowsTheToastAndInstallIsSentOnceItAnswers() throws Exception {
		CoverActivity cover = startApp();

		waitFor(() -> "网络无连接，请连接网络！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cover.isFinishing());
		startServer(1);
		assertEquals(1, awaitLines("install ", 1).size());
	}
}
