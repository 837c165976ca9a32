/*
 * Lists the per-app folders under Android/data through the storage access framework and filters
 * them by search text. Each onResume calls onRefresh, which rebuilds items from the folder's
 * children and labels each with the installed app's name where one exists. If the folder cannot be
 * read, onRefresh offers the grant dialog instead. Search text starts an ItemSearchThread over
 * items; empty text shows items again without highlighting.
 */
package ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import adapters.AppAdapter;
import app.list.ItemSearchThread;
import app.storage.GrantDismissListener;
import app.storage.GrantOpenListener;
import app.storage.StorageUtils;
import model.ItemInfo;
import net.apkextractor.backuprestore.R;
import androidx.documentfile.provider.DocumentFile;
import util.PortUtils;

/** The folders of Android/data, searched by ItemSearchThread. */
public class ItemListFragment extends Fragment implements ItemSearchThread.FilterListener,
        SwipeRefreshLayout.OnRefreshListener, TextWatcher {
    /**
     * The single list given to the adapter and to search threads. onRefresh clears and refills it
     * in place, so the adapter sees new contents through the same reference.
     */
    public final ArrayList<ItemInfo> items = new ArrayList<>();
    public AppAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public EditText searchView;
    public ItemSearchThread searchThread;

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
        // Mode 1 gives a vertical list; the null listener leaves rows without a tap action.
        this.adapter = new AppAdapter(getActivity(), this.recyclerView, this.items, 1, null);
        this.recyclerView.setAdapter(this.adapter);
        this.swipeRefreshLayout = view.findViewById(R.id.list_refresh);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.searchView = view.findViewById(R.id.list_search);
        this.searchView.addTextChangedListener(this);
        return view;
    }

    /** Lists again on return, so a grant made in GrantActivity shows at once. */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, including its first display.
        onRefresh();
    }

    /**
     * Lists the children of Android/data. If it can't be read, asks once for access while
     * show_grant_dialog is set.
     */
    @Override
    public void onRefresh() {
        // Cleared first, so an unreadable folder shows an empty list rather than stale entries.
        this.items.clear();
        DocumentFile dataDir = StorageUtils.getDataDirDocument();
        if (dataDir.canRead()) {
            PackageManager packageManager = getActivity().getPackageManager();
            for (DocumentFile child : dataDir.listFiles()) {
                String packageName = child.getName();
                String name = packageName;
                try {
                    // The folder name is treated as a package name, and flag 0 asks for no extra
                    // ApplicationInfo fields. For example, a folder named after an installed
                    // package shows that app's label instead.
                    name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    // A folder of an app that is not installed keeps its own name.
                }
                this.items.add(new ItemInfo(name, packageName));
            }
        } else if (PortUtils.getPreferences(getActivity()).getBoolean("show_grant_dialog", true)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_grant_title)
                    .setMessage(R.string.dialog_grant_message)
                    .setPositiveButton(R.string.dialog_button_confirm, new GrantOpenListener(getActivity()))
                    .setNegativeButton(R.string.word_cancel, new GrantDismissListener(getActivity()))
                    .show();
        }
        // Stops the pull-to-refresh spinner and redraws, since items changed in place.
        this.swipeRefreshLayout.setRefreshing(false);
        this.adapter.setData(this.items, true);
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (this.searchThread != null) {
            this.searchThread.cancelled = true;
        }
        if (text.toString().trim().length() > 0) {
            this.searchThread = new ItemSearchThread(this.items, text.toString(), this);
            this.searchThread.start();
        } else {
            // Swap the data silently, clear the highlight, then redraw once so both changes appear
            // together.
            this.adapter.setData(this.items, false);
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
}
