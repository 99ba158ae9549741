/*
 * Read-only row showing one environment entry's name, project name and current env value in three
 * text views. It ignores selection and clicks: setSelected and onClickItem do nothing, and
 * isSelected always returns false.
 */
package app.env.ui;

import android.view.View;
import android.widget.TextView;

import com.mobile2345.env.R;
import com.mobile2345.env.repository.model.DTOBaseModel;
import com.mobile2345.env.repository.model.DTOEnv;

import app.env.base.list.BaseViewHolder;

public class EnvItemHolder extends BaseViewHolder<DTOEnv> {
    public TextView subtitleView;
    public TextView titleView;
    public TextView valueView;

    public EnvItemHolder(View view) {
        super(view);
    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public void bindViews() {
        this.titleView = (TextView) findView(R.id.tv_env_settings_title);
        this.subtitleView = (TextView) findView(R.id.tv_env_settings_subtitle);
        this.valueView = (TextView) findView(R.id.tv_env_settings_value);
    }

    @Override
    public void bind(DTOEnv env) {
        // An invalid entry returns before any setText, so the views keep what they showed for the
        // previous entry.
        if (!DTOBaseModel.isValidate(env)) {
            return;
        }
        this.titleView.setText(env.name);
        this.subtitleView.setText(env.projectName);
        this.valueView.setText(env.env);
    }

    @Override
    public void onClickItem(View view, DTOEnv env) {
    }

    @Override
    public boolean isSelected(DTOEnv env) {
        return false;
    }
}
