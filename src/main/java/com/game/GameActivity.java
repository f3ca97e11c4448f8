package com.game;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.game.store.DataStore;

// 游戏界面，WebView播放assets中的game.swf
public class GameActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataStore.getInstance().addToRunningList(this);
		// 除状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game);

		WebView webView = (WebView) findViewById(R.id.wvb1);
		webView.loadUrl("file:///android_asset/game.swf");
	}
}
