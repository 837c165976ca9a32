/*
 * Robolectric tests of the app list fragment in MainActivity with four installed packages, one of
 * them flagged as a system app. They check loading progress, the system-app filter and the two
 * sort orders read from the settings preferences, search by label, package name and pinyin, that a
 * cancelled search thread changes nothing, and that tapping a row opens FileSendActivity with the
 * app's APK path.
 */
package app.list;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import common.AppGlobals;
import host.Host;
import model.AppInfo;
import net.apkextractor.backuprestore.R;
import net.apkextractor.backuprestore.activities.FileSendActivity;
import net.apkextractor.backuprestore.activities.MainActivity;
import ui.AppListFragment;
import util.PortUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AppListTest {
    public MainActivity activity;
    public AppListFragment apps;

    @Before
    public void install() {
        Host.install("com.b.first", "Alpha", 0);
        Host.install("com.a.last", "Zeta", 0);
        // Flag 1 marks this package as a system app; it stays hidden unless "show_system_app" is
        // set.
        Host.install("com.c.system", "System", 1);
        Host.install("com.tencent.mm", "微信", 0);
    }

    public void start() {
        this.activity = Host.startMain();
        this.apps = (AppListFragment) activity.getFragmentManager().findFragmentById(R.id.main_app_list);
    }

    public List<String> shown() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < apps.adapter.getItemCount(); i++) {
            labels.add(((AppInfo) apps.adapter.list.get(i)).label);
        }
        return labels;
    }

    public List<String> search(String text) {
        apps.actionView.setText(text);
        // Waits until the adapter's highlight keyword equals the trimmed, lower-cased query; a
        // blank query is matched by a null keyword.
        Host.idleUntil(() -> text.trim().toLowerCase().equals(apps.adapter.highlightKeyword == null ? "" : apps.adapter.highlightKeyword));
        return shown();
    }

    @Test
    public void loadsWithProgressHidesSystemAppsAndSortsByLabel() {
        // A stale cache entry seeded before loading must be gone once loading ends.
        HashCache.md5.put("com.b.first", "stale");
        start();
        // 5 counts the four installed packages plus the app's own "Backup and Restore" entry; the
        // system app is counted even though it is not shown.
        assertEquals("Loading 5/5", apps.progressText.getText().toString());
        assertEquals(5, apps.progressBar.getProgress());
        assertEquals(List.of("Alpha", "Backup and Restore", "Zeta", "微信"), shown());
        assertEquals(shown(), AppGlobals.appList.stream().map(app -> app.label).toList());
        assertEquals(View.GONE, apps.loadingView.getVisibility());
        assertEquals(View.GONE, apps.emptyView.getVisibility());
        assertTrue(apps.actionView.isEnabled());
        assertTrue(apps.loaded);
        assertTrue(HashCache.md5.isEmpty());
    }

    @Test
    public void showsSystemAppsAndSortsByPackageWhenSet() {
        PortUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_system_app", true).putInt("sort_config", 1).commit();
        start();
        // Sort config 1 orders by package name: com.a.last, com.b.first and com.c.system, then the
        // remaining two packages.
        assertEquals(List.of("Zeta", "Alpha", "System", "微信", "Backup and Restore"), shown());
    }

    @Test
    public void searchesLabelPackageAndPinyinAndBlankShowsAll() {
        start();
        assertEquals(List.of("Zeta"), search("ZET"));
        assertEquals(List.of("Alpha"), search("com.b"));
        assertEquals(List.of("微信"), search("weixin"));
        // Pinyin matching accepts the full syllables, the initials "wx" and syllables separated by
        // a space.
        assertEquals(List.of("微信"), search("wx"));
        assertEquals(List.of("微信"), search("wei xin"));
        // A blank query trims to empty and shows all four visible apps.
        assertEquals(4, search(" ").size());
    }

    @Test
    public void cancelledSearchLeavesListAlone() {
        start();
        AppSearchThread search = new AppSearchThread(AppGlobals.appList, "zeta", apps);
        search.cancelled = true;
        search.run();
        Host.idleUntil(() -> true);
        assertEquals(4, shown().size());
        assertNull(apps.adapter.highlightKeyword);
    }

    @Test
    public void tappingAnAppSendsItsApk() {
        start();
        apps.recyclerView.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileSendActivity.class.getName(), intent.getComponent().getClassName());
        // The first row is Alpha, so its base APK path under /data/app/com.b.first is sent.
        assertArrayEquals(new String[]{"/data/app/com.b.first/base.apk"}, intent.getStringArrayExtra(FileSendActivity.EXTRA_FILES));
    }
}
