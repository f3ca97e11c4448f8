package com.game;

import android.app.Activity;

public class BaseActivity extends Activity {
}
