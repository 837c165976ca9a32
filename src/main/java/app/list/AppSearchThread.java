/*
 * Filters a copy of the app list on a background thread by case-insensitive substring match and
 * posts the matches to an AppListFragment's adapter on the main thread, together with the query
 * for highlighting. The query is trimmed and lowercased once in the constructor, and each field is
 * normalized the same way before matching.
 */
package app.list;

import java.util.ArrayList;
import java.util.List;

import common.AppGlobals;
import model.AppInfo;
import ui.AppListFragment;
import util.PinyinUtils;

public class AppSearchThread extends Thread {
    public final List<AppInfo> items = new ArrayList();
    public final String query;
    public volatile boolean cancelled = false;
    public final ArrayList<AppInfo> results = new ArrayList();
    public final SearchListener listener;

    public interface SearchListener {
    }

    public AppSearchThread(List<AppInfo> list, String query, SearchListener listener) {
        this.query = query.trim().toLowerCase();
        this.items.addAll(list);
        this.listener = listener;
    }

    public final String normalize(String str) {
        // A missing field, such as an app without a version name, matches nothing.
        return str == null ? "" : str.trim().toLowerCase();
    }

    @Override
    public void run() {
        super.run();
        for (AppInfo appInfo : this.items) {
            if (this.cancelled) break;

            try {
                // An item matches if the query occurs in its label, package name or version name,
                // or in any of three pinyin forms of the label. An exception on one item is logged
                // and skips only that item.
                boolean matches = normalize(appInfo.label).contains(this.query) ||
                        normalize(appInfo.packageInfo.packageName).contains(this.query) ||
                        normalize(appInfo.packageInfo.versionName).contains(this.query) ||
                        normalize(PinyinUtils.toPinyin(appInfo.label)).contains(this.query) ||
                        normalize(PinyinUtils.toInitials(appInfo.label)).contains(this.query) ||
                        normalize(PinyinUtils.toSpacedPinyin(appInfo.label)).contains(this.query);

                // A query that is empty after trimming matches nothing, so the adapter receives an
                // empty list.
                if (matches && !this.query.trim().equals("")) {
                    this.results.add(appInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppGlobals.handler.post(new Runnable() {
            @Override
            public void run() {
                // A cancelled search leaves the loop early but still posts; this check then
                // discards its partial results. The listener must be an AppListFragment for the
                // cast.
                if (!AppSearchThread.this.cancelled) {
                    AppListFragment fragment = (AppListFragment) listener;

                    if (fragment.getHostContext() != null && fragment.adapter != null) {
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        fragment.adapter.setData(results, false);
                        fragment.adapter.highlightKeyword = query;
                        fragment.adapter.observable.notifyChanged();
                    }
                }
            }
        });
    }
}
