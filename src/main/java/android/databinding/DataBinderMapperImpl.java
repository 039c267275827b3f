/*
 * Maps the single data-binding layout ac_man to its binding class and converts between layout
 * tags, layout ids and binding variable names. getDataBinder checks the root view's tag and builds
 * an AcManBinding only when the tag is layout/ac_man_0. getLayoutId does the reverse lookup from a
 * tag to a layout id. convertBrIdToString indexes a name array whose order matches the ids
 * declared in BR.
 */
package android.databinding;

import android.view.View;

import com.obrora.R;
import com.obrora.databinding.AcManBinding;

class DataBinderMapperImpl extends DataBinderMapper {

    public DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if(layoutId == R.layout.ac_man) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // A tagged view with any other tag is rejected with an exception instead of being
            // bound with the wrong class.
            if ("layout/ac_man_0".equals(tag)) {
                return new AcManBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for ac_man is invalid. Received: " + tag);
        }
        // Layouts other than ac_man get null rather than an exception.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for every layout id.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The hash only narrows the case and equals confirms the match, since distinct strings can
        // share a hash; any other tag, like null, yields 0.
        final int code = tag.hashCode();
        switch(code) {
            case -7248525: {
                if(tag.equals("layout/ac_man_0")) {
                    return R.layout.ac_man;
                }
                break;
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Example: 1 gives "dimen", while -1 or 2 gives null.
        if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
            return InnerBrLookup.sKeys[localId];
        }
        return null;
    }

    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
            "_all"
            ,"dimen"};
    }
}
