package com.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.share.DescriptionData;
import com.frame.share.OtherData;
import com.game.store.DataStore;
import com.game.utils.DensityUtil;
import com.game.utils.VersionUtils;

@SuppressLint("NewApi")
public class DecriptionActivity extends BaseActivity {
	public Context context;
	private Button startGameBtn;
	Point screenResolution;
	private TextView descriptionContentLabel;
	
	private Toast toast;
	final int duration = 1000;
	private String tip;
	
	/**
	 * Keeps the default 3 if getSysVersion throws.
	 */
	private int version = 3;
	
	/**
	 * This static field holds the live instance. It is set in onCreate and cleared in onDestroy,
	 * so getSelf returns null once the screen is gone.
	 */
	public static DecriptionActivity self;
	public DecriptionActivity getSelf(){
		return self;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is registered with DataStore before any view setup.
		DataStore.getInstance().addToRunningList(this);
		// 除状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.description);
		self = this;
		context = getApplicationContext();

		//背景颜色 
		RelativeLayout bg = (RelativeLayout)findViewById(R.id.container);
		// The colour strings from OtherData must be parseable by Color.parseColor, e.g. "#FF0000".
		// A malformed value throws here and onCreate fails.
		bg.setBackgroundColor(Color.parseColor(OtherData.getInstance().getBackgroundColor()));
		
		try{
			version = VersionUtils.getSysVersion();
			System.out.println("Version版本: "+version);
		}catch(Exception ex){

		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setTextColor(Color.parseColor(OtherData.getInstance().getForegroundColor()));
		descriptionContentLabel = (TextView) findViewById(R.id.descriptionContentLabel);
		descriptionContentLabel.setTextColor(Color.parseColor(OtherData.getInstance().getForegroundColor()));
		String htmltext = DescriptionData.getInstance().getDescription();
		// The description is treated as HTML, so tags in it render as formatting rather than as
		// text.
		Spanned text = Html.fromHtml(htmltext);
		
		descriptionContentLabel.setText(text);
		
		screenResolution = DensityUtil.getScreenWH(context);

		startGameBtn = (Button) findViewById(R.id.startGameBtn);
		startGameBtn.setTextColor(Color.parseColor(OtherData.getInstance().getBtnTextColor()));
		String btnText = OtherData.getInstance().getDescriptionBtnTxt();
		startGameBtn.setText(btnText);
		View.OnClickListener startGameBtnListen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DecriptionActivity.this, GameActivity.class);
				startActivity(intent);
			}
		};
		startGameBtn.setOnClickListener(startGameBtnListen);

		System.out.println("Description Activity onCreate");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		self = null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity by default.
		finish();
	}

	private Handler showContentHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	private Handler tipHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (toast != null) {
				toast.cancel();
			}
			if (tip != null) {
				toast = Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};
}
