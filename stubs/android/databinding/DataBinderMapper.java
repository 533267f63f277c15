// Stand-in for android.databinding.DataBinderMapper, which the data-binding compiler normally generates per app.
// The served library 1.3.1 reads TARGET_MIN_SDK in ViewDataBinding's static init and DataBindingUtil makes one;
// the app's bindings are all built with their constructors, so no layout is mapped here.
package android.databinding;

import android.view.View;

class DataBinderMapper {
    static final int TARGET_MIN_SDK = 21;

    ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
