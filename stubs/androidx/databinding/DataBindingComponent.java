// Stand-in for androidx.databinding.DataBindingComponent (data binding runtime): passed through to bindings.
package androidx.databinding;

public interface DataBindingComponent {
}
