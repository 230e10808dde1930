// Stand-in for androidx.lifecycle.MutableLiveData (androidx lifecycle-livedata-core, an AAR; the lifecycle-common jar holds no LiveData).
package androidx.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
