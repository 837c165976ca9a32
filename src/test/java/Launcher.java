import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adapters.AppAdapter;
import host.Host;
import net.apkextractor.backuprestore.R;
import net.apkextractor.backuprestore.activities.MainActivity;
import ui.AppListFragment;
import ui.ItemListFragment;

/**
 * Starts the app under Robolectric, its host here: a few packages installed with their
 * Android/data folders, the documents-provider stand-in in place, MainActivity started and the
 * main looper run until the app list has loaded; then prints what both lists show.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class Launcher {
    /**
     * The h2000dp screen is tall enough that every row is laid out, since print reads only the
     * attached child views.
     */
    @Test
    public void start() {
        // Flag 0 installs a user app; AppListTest installs with 1 the one hidden as a system app.
        for (String[] app : new String[][]{{"com.example.notes", "Notes"}, {"com.tencent.mm", "微信"}, {"org.example.maps", "Maps"}}) {
            Host.install(app[0], app[1], 0);
            // A folder per package gives the second list one entry for each app.
            new File(Environment.getExternalStorageDirectory(), "Android/data/" + app[0]).mkdirs();
        }
        // Registered before the activity starts, so the Android/data list can be read when it
        // first loads.
        Host.registerProvider();
        MainActivity activity = Host.startMain();
        AppListFragment apps = (AppListFragment) activity.getFragmentManager().findFragmentById(R.id.main_app_list);
        System.out.println(apps.progressText.getText());
        print("Apps", apps.recyclerView);
        print("Android/data", ((ItemListFragment) activity.getFragmentManager().findFragmentById(R.id.main_item_list)).recyclerView);
    }

    public static void print(String title, RecyclerView list) {
        System.out.println(title + ":");
        for (int i = 0; i < list.getChildCount(); i++) {
            // Both lists are read through AppAdapter.ViewHolder; a different holder type would
            // fail this cast.
            AppAdapter.ViewHolder holder = (AppAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(i));
            System.out.println("  " + holder.name.getText() + " (" + holder.description.getText() + ")");
        }
    }
}
