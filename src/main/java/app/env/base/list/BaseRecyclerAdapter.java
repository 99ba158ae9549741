/*
 * Inflates one layout per view type, has the subclass build the holder, then binds items from data
 * by position. Each bind also updates selectedPosition and sets a fresh click listener that
 * captures that row's item.
 */
package app.env.base.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile2345.env.framework.recyclerview.IItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T. Binding a row that reports itself selected records its position, and a
 * row tap goes to the holder and then to the item listener.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder<T>, T> extends RecyclerView.Adapter<VH> {
    /**
     * setData never leaves this null, so getItemCount and get always have a list.
     */
    public List<T> data = new ArrayList<>();
    public IItemClick<T> itemClick;
    /**
     * -1 means no bound row has reported itself selected.
     */
    public int selectedPosition = -1;

    public BaseRecyclerAdapter(Context context) {
    }

    public abstract int getLayoutResId(int viewType);

    public abstract VH createViewHolder(View view, int viewType);

    public void setData(List<T> data) {
        // A null list becomes a new empty list, so the adapter shows zero rows instead of failing.
        // The caller must still call a notify method.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(IItemClick<T> itemClick) {
        this.itemClick = itemClick;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(viewType), parent, false);
        return createViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        final T item = data.get(position);
        holder.bind(item);
        if (holder.isSelected(item)) {
            // This is only ever set, never cleared. If rows 2 and 5 both report selected,
            // whichever was bound last wins.
            selectedPosition = position;
        }
        // Holders are recycled, so the listener is set again on every bind to capture the current
        // item, not an old one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder reacts first, then the adapter-level listener, if one is set.
                holder.onClickItem(v, item);
                if (itemClick != null) {
                    itemClick.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
