package net.apkextractor.backuprestore.activities;

import android.app.Activity;
import android.os.Bundle;

import net.apkextractor.backuprestore.R;

/** Shows the app list and the Android/data folders. */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All UI comes from activity_main; this activity keeps no state of its own.
        setContentView(R.layout.activity_main);
    }
}
