/*
 * Renders the custom-environment row: a title, a checkbox and an edit field whose text becomes the
 * chosen env. bindViews attaches a TextWatcher, so every edit goes through saveCustomEnv, which
 * writes to EnvManager only while the item stored by bind is selected. setSelected checks the box,
 * enables the field only while selected and, on selection, pushes the current text at once.
 */
package app.env.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile2345.env.R;
import com.mobile2345.env.repository.model.DTOBaseModel;
import com.mobile2345.env.repository.model.DTOEnvItem;

import app.env.base.list.BaseViewHolder;
import fenlara.EnvManager;

public class CustomEnvHolder extends BaseViewHolder<DTOEnvItem> {
    public DTOEnvItem selectedItem;
    public EditText customEdit;
    public TextView titleView;
    public CheckBox checkBox;

    public CustomEnvHolder(View view) {
        super(view);
    }

    @Override
    public void setSelected(boolean selected) {
        CheckBox checkBox = this.checkBox;
        if (checkBox != null) {
            checkBox.setChecked(selected);
        }
        this.customEdit.setEnabled(selected);
        EditText editText = this.customEdit;
        // Only on selection is the current text passed to saveCustomEnv, and that still writes it
        // only if the bound item is itself marked selected.
        if (editText != null && selected) {
            saveCustomEnv(editText.getText());
        }
    }

    /**
     * Each call adds one more watcher, so this should run once per holder; bindViews is where it
     * is called.
     */
    public final void bindTextWatcher() {
        EditText editText = this.customEdit;
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // This also fires for the setText in bind, not only for typing, so binding a
                    // selected item writes its env straight to EnvManager.
                    CustomEnvHolder.this.saveCustomEnv(editable);
                }
            });
        }
    }

    @Override
    public void bindViews() {
        this.titleView = (TextView) findView(R.id.tv_select_title);
        this.customEdit = (EditText) findView(R.id.edt_custom);
        this.checkBox = (CheckBox) findView(R.id.cb_select);
        bindTextWatcher();
    }

    // only the selected custom row writes its text as the chosen env
    public final void saveCustomEnv(Editable editable) {
        if (editable != null && isSelected(this.selectedItem)) {
            EnvManager.getInstance().setSelectedEnv(editable.toString());
        }
    }

    @Override
    public void bind(DTOEnvItem item) {
        if (DTOBaseModel.isValidate(item)) {
            // selectedItem is set before setText below because setText triggers the watcher, which
            // must check the newly bound item rather than the previous one.
            this.selectedItem = item;
            this.titleView.setText(item.envName);
            this.checkBox.setChecked(item.selected);
            // The "#custom#" placeholder is never copied into the field; in that case the field
            // keeps its earlier text.
            if (!TextUtils.equals(item.env, "#custom#")) {
                this.customEdit.setText(item.env);
                if (!TextUtils.isEmpty(item.env)) {
                    // Puts the cursor after the last character, e.g. env "dev" gives selection
                    // index 3.
                    this.customEdit.setSelection(item.env.length());
                }
            }
        }
    }

    @Override
    public void onClickItem(View view, DTOEnvItem item) {
    }

    @Override
    public boolean isSelected(DTOEnvItem item) {
        return DTOBaseModel.isValidate(item) && item.selected;
    }
}
