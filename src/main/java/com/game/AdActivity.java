package com.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.appdiy.system.pojo.AdApp;
import com.game.store.DataStore;

import java.util.List;

// 广告界面，每个广告应用一个下载按钮
public class AdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataStore.getInstance().addToRunningList(this);
		// 除状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ad);

		LinearLayout installToolbar = (LinearLayout) findViewById(R.id.installToolbar);
		List<AdApp> adAppList = DataStore.getInstance().getAdAppList();
		if (adAppList == null) {
			return;
		}
		for (final AdApp app : adAppList) {
			Button btn = new Button(this);
			btn.setText(app.getName());
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));
				}
			});
			installToolbar.addView(btn);
		}
	}
}
