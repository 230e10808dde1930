// Stand-in for androidx.lifecycle.MutableLiveData (androidx lifecycle-livedata-core, an AAR no reachable registry serves as a jar).
package androidx.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
