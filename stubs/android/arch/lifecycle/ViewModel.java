// Stand-in for android.arch.lifecycle.ViewModel (lifecycle-viewmodel 1.1.1, not served): a screen's data that lives
// in a ViewModelStore until the store is cleared.
package android.arch.lifecycle;

public abstract class ViewModel {

    protected void onCleared() {
    }
}
