// Stands for the code that the Android data-binding build generates: the component interface,
// empty because the app declares no instance binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
