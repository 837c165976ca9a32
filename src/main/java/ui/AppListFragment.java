/*
 * Shows installed apps; tapping one sends that app's APK to another device. Creating the view
 * wires the refresh and search listeners and starts a load. Each refresh or text change flags the
 * running loader or search thread as cancelled before starting a new one, and results come back
 * through the listener interfaces. The loader fills AppGlobals.appList, which searches read.
 * Clearing the search text restores the full list and removes the highlight.
 */
package ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.AppAdapter;
import app.list.AppLoaderThread;
import app.list.AppSearchThread;
import common.AppGlobals;
import model.AppInfo;
import net.apkextractor.backuprestore.R;
import net.apkextractor.backuprestore.activities.FileSendActivity;

/** The installed apps, loaded by AppLoaderThread and searched by AppSearchThread. */
public class AppListFragment extends Fragment implements AppLoaderThread.LoadListener, AppSearchThread.SearchListener,
        AppAdapter.ItemClickListener, SwipeRefreshLayout.OnRefreshListener, TextWatcher {
    public boolean loaded = false;
    public RecyclerView recyclerView;
    public View loadingView;
    public View emptyView;
    public View footerView;
    public ProgressBar progressBar;
    public TextView progressText;
    public SwipeRefreshLayout swipeRefreshLayout;
    public EditText actionView;
    public AppAdapter adapter;
    public AppLoaderThread loaderThread;
    public AppSearchThread searchThread;

    /**
     * Null while the fragment is not attached to an activity.
     */
    public Context getHostContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        this.recyclerView = view.findViewById(R.id.list_recycler);
        this.loadingView = view.findViewById(R.id.list_loading);
        this.emptyView = view.findViewById(R.id.list_empty);
        this.footerView = view.findViewById(R.id.list_footer);
        this.progressBar = view.findViewById(R.id.list_loading_progress);
        this.progressText = view.findViewById(R.id.list_loading_text);
        this.swipeRefreshLayout = view.findViewById(R.id.list_refresh);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.actionView = view.findViewById(R.id.list_search);
        this.actionView.addTextChangedListener(this);
        // Loads immediately, so the list fills on first display without a pull.
        onRefresh();
        return view;
    }

    /** Starts a new load, cancelling one that is still running. */
    @Override
    public void onRefresh() {
        // Cancelling only sets the old thread's flag and does not join it.
        if (this.loaderThread != null) {
            this.loaderThread.cancelled = true;
        }
        this.loaderThread = new AppLoaderThread(this);
        this.loaderThread.start();
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (this.searchThread != null) {
            this.searchThread.cancelled = true;
        }
        // Whitespace-only text counts as empty and shows the full list; otherwise the untrimmed
        // text goes to the search.
        if (text.toString().trim().length() > 0) {
            this.searchThread = new AppSearchThread(AppGlobals.appList, text.toString(), this);
            this.searchThread.start();
        } else if (this.adapter != null) {
            // Swap the data silently, clear the highlight, then redraw once so both changes appear
            // together.
            this.adapter.setData(AppGlobals.appList, false);
            this.adapter.highlightKeyword = null;
            this.adapter.observable.notifyChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    /** Sends the tapped app's APK. */
    @Override
    public void onItemClick(Object item) {
        Intent intent = new Intent(getActivity(), FileSendActivity.class);
        // The APK path goes as a one-element array because FileSendActivity reads EXTRA_FILES with
        // getStringArrayExtra. The cast expects every list entry to be an AppInfo.
        intent.putExtra(FileSendActivity.EXTRA_FILES, new String[]{((AppInfo) item).packageInfo.applicationInfo.sourceDir});
        startActivity(intent);
    }
}
