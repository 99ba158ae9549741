/*
 * Dialog that lets the user pick one environment for a project and report it. initArguments reads
 * the project name and gets the item list from EnvManager for the given env name; onViewCreated
 * builds the list and adapter over those items and then binds listeners. Tapping a row moves the
 * single check mark and stores the item's env in EnvManager. Save reads EnvManager's selected env,
 * refuses an empty value or "#custom#" with a toast, else notifies the CoreDataStore callback if
 * one is set and dismisses.
 */
package app.env.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile2345.env.CoreDataStore;
import com.mobile2345.env.R;
import com.mobile2345.env.framework.recyclerview.IItemClick;
import com.mobile2345.env.framework.recyclerview.Selectable;
import com.mobile2345.env.repository.model.DTOBaseModel;
import com.mobile2345.env.repository.model.DTOEnvItem;

import java.util.List;

import app.env.base.BaseDialogFragment;
import fenlara.EnvManager;

public class EnvSelectDialog extends BaseDialogFragment {
    public static final String PROJECT_NAME_KEY = "project_name";
    public static final String ENV_NAME_KEY = "env_name";
    public RecyclerView mEnvSelectorList;
    public EnvSelectorAdapter mEnvSelectorAdapter;
    public String projectName;
    public List<DTOEnvItem> envItems;

    /**
     * The bounds check drops positions such as -1 from a failed indexOf. The model flag is set
     * too, because findViewHolderForAdapterPosition returns null for rows not on screen, and those
     * rows rebind from the item later.
     */
    public final void setItemSelected(int position, boolean selected) {
        if (this.mEnvSelectorList != null && position >= 0 && position <= this.envItems.size() - 1) {
            RecyclerView.ViewHolder holder = this.mEnvSelectorList.findViewHolderForAdapterPosition(position);
            if (holder instanceof Selectable) {
                ((Selectable) holder).setSelected(selected);
            }
            this.envItems.get(position).setSelected(selected);
        }
    }

    @Override
    public void initArguments(@NonNull Bundle bundle) {
        super.initArguments(bundle);
        this.projectName = bundle.getString(PROJECT_NAME_KEY);
        // onViewCreated hands this same list to the adapter, so positions in envItems and adapter
        // positions line up.
        this.envItems = EnvManager.getInstance().selectEnv(bundle.getString(ENV_NAME_KEY));
    }

    public final void selectEnv(DTOEnvItem item) {
        EnvSelectorAdapter envSelectorAdapter = this.mEnvSelectorAdapter;
        if (envSelectorAdapter == null) {
            return;
        }
        // Unchecks the previously recorded row before checking the tapped one, e.g. previous 2 and
        // tapped item at 0: row 2 unchecked, row 0 checked, adapter now records 0. An item missing
        // from the list yields -1, which checks nothing.
        setItemSelected(envSelectorAdapter.getSelectedPosition(), false);
        int indexOf = this.envItems.indexOf(item);
        setItemSelected(indexOf, true);
        this.mEnvSelectorAdapter.setSelectedPosition(indexOf);
    }

    public final void bindListeners(View view) {
        if (view != null) {
            view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String selectedEnv = EnvManager.getInstance().getSelectedEnv();
                    // Tapping the custom row stores its item.env, so if that is still the
                    // "#custom#" placeholder, save is refused here.
                    if (TextUtils.isEmpty(selectedEnv) || TextUtils.equals(selectedEnv, "#custom#")) {
                        Toast.makeText(EnvSelectDialog.this.getActivity(), R.string.notice_save, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The callback is optional; without one the dialog still dismisses, and the
                    // choice stays only in EnvManager.
                    if (CoreDataStore.getCallback() != null) {
                        CoreDataStore.getCallback().dataChange(EnvSelectDialog.this.projectName, selectedEnv);
                    }
                    // dismissAllowingStateLoss still dismisses after the activity state has been
                    // saved, where dismiss would throw IllegalStateException.
                    EnvSelectDialog.this.dismissAllowingStateLoss();
                }
            });
        }
        EnvSelectorAdapter envSelectorAdapter = this.mEnvSelectorAdapter;
        if (envSelectorAdapter != null) {
            envSelectorAdapter.setOnItemClickListener(new IItemClick<DTOEnvItem>() {
                @Override
                public void onItemClick(DTOEnvItem item) {
                    // Invalid items are ignored, so neither the check marks nor EnvManager change.
                    if (!DTOBaseModel.isValidate(item)) {
                        return;
                    }
                    EnvSelectDialog.this.selectEnv(item);
                    EnvManager.getInstance().setSelectedEnv(item.env);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        if (view != null) {
            this.mEnvSelectorList = view.findViewById(R.id.rv_env_container_dialog);
            this.mEnvSelectorList.setLayoutManager(new LinearLayoutManager(getActivity()));
            this.mEnvSelectorAdapter = new EnvSelectorAdapter(getActivity());
            this.mEnvSelectorAdapter.setData(this.envItems);
            this.mEnvSelectorList.setAdapter(this.mEnvSelectorAdapter);
            // This runs after the adapter is created, because bindListeners attaches the row click
            // listener only when mEnvSelectorAdapter is non-null.
            bindListeners(view);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_env_dialog_fragment;
    }
}
