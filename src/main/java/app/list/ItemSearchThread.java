/*
 * Filters a copy of an item list on a background thread by case-insensitive substring match and
 * hands the matches to an ItemListFragment's adapter on the main thread, along with the query for
 * highlighting. Cancellation during the loop clears the results and returns without posting
 * anything.
 */
package app.list;

import java.util.ArrayList;
import java.util.List;

import adapters.AppAdapter;
import common.AppGlobals;
import model.ItemInfo;
import ui.ItemListFragment;
import util.PinyinUtils;

public class ItemSearchThread extends Thread {
    public final List<ItemInfo> items = new ArrayList();
    public final String query;
    public final FilterListener listener;
    public volatile boolean cancelled = false;
    public final ArrayList<ItemInfo> results = new ArrayList();

    public interface FilterListener {
    }

    public ItemSearchThread(List<ItemInfo> list, String query, FilterListener listener) {
        this.query = query.trim().toLowerCase();
        this.items.addAll(list);
        this.listener = listener;
    }

    /**
     * A null argument throws NullPointerException; run catches it per item, logs it and skips that
     * item.
     */
    public final String normalize(String str) {
        return str.trim().toLowerCase();
    }

    @Override
    public void run() {
        super.run();
        for (ItemInfo itemInfo : this.items) {
            // When the search is cancelled mid-loop, partial results are dropped and nothing is
            // posted, so the adapter keeps its current data.
            if (this.cancelled) {
                this.results.clear();
                return;
            }

            try {
                // Name and package name are each checked raw and in their pinyin forms. Any
                // single hit is enough.
                boolean matches = normalize(itemInfo.getName()).contains(this.query) ||
                        normalize(itemInfo.getPackageName()).contains(this.query) ||
                        normalize(PinyinUtils.toPinyin(itemInfo.getName())).contains(this.query) ||
                        normalize(PinyinUtils.toInitials(itemInfo.getName())).contains(this.query) ||
                        normalize(PinyinUtils.toSpacedPinyin(itemInfo.getName())).contains(this.query) ||
                        normalize(PinyinUtils.toPinyin(itemInfo.getPackageName())).contains(this.query) ||
                        normalize(PinyinUtils.toInitials(itemInfo.getPackageName())).contains(this.query) ||
                        normalize(PinyinUtils.toSpacedPinyin(itemInfo.getPackageName())).contains(this.query);

                // A query that is empty after trimming adds nothing, leaving an empty result list
                // for the adapter.
                if (matches && !this.query.trim().equals("")) {
                    this.results.add(itemInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppGlobals.handler.post(new Runnable() {
            @Override
            public void run() {
                // A cancel that arrives after the loop has finished is still honoured here, before
                // any view is touched.
                if (!ItemSearchThread.this.cancelled) {
                    ItemListFragment fragment = (ItemListFragment) listener;

                    if (fragment.getHostContext() != null && fragment.adapter != null) {
                        fragment.swipeRefreshLayout.setRefreshing(false);

                        AppAdapter adapter = fragment.adapter;
                        // While the adapter is in select mode, pull-to-refresh is disabled once
                        // the search completes.
                        if (adapter != null && adapter.selectMode) {
                            fragment.swipeRefreshLayout.setEnabled(false);
                        }

                        fragment.adapter.setData(results, false);
                        fragment.adapter.highlightKeyword = query;
                        fragment.adapter.observable.notifyChanged();
                    }
                }
            }
        });
    }
}
