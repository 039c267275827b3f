// Stand-in for the belka ToggleSwitch view (not served here): a row of radio buttons, one per
// entry of the layout's android:entries, with the first checked. Only the members the app calls.
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ToggleSwitch extends RadioGroup {

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        for (CharSequence entry : entries) {
            RadioButton button = new RadioButton(context);
            button.setText(entry);
            addView(button);
        }
        setCheckedTogglePosition(0);
    }

    public int getCheckedTogglePosition() {
        return indexOfChild(findViewById(getCheckedRadioButtonId()));
    }

    public void setCheckedTogglePosition(int position) {
        check(getChildAt(position).getId());
    }
}
