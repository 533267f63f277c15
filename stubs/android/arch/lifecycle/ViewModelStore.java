// Stand-in for android.arch.lifecycle.ViewModelStore (lifecycle-viewmodel 1.1.1, not served): the ViewModels of one
// activity or fragment by key; FragmentActivity and HolderFragment clear it when they are destroyed for good.
package android.arch.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, ViewModel> map = new HashMap<>();

    final void put(String key, ViewModel viewModel) {
        ViewModel old = map.put(key, viewModel);
        if (old != null) {
            old.onCleared();
        }
    }

    final ViewModel get(String key) {
        return map.get(key);
    }

    public final void clear() {
        for (ViewModel viewModel : map.values()) {
            viewModel.onCleared();
        }
        map.clear();
    }
}
