/*
 * At startup, stores the application context in two static fields and registers the shared screen
 * state monitor, so its receiver lasts as long as the process.
 */
package net.apkextractor.backuprestore;

import android.app.Application;
import android.content.Context;

import core.AppServices;

public class MyApplication extends Application {
    public static Context appContext;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        context = appContext;
        AppServices.instance.screenStateMonitor.register(this);
    }
}
