// Stand-in for android.arch.lifecycle.MutableLiveData (lifecycle-livedata-core 1.1.1, not served): a LiveData
// anyone may set.
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
