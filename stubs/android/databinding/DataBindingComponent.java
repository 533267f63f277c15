// Stand-in for android.databinding.DataBindingComponent, which the data-binding compiler normally generates per app:
// the holder of binding adapters; this app has none, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}
