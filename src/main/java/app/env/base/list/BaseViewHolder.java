/*
 * Holders find their views once, when constructed, and the adapter then calls bind, isSelected and
 * onClickItem for each item.
 */
package app.env.base.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile2345.env.framework.recyclerview.Selectable;

/** A row that finds its views once (bindViews, from the constructor) and binds an item of type T. */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements Selectable {

    public BaseViewHolder(View itemView) {
        super(itemView);
        // This runs inside the base constructor, before the subclass's field initializers. A
        // subclass field with an initializer would overwrite whatever bindViews assigned to it.
        bindViews();
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public abstract void bindViews();

    public abstract void bind(T item);

    public abstract void onClickItem(View view, T item);

    public abstract boolean isSelected(T item);
}
