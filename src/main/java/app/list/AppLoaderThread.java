/*
 * Loads the installed packages on a background thread and steps an AppListFragment through the
 * load on the main thread via AppGlobals.handler. run snapshots the package list, posts a reset of
 * the fragment's views, and posts a progress update per package while building AppInfo items. It
 * then sorts the items, publishes them to AppGlobals.appList, empties the shared per-app caches
 * and posts a new adapter. Setting cancelled stops the loop and prevents publishing and the final
 * post, though progress updates already posted still run.
 */
package app.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapters.AppAdapter;
import common.AppGlobals;
import model.AppInfo;
import net.apkextractor.backuprestore.MyApplication;
import net.apkextractor.backuprestore.R;
import util.PortUtils;
import ui.AppListFragment;

public class AppLoaderThread extends Thread {
    public final Context context;
    public final List<AppInfo> items = new ArrayList();
    public final boolean showSystemApps;
    /**
     * Set from another thread to stop the load; volatile so the loop sees the change. It is
     * checked before each package and once more before any shared state is touched.
     */
    public volatile boolean cancelled = false;
    /**
     * Every callback casts this to AppListFragment, so a non-null listener must be one. A null
     * listener turns all UI updates into no-ops while the list is still built and published.
     */
    public final LoadListener listener;

    public interface LoadListener { }

    /**
     * The system-app setting is read only here, so a change made during a load affects only the
     * next thread.
     */
    public AppLoaderThread(LoadListener listener) {
        Context applicationContext = MyApplication.appContext;
        this.context = applicationContext;
        this.showSystemApps = PortUtils.getPreferences(applicationContext).getBoolean("show_system_app", false);
        this.listener = listener;
    }

    @Override
    public void run() {
        Context applicationContext = this.context.getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        SharedPreferences sharedPreferences = PortUtils.getPreferences(this.context);

        List<PackageInfo> snapshot;
        // Copying under a class-wide lock keeps concurrent loader threads from querying the
        // package manager at the same time. The copy is what the loop and the posted runnables
        // read.
        synchronized (AppLoaderThread.class) {
            snapshot = new ArrayList<>(packageManager.getInstalledPackages(0));
        }

        AppGlobals.handler.post(new Runnable() {
            @Override
            public void run() {
                LoadListener loadListener = AppLoaderThread.this.listener;
                if (loadListener != null) {
                    int size = snapshot.size();
                    AppListFragment fragment = (AppListFragment) loadListener;
                    // A fragment without a host context is detached, so its views are left alone;
                    // the same check guards each posted runnable.
                    if (fragment.getHostContext() != null) {
                        fragment.loaded = false;
                        fragment.recyclerView.setAdapter(null);
                        fragment.loadingView.setVisibility(View.VISIBLE);
                        fragment.emptyView.setVisibility(View.GONE);
                        fragment.progressBar.setMax(size);
                        fragment.progressBar.setProgress(0);
                        fragment.swipeRefreshLayout.setRefreshing(true);
                        fragment.actionView.setEnabled(false);
                        fragment.footerView.setVisibility(View.GONE);
                    }
                }
            }
        });

        for (int i = 0; i < snapshot.size(); i++) {
            if (this.cancelled) return;

            PackageInfo packageInfo = snapshot.get(i);
            int flags = packageInfo.applicationInfo.flags;
            boolean isSystem = (flags & ApplicationInfo.FLAG_SYSTEM) > 0;
            // Progress is shown as a 1-based count.
            final int position = i + 1;

            // Progress is posted before the system-app filter, so it counts every package: with
            // 150 packages the text reaches 150/150 even when some are hidden.
            AppGlobals.handler.post(new Runnable() {
                @Override
                public void run() {
                    LoadListener loadListener = AppLoaderThread.this.listener;
                    if (loadListener != null) {
                        int size = snapshot.size();
                        AppListFragment fragment = (AppListFragment) loadListener;
                        if (fragment.getHostContext() != null) {
                            fragment.progressBar.setProgress(position);
                            fragment.progressText.setText(fragment.getHostContext().getResources().getString(R.string.dialog_loading_title)
                                    + " " + position + "/" + size);
                        }
                    }
                }
            });

            if (!this.showSystemApps && isSystem) continue;

            this.items.add(new AppInfo(this.context, packageInfo));
        }

        if (this.cancelled) return;

        // The sort_config setting, defaulting to 0, is copied into AppInfo.sortConfig just before
        // the items are sorted in AppInfo's natural order.
        AppInfo.sortConfig = sharedPreferences.getInt("sort_config", 0);
        Collections.sort(this.items);

        // The global list is replaced only after a full, uncancelled pass, and every cache below
        // is emptied after it on each completed load.
        AppGlobals.appList.clear();
        AppGlobals.appList.addAll(this.items);

        ComponentCache.activities.clear();
        ComponentCache.services.clear();
        ComponentCache.receivers.clear();
        ComponentCache.providers.clear();
        SignatureCache.signatures.clear();
        SignatureCache.certificates.clear();
        LibraryCache.libraries.clear();
        SizeCache.apkSizes.clear();
        SizeCache.dataSizes.clear();
        HashCache.md5.clear();
        HashCache.sha1.clear();
        HashCache.sha256.clear();
        HashCache.crc32.clear();

        AppGlobals.handler.post(new Runnable() {
            @Override
            public void run() {
                LoadListener loadListener = AppLoaderThread.this.listener;
                if (loadListener != null) {
                    List list = AppLoaderThread.this.items;
                    AppListFragment fragment = (AppListFragment) loadListener;
                    if (fragment.getHostContext() != null) {
                        fragment.loadingView.setVisibility(View.GONE);
                        // The empty view shows only when the filtered list has no items, and
                        // loaded is set last, after the new adapter is attached.
                        fragment.emptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        fragment.swipeRefreshLayout.setEnabled(true);

                        AppAdapter adapter = new AppAdapter(
                                fragment.getHostContext(),
                                fragment.recyclerView,
                                list,
                                PortUtils.getPreferences(fragment.getHostContext()).getInt("main_view_mode", 1),
                                fragment
                        );
                        fragment.adapter = adapter;
                        fragment.recyclerView.setAdapter(adapter);
                        fragment.actionView.setEnabled(true);
                        fragment.loaded = true;
                    }
                }
            }
        });
    }
}
