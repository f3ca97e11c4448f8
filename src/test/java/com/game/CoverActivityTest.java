package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class CoverActivityTest extends AppTestBase {

	@Test
	public void coverShowsTextsAndColoursFromSettings() throws Exception {
		startServer(1);
		CoverActivity cover = startApp();

		TextView title = (TextView) cover.findViewById(R.id.title);
		Button enter = (Button) cover.findViewById(R.id.enterGameBtn);
		assertEquals("小游戏", title.getText().toString());
		assertEquals(Color.parseColor("#FFFFFF"), title.getCurrentTextColor());
		assertEquals("进入游戏", enter.getText().toString());
		assertEquals(Color.parseColor("#1E3A5F"), enter.getCurrentTextColor());
		assertTrue((cover.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	private AlertDialog dialogTitled(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && title.equals(((ShadowAlertDialog) shadowOf(dialog)).getTitle().toString())) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	private String clickAndGetUrl(CoverActivity cover, String title, int which) throws Exception {
		dialogTitled(title).getButton(which).performClick();
		Intent intent = awaitStarted(cover);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void missingDolphinAndFlashAskForDownloadAndOpenTheirAddresses() throws Exception {
		// 服务器未启动，封面不会自行跳转
		CoverActivity cover = startApp();

		String dolphin = "下载海豚浏览器(Dolphin Browser)";
		String flash = "下载 adobe flash player";
		assertEquals("market://details?id=com.dolphin.browser.xf",
				clickAndGetUrl(cover, dolphin, DialogInterface.BUTTON_POSITIVE));
		assertEquals("http://shouji.baidu.com/s?wd=com.dolphin.browser.xf",
				clickAndGetUrl(cover, dolphin, DialogInterface.BUTTON_NEGATIVE));
		assertEquals("market://details?id=com.adobe.flashplayer",
				clickAndGetUrl(cover, flash, DialogInterface.BUTTON_POSITIVE));
		assertEquals("http://shouji.baidu.com/s?wd=com.adobe.flashplayer",
				clickAndGetUrl(cover, flash, DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void installedDolphinAndFlashAskNothing() throws Exception {
		install("com.dolphin.browser.xf");
		install("com.adobe.flashplayer");
		startServer(1);
		startApp();

		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	private List<Intent> shortcutBroadcasts() {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	@Test
	public void shortcutIsAddedOnTheFirstStartOnly() throws Exception {
		startServer(1);
		startApp();
		assertEquals(1, shortcutBroadcasts().size());
		Intent shortcut = shortcutBroadcasts().get(0);
		assertEquals("小游戏", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(CoverActivity.class.getName(), target.getComponent().getClassName());

		startApp();
		assertEquals(1, shortcutBroadcasts().size());
	}

	@Test
	public void backAsksAndNotNowKeepsTheCover() throws Exception {
		// 服务器未启动，封面不会自行跳转
		CoverActivity cover = startApp();
		cover.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出程序", ((ShadowAlertDialog) shadowOf(dialog)).getTitle().toString());
		assertEquals("确定退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		Button notNow = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("暂不退出", notNow.getText().toString());
		notNow.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(cover.isFinishing());
	}

	@Test
	public void exitFinishesEveryRunningScreen() throws Exception {
		DecriptionActivity description = openDescription();
		description.findViewById(R.id.startGameBtn).performClick();
		GameActivity game = open(GameActivity.class, awaitStarted(description));

		com.game.store.DataStore.getInstance().exit();
		assertTrue(description.isFinishing());
		assertTrue(game.isFinishing());
	}
}
