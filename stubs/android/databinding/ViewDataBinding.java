// Stand-in for the data binding runtime's ViewDataBinding (not served here): the base of the
// app's bindings.
package android.databinding;

public abstract class ViewDataBinding {
    public abstract boolean setVariable(int variableId, Object variable);
}
