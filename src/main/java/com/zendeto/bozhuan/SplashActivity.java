/*
 * Starts the app through the DCloud PandoraEntry screen, adding an extra that names MainActivity
 * as the class to go to; the extra is added before super.onCreate runs.
 */
package com.zendeto.bozhuan;

import android.os.Bundle;

import io.dcloud.PandoraEntry;

public class SplashActivity extends PandoraEntry {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        // 增加透传参数到MainActivity
         getIntent().putExtra("__start_from_to_class__", "com.zendeto.bozhuan.MainActivity");
         super.onCreate(savedInstanceState);
    }
}
