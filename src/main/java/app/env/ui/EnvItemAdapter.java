/*
 * Recycler adapter that inflates layout_env_item for every row, whatever the view type, and binds
 * each DTOEnv through an EnvItemHolder.
 */
package app.env.ui;

import android.content.Context;
import android.view.View;

import com.mobile2345.env.R;
import com.mobile2345.env.repository.model.DTOEnv;

import app.env.base.list.BaseRecyclerAdapter;

public class EnvItemAdapter extends BaseRecyclerAdapter<EnvItemHolder, DTOEnv> {
    public EnvItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.layout_env_item;
    }

    @Override
    public EnvItemHolder createViewHolder(View view, int viewType) {
        return new EnvItemHolder(view);
    }
}
