/*
 * Shows one plain environment choice in the selector dialog as a title and a checkbox that follows
 * the item's selected flag; onClickItem does nothing here.
 */
package app.env.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile2345.env.R;
import com.mobile2345.env.repository.model.DTOBaseModel;
import com.mobile2345.env.repository.model.DTOEnvItem;

import app.env.base.list.BaseViewHolder;

public class CheckEnvHolder extends BaseViewHolder<DTOEnvItem> {
    public CheckBox checkBox;
    public TextView titleView;

    public CheckEnvHolder(View view) {
        super(view);
    }

    @Override
    public void setSelected(boolean selected) {
        // checkBox stays null until bindViews has run, so the null check lets setSelected be
        // called on a holder whose views are not yet bound.
        CheckBox checkBox = this.checkBox;
        if (checkBox != null) {
            checkBox.setChecked(selected);
        }
    }

    @Override
    public void bindViews() {
        this.titleView = (TextView) findView(R.id.tv_select_title);
        this.checkBox = (CheckBox) findView(R.id.cb_select);
    }

    @Override
    public void onClickItem(View view, DTOEnvItem item) {
    }

    @Override
    public void bind(DTOEnvItem item) {
        // An invalid item returns before any setText, so the row keeps whatever it showed before.
        if (DTOBaseModel.isValidate(item)) {
            this.titleView.setText(item.envName);
            this.checkBox.setChecked(item.selected);
        }
    }

    @Override
    public boolean isSelected(DTOEnvItem item) {
        return DTOBaseModel.isValidate(item) && item.selected;
    }
}
