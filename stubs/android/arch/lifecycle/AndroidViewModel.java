// Stand-in for android.arch.lifecycle.AndroidViewModel (lifecycle-viewmodel 1.1.1, not served): a ViewModel that
// knows the Application; AndroidViewModelFactory builds it.
package android.arch.lifecycle;

import android.app.Application;

public class AndroidViewModel extends ViewModel {
    private final Application application;

    public AndroidViewModel(Application application) {
        this.application = application;
    }

    @SuppressWarnings("unchecked")
    public <T extends Application> T getApplication() {
        return (T) application;
    }
}
