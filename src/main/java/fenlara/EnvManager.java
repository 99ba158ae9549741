/*
 * Lazily created singleton that keeps a fixed list of environment entries (three test entries,
 * online, and a custom entry of view type 1) and records the selected one. selectEnv maps an
 * environment string to an entry by its position in envValues, marks only that entry selected,
 * writes the string into it and stores the string as the selected environment.
 */
package fenlara;

import com.mobile2345.env.repository.model.DTOBaseModel;
import com.mobile2345.env.repository.model.DTOEnvItem;

import java.util.ArrayList;
import java.util.List;

public class EnvManager {
    public static volatile EnvManager instance;
    public final List<DTOEnvItem> envItems = new ArrayList<>();
    /**
     * Same order as the first four envItems, so an index here picks the matching entry.
     */
    public final List<String> envValues = new ArrayList<>();
    public final List<DTOEnvItem> selectedItems;
    public String selectedEnv;

    public EnvManager() {
        envItems.add(new DTOEnvItem().setEnvName("st1").setEnv("st1").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("st2").setEnv("st2").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("st3").setEnv("st3").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("线上").setEnv("online").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("自定义:").setEnv("#custom#").setViewType(1));

        envValues.add("st1");
        envValues.add("st2");
        envValues.add("st3");
        envValues.add("online");

        selectedItems = new ArrayList<>();
    }

    public static EnvManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (EnvManager.class) {
                if (instance == null) {
                    instance = new EnvManager();
                }
            }
        }
        return instance;
    }

    public String getSelectedEnv() {
        return selectedEnv;
    }

    public List<DTOEnvItem> selectEnv(String env) {
        int index = envValues.indexOf(env);
        // Unknown environments fall back to the last (custom) entry
        if (index < 0 || index >= envItems.size()) {
            // Example: "st2" gives index 1, while "dev" gives -1 and falls to index 4, the custom
            // entry, which then gets env "dev".
            index = envItems.size() - 1;
        }
        for (DTOEnvItem dtoEnvItem : envItems) {
            if (DTOBaseModel.isValidate(dtoEnvItem)) {
                dtoEnvItem.setSelected(false);
            }
        }

        selectedItems.clear();
        // The list holds the same item objects as envItems, so the change below also shows in
        // envItems.
        selectedItems.addAll(envItems);
        selectedItems.get(index).setSelected(true).setEnv(env);

        setSelectedEnv(env);
        return selectedItems;
    }

    public void setSelectedEnv(String selectedEnv) {
        this.selectedEnv = selectedEnv;
    }
}
