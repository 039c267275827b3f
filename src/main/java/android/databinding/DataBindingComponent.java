package android.databinding;

/**
 * The component the data binding runtime hands to DataBinderMapperImpl and on to each binding.
 * The app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
