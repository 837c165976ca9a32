import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.externalstorage.ExternalStorageProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import adapters.AppAdapter;
import net.apkextractor.backuprestore.R;
import net.apkextractor.backuprestore.activities.MainActivity;
import ui.AppListFragment;
import ui.ItemListFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: puts the documents-provider stand-in in
 * place, with a few packages installed and their Android/data folders, starts MainActivity,
 * runs the main looper until the app list has loaded and prints what both lists show.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class Launcher {
    @Test
    public void start() throws Exception {
        for (String[] app : new String[][]{{"com.example.notes", "Notes"}, {"com.tencent.mm", "微信"}, {"org.example.maps", "Maps"}}) {
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = app[0];
            packageInfo.versionName = "1.0";
            packageInfo.applicationInfo = new android.content.pm.ApplicationInfo();
            packageInfo.applicationInfo.packageName = app[0];
            packageInfo.applicationInfo.nonLocalizedLabel = app[1];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
            new File(Environment.getExternalStorageDirectory(), "Android/data/" + app[0]).mkdirs();
        }
        Robolectric.setupContentProvider(ExternalStorageProvider.class, "com.android.externalstorage.documents");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppListFragment apps = (AppListFragment) activity.getFragmentManager().findFragmentById(R.id.main_app_list);
        ItemListFragment items = (ItemListFragment) activity.getFragmentManager().findFragmentById(R.id.main_item_list);
        while (apps.adapter == null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(apps.progressText.getText());
        print("Apps", apps.recyclerView);
        print("Android/data", items.recyclerView);
    }

    public static void print(String title, RecyclerView list) {
        System.out.println(title + ":");
        for (int i = 0; i < list.getChildCount(); i++) {
            AppAdapter.ViewHolder holder = (AppAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(i));
            System.out.println("  " + holder.name.getText() + " (" + holder.description.getText() + ")");
        }
    }
}
