/*
 * Checks DataBinderMapperImpl against the ac_man layout under Robolectric: an inflated root goes
 * through getDataBinder, the binding it returns gets a Dimen through setVariable, and the tag and
 * BR lookups are checked on their own. Each test inflates its own root, so changing a tag in one
 * test leaves the others alone.
 */
package android.databinding;

import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.view.View;

import com.obrora.BR;
import com.obrora.Dimen;
import com.obrora.R;
import com.obrora.databinding.AcManBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mapper binds ac_man, and the binding applies the dimen variable. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    final DataBinderMapper mapper = new DataBinderMapperImpl();

    private View inflate() {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.ac_man, null);
    }

    @Test
    public void acManRootGetsABindingThatSetsTheWidthFromDimen() {
        View root = inflate();
        // The component is null, and the assertions expect the mapper to bind ac_man without one.
        ViewDataBinding binding = mapper.getDataBinder(null, root, R.layout.ac_man);
        Dimen dimen = new Dimen();
        dimen.setWidth(42f);

        assertTrue(binding instanceof AcManBinding);
        assertTrue(binding.setVariable(BR.dimen, dimen));
        // Math.round(42f) is 42, so the man view's width is exactly the Dimen's width.
        assertEquals(42, root.findViewById(R.id.man).getLayoutParams().width);
        // AcManBinding.setVariable handles only BR.dimen, so BR._all returns false.
        assertFalse(binding.setVariable(BR._all, dimen));
    }

    @Test
    public void rootWithoutTheLayoutTagIsRefused() {
        View root = inflate();
        // With the tag cleared, any RuntimeException is accepted; a tag naming another layout must
        // give IllegalArgumentException.
        root.setTag(null);
        assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, root, R.layout.ac_man));
        root.setTag("layout/other_0");
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, root, R.layout.ac_man));
        // A layout id the mapper doesn't handle gives null rather than an exception, even with the
        // foreign tag.
        assertNull(mapper.getDataBinder(null, root, R.layout.activity_main));
    }

    @Test
    public void tagsAndBrIdsMapToTheirNames() {
        assertEquals(R.layout.ac_man, mapper.getLayoutId("layout/ac_man_0"));
        assertEquals(0, mapper.getLayoutId("layout/other_0"));
        assertEquals(0, mapper.getLayoutId(null));
        assertEquals("_all", mapper.convertBrIdToString(BR._all));
        assertEquals("dimen", mapper.convertBrIdToString(BR.dimen));
        // 2 is no known BR id, so its name is null.
        assertNull(mapper.convertBrIdToString(2));
    }
}
