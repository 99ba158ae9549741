/*
 * Builds the list from CoreDataStore when the view is created and wires the clicks. Every click
 * fills the one shared dialog through getDialog, sets its project and env arguments, and shows it
 * with showDialog, which first dismisses it. Results reach the static CoreDataStore callback,
 * which writes the store and reloads the adapter. bindClicks registers the item listener and that
 * callback only after the adapter exists, and onDestroy tears both down.
 */
package app.env.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile2345.env.CoreDataStore;
import com.mobile2345.env.R;
import com.mobile2345.env.framework.recyclerview.IItemClick;
import com.mobile2345.env.repository.model.DTOEnv;

import app.env.base.BaseFragment;
import args.FragmentArgsBuilder;
import dravetra.ActivityUtils;
import dravetra.StatusBarUtils;

/**
 * Screen listing every project env held by CoreDataStore. A row or the one-key button opens
 * EnvSelectDialog. Its save comes back through the CoreDataStore callback and reloads this list.
 */
public class EnvSettingsFragment extends BaseFragment {
    // tag of the env select dialog in the fragment manager
    public static final String TAG = "g";
    /**
     * One dialog instance serves every row and the one-key button. getDialog fills it lazily, and
     * onDestroy sets it to null.
     */
    public DialogFragment dialog;
    /**
     * Set before bindClicks registers the store callback, so dataChange finds it set while the
     * callback is registered.
     */
    public EnvItemAdapter adapter;
    public RelativeLayout titleLayout;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The child dialog is dismissed and the static callback dropped, so a late save cannot
        // reach this fragment's adapter.
        dismissDialog(this.dialog);
        this.dialog = null;
        CoreDataStore.setCallback(null);
    }

    public final void dismissDialog(DialogFragment dialogFragment) {
        try {
            // Only a dialog that is still added gets dismissed. Exceptions are swallowed because
            // this runs both at teardown and before each show.
            if (dialogFragment != null && dialogFragment.isAdded()) {
                dialogFragment.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // With a null view nothing is bound: adapter stays null and no clicks or callback are
        // registered.
        if (view != null) {
            this.titleLayout = view.findViewById(R.id.rl_env_setting_title);
            StatusBarUtils.applyStatusBarPadding(this.titleLayout);
            RecyclerView recyclerView = view.findViewById(R.id.rv_env_container);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            this.adapter = new EnvItemAdapter(getActivity());
            // The list shows what the store holds at this moment; later changes appear only
            // through the callback's reload.
            this.adapter.setData(CoreDataStore.getInstance().getEnvs());
            recyclerView.setAdapter(this.adapter);
            // Must follow the adapter assignment, because bindClicks skips the item listener and
            // the store callback when adapter is null.
            bindClicks(view);
        }
    }

    public final void showDialog(DialogFragment dialogFragment) {
        // The activity must be alive, there must be a dialog, and the fragment must be added and
        // attached; otherwise nothing happens and nothing is reported.
        if (!ActivityUtils.isActivityDestroyed(getActivity()) && dialogFragment != null && isFragmentReady()) {
            // The activity's manager is used, not the child manager, so the dialog is added at
            // activity level, where getDialog's findFragmentByTag looks.
            FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
            if (supportFragmentManager != null) {
                try {
                    // The same instance is reused, so it is dismissed before being added again
                    // under TAG.
                    dismissDialog(dialogFragment);
                    FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                    beginTransaction.add(dialogFragment, TAG);
                    // commitAllowingStateLoss lets the show go through after state is saved, at
                    // the cost of the dialog not being restored.
                    beginTransaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void bindClicks(View view) {
        EnvItemAdapter envItemAdapter = this.adapter;
        if (envItemAdapter != null) {
            envItemAdapter.setOnItemClickListener(new IItemClick<DTOEnv>() {
                @Override
                public void onItemClick(DTOEnv env) {
                    // Called for its side effect of filling this.dialog; the returned value is not
                    // read.
                    EnvSettingsFragment.this.getDialog();
                    // Arguments are set again on each click. The keys match EnvSelectDialog's
                    // PROJECT_NAME_KEY and ENV_NAME_KEY.
                    EnvSettingsFragment.this.dialog.setArguments(FragmentArgsBuilder.newBuilder().putString("project_name", env.projectName).putString("env_name", env.env).build());
                    EnvSettingsFragment.this.showDialog(EnvSettingsFragment.this.dialog);
                }
            });
            // There is one static callback. It is replaced each time clicks are bound and cleared
            // in onDestroy.
            CoreDataStore.setCallback(new CoreDataStore.Callback() {
                @Override
                public void dataChange(String projectName, String env) {
                    // "one_key" is not a project. It sets the shared one-key env instead of a
                    // per-project entry. Either way, the list is then reloaded from the store.
                    if (TextUtils.equals(projectName, "one_key")) {
                        CoreDataStore.getInstance().setOneKey(env);
                    } else {
                        CoreDataStore.getInstance().put(projectName, env);
                    }
                    // The whole list is replaced and redrawn, so selectedPosition is set again as
                    // rows are bound.
                    EnvSettingsFragment.this.adapter.setData(CoreDataStore.getInstance().getEnvs());
                    EnvSettingsFragment.this.adapter.notifyDataSetChanged();
                }
            });
        }
        if (view != null) {
            view.findViewById(R.id.tv_one_key).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EnvSettingsFragment.this.getDialog();
                    // The one-key dialog opens with "online" as its current env.
                    EnvSettingsFragment.this.dialog.setArguments(FragmentArgsBuilder.newBuilder().putString("project_name", "one_key").putString("env_name", "online").build());
                    EnvSettingsFragment.this.showDialog(EnvSettingsFragment.this.dialog);
                }
            });
            view.findViewById(R.id.tv_reboot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Back finishes the whole activity, not just this fragment.
            view.findViewById(R.id.iv_env_setting_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity is null once the fragment is detached, so the tap then does
                    // nothing.
                    if (EnvSettingsFragment.this.getActivity() != null) {
                        EnvSettingsFragment.this.getActivity().finish();
                    }
                }
            });
        }
    }

    // reuses the dialog already attached under TAG, otherwise creates a new one
    public final DialogFragment getDialog() {
        // Nothing is looked up or created while the activity is destroyed or the fragment is not
        // ready.
        if (ActivityUtils.isActivityDestroyed(getActivity()) || !isFragmentReady()) {
            return null;
        }
        if (this.dialog == null) {
            FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
            if (supportFragmentManager != null) {
                // Picks up a dialog the fragment manager has re-attached under TAG, so a second
                // one is not stacked.
                this.dialog = (DialogFragment) supportFragmentManager.findFragmentByTag(TAG);
            }
        }
        if (this.dialog == null) {
            // Reached only when neither the field nor the manager has a dialog. The new dialog
            // stays unattached until showDialog adds it.
            this.dialog = new EnvSelectDialog();
        }
        return this.dialog;
    }

    @Override
    public int getLayoutResId() {
        // The layout must contain the title, list, one-key, reboot and back views that
        // onViewCreated and bindClicks look up.
        return R.layout.layout_env_settings_fragment;
    }
}
