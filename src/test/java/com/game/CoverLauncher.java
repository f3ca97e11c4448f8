package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

// 启动应用：mvn test -Dtest=CoverLauncher（先启动替身服务器 java stubs/AdServer.java）
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverLauncher {

	@Test
	public void launch() throws Exception {
		AppTestBase.trustStandIn();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.game");
		Class<?> start = Class.forName(launch.getComponent().getClassName());
		CoverActivity cover = (CoverActivity) Robolectric.buildActivity(start.asSubclass(CoverActivity.class), launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Screen: " + start.getSimpleName());
		System.out.println("title: " + ((TextView) cover.findViewById(R.id.title)).getText());
		System.out.println("enterGameBtn: " + ((TextView) cover.findViewById(R.id.enterGameBtn)).getText());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("dialog: " + ((ShadowAlertDialog) shadowOf(dialog)).getTitle());
		}
		View root = cover.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/cover.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/cover.png");
	}
}
