// Stand-in for androidx.lifecycle.LiveData (androidx lifecycle-livedata-core, an AAR; the lifecycle-common jar holds no LiveData).
package androidx.lifecycle;

/** Holds the last value set. */
public abstract class LiveData<T> {
    private T value;

    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
    }
}
