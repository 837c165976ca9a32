/*
 * Test helpers for Robolectric that register fake installed packages with the shadow package
 * manager and register the external-storage provider stub, first clearing the documents
 * StorageUtils has cached. They also start MainActivity and drive the main looper until a
 * condition holds.
 */
package host;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.externalstorage.ExternalStorageProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.storage.StorageUtils;
import net.apkextractor.backuprestore.R;
import net.apkextractor.backuprestore.activities.MainActivity;
import ui.AppListFragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part for the Launcher and tests: installed packages, the provider, the main looper. */
public class Host {
    /**
     * Builds a minimal PackageInfo (version 1.0, APK at /data/app/<package>/base.apk) and installs
     * it in the shadow package manager so package queries see it; flags is copied as-is into
     * ApplicationInfo.flags.
     */
    public static PackageInfo install(String packageName, String label, int flags) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionName = "1.0";
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.flags = flags;
        packageInfo.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        return packageInfo;
    }

    public static void registerProvider() {
        // Clearing the cached data and obb documents means that none cached in an earlier test is
        // reused with the newly registered provider.
        StorageUtils.dataDirDocument = null;
        StorageUtils.obbDirDocument = null;
        Robolectric.setupContentProvider(ExternalStorageProvider.class, "com.android.externalstorage.documents");
    }

    /** Starts MainActivity and runs the main looper until the app list has loaded. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppListFragment apps = (AppListFragment) activity.getFragmentManager().findFragmentById(R.id.main_app_list);
        idleUntil(() -> apps.adapter != null);
        return activity;
    }

    public static void idleUntil(BooleanSupplier condition) {
        // Tries up to 1000 times, each try sleeping 10 ms and then draining the main looper, so
        // about 10 s of sleep at most; a condition already true skips the loop entirely.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last try.
        assertTrue(condition.getAsBoolean());
    }
}
