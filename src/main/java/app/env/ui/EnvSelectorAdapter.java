/*
 * Adapter for the selector dialog that chooses each row's layout and holder from the item's
 * viewType. getItemViewType falls back to 0 on any exception, such as null data or an out-of-range
 * position, so such a row is treated as a plain checkable row.
 */
package app.env.ui;

import android.content.Context;
import android.view.View;

import com.mobile2345.env.R;
import com.mobile2345.env.repository.model.DTOEnvItem;

import app.env.base.list.BaseRecyclerAdapter;
import app.env.base.list.BaseViewHolder;

public class EnvSelectorAdapter extends BaseRecyclerAdapter<BaseViewHolder<DTOEnvItem>, DTOEnvItem> {
    public EnvSelectorAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        try {
            return getData().get(position).viewType;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    // view type 0 is a plain checkable env, any other type is the custom input row
    @Override
    public int getLayoutResId(int viewType) {
        return viewType == 0 ? R.layout.layout_dialog_selecter : R.layout.layout_dialog_custom_selecter;
    }

    @Override
    public BaseViewHolder<DTOEnvItem> createViewHolder(View view, int viewType) {
        // Chosen by the same test as getLayoutResId, so each holder's findView calls match the
        // layout it was inflated from.
        return viewType == 0 ? new CheckEnvHolder(view) : new CustomEnvHolder(view);
    }
}
