package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

public class ScreensTest extends AppTestBase {

	@Test
	public void enterOpensTheDescriptionWithSettingsColoursAndText() throws Exception {
		DecriptionActivity description = openDescription();

		int background = ((ColorDrawable) description.findViewById(R.id.container).getBackground()).getColor();
		TextView content = (TextView) description.findViewById(R.id.descriptionContentLabel);
		Button start = (Button) description.findViewById(R.id.startGameBtn);
		assertEquals(Color.parseColor("#1E3A5F"), background);
		assertEquals(Color.parseColor("#FFFFFF"), content.getCurrentTextColor());
		assertTrue(content.getText().toString().contains("点击“开始游戏”进入游戏。"));
		assertEquals("开始游戏", start.getText().toString());
		assertEquals(Color.parseColor("#1E3A5F"), start.getCurrentTextColor());

		description.onBackPressed();
		assertTrue(description.isFinishing());
	}

	@Test
	public void startShowsTheGameSwfInTheWebView() throws Exception {
		DecriptionActivity description = openDescription();
		description.findViewById(R.id.startGameBtn).performClick();
		GameActivity game = open(GameActivity.class, awaitStarted(description));

		assertEquals("file:///android_asset/game.swf", shadowOf((android.webkit.WebView) game.findViewById(R.id.wvb1)).getLastLoadedUrl());
		assertEquals('F', game.getAssets().open("game.swf").read());
	}

	@Test
	public void adsOnWithNoAdAppInstalledListsTheServersAdApps() throws Exception {
		startServer(1);
		CoverActivity cover = startApp();
		AdActivity ad = open(AdActivity.class, awaitStarted(cover));

		LinearLayout toolbar = (LinearLayout) ad.findViewById(R.id.installToolbar);
		assertEquals(2, toolbar.getChildCount());
		assertEquals("星空棋牌", ((Button) toolbar.getChildAt(0)).getText().toString());
		toolbar.getChildAt(1).performClick();
		Intent intent = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.adapp.racing", intent.getDataString());
	}
}
