package com.obrora.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.view.ViewGroup;

import com.obrora.BR;
import com.obrora.Dimen;
import com.obrora.R;

/**
 * Binding of the ac_man layout: the dimen variable gives the width of the view man.
 */
public class AcManBinding extends ViewDataBinding {
    private final View man;

    public AcManBinding(DataBindingComponent component, View root) {
        man = root.findViewById(R.id.man);
    }

    public void setDimen(Dimen dimen) {
        // A missing Dimen or width leaves the layout's width.
        if (dimen != null && dimen.getWidth() != null) {
            ViewGroup.LayoutParams params = man.getLayoutParams();
            params.width = Math.round(dimen.getWidth());
            man.setLayoutParams(params);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.dimen) {
            setDimen((Dimen) variable);
            return true;
        }
        return false;
    }
}
