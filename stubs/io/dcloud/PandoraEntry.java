/*
 * Stand-in for DCloud's app runtime entry (io.dcloud.PandoraEntry), which is not served:
 * a plain Activity that starts the class named in the extra __start_from_to_class__ and finishes.
 */
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PandoraEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String target = getIntent().getStringExtra("__start_from_to_class__");
        startActivity(new Intent().setClassName(this, target).putExtras(getIntent()));
        finish();
    }
}
