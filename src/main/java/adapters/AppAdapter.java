/*
 * Binds a list of AppInfo or ItemInfo entries to item_list rows. Each row shows a name with the
 * search keyword in red over a package name, and a tapped row's entry goes to the click listener.
 * The constructor chooses a vertical list or a 4-column grid for the RecyclerView. setData swaps
 * the backing list. The fragments set highlightKeyword and then call observable.notifyChanged to
 * redraw.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.AppInfo;
import model.ItemInfo;
import net.apkextractor.backuprestore.R;

/** Rows of AppInfo or ItemInfo: the name, with highlightKeyword highlighted, over the package name. */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {
    /**
     * Raw list: any entry that is not an AppInfo is cast to ItemInfo in onBindViewHolder, so
     * another type throws ClassCastException there.
     */
    public List list;
    public final ItemClickListener listener;
    /**
     * Searched for in the lowercased name; null or empty turns highlighting off.
     */
    public String highlightKeyword = null;
    public boolean selectMode = false;
    /**
     * Gives owners of the adapter a way to ask for a full redraw through notifyDataSetChanged,
     * used after highlightKeyword changes.
     */
    public final Observable observable = new Observable();

    public interface ItemClickListener {
        void onItemClick(Object item);
    }

    public class Observable {
        public void notifyChanged() {
            notifyDataSetChanged();
        }
    }

    /** viewMode 1 shows a list, any other value a grid. */
    public AppAdapter(Context context, RecyclerView recyclerView, List list, int viewMode, ItemClickListener listener) {
        this.list = list;
        this.listener = listener;
        recyclerView.setLayoutManager(viewMode == 1 ? new LinearLayoutManager(context) : new GridLayoutManager(context, 4));
    }

    /**
     * With notify false the caller must redraw itself. The fragments do this through observable
     * after they also change highlightKeyword, so one redraw covers both changes.
     */
    public void setData(List list, boolean notify) {
        this.list = list;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Object item = this.list.get(position);
        String name = item instanceof AppInfo ? ((AppInfo) item).label : ((ItemInfo) item).getName();
        holder.description.setText(item instanceof AppInfo ? ((AppInfo) item).packageInfo.packageName : ((ItemInfo) item).getPackageName());
        SpannableString text = new SpannableString(name);
        // -1 means no highlight. Example: name "Maps" and keyword "ap" give "maps".indexOf("ap") =
        // 1, so the span covers characters 1 to 3. Only the name is lowercased, so case is ignored
        // on the name side alone.
        int start = this.highlightKeyword == null || this.highlightKeyword.isEmpty() ? -1 : name.toLowerCase().indexOf(this.highlightKeyword);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(Color.RED), start, start + this.highlightKeyword.length(), 0);
        }
        holder.name.setText(text);
        // A new listener per bind captures this position's item, so a recycled view reports the
        // entry it now shows. A null listener makes taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView description;

        public ViewHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.item_name);
            this.description = view.findViewById(R.id.item_description);
        }
    }
}
