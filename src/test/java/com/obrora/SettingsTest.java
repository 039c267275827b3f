/*
 * Exercises the Settingss screen: its six mac fields in edit, its ToggleSwitch rows, and its
 * on-screen hex KeyboardView, which is driven by real touch events on key centres. open builds
 * MainActivity first and then Settingss. Saving writes settings that are read back through
 * Util.getSettings and Util.macid, and reopening the screen must restore the fields and toggles
 * from them. Keys with their own codes (55000 to 55006 and 98976) move the cursor, switch fields,
 * clear every field or save.
 */
package com.obrora;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The settings screen saves and restores, the hex keyboard types into its fields. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Settingss settings;

    @Before
    public void open() {
        Start.start = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_WIFI_STATE);
        Robolectric.buildActivity(MainActivity.class).setup();
        settings = Robolectric.buildActivity(Settingss.class).setup().get();
    }

    private EditText field(int i) {
        return settings.edit[i];
    }

    private ToggleSwitch toggle(int id) {
        return settings.findViewById(id);
    }

    private void fill() {
        // Fills the fields with "01" to "06", so each holds a complete two-digit byte.
        for (int i = 0; i < 6; i++) field(i).setText("0" + (i + 1));
    }

    private void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same point make a tap, which KeyboardView turns into
        // a key press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Presses the key with this code on the KeyboardView, as a finger would. */
    private void key(int code) {
        KeyboardView view = settings.findViewById(R.id.keyboardview);
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                // Tapping the key's centre keeps the touch off any neighbouring key.
                touch(view, key.x + key.width / 2f, key.y + key.height / 2f);
                return;
            }
        }
        // Fails the test when the keyboard has no key with this code.
        fail("no key " + code);
    }

    @Test
    public void saveWritesTheSettingsAndReopeningRestoresThem() {
        fill();
        // Position 1 is the second entry in each toggle row.
        toggle(R.id.switchLock).setCheckedTogglePosition(1);
        toggle(R.id.switchTrunkP).setCheckedTogglePosition(1);
        settings.findViewById(R.id.saveButton).performClick();

        assertTrue(settings.isFinishing());
        assertEquals("01:02:03:04:05:06", Util.macid);
        Map<String, Object> saved = Util.getSettings();
        // The lock toggle at position 1 is saved as lockPulses 2 and the trunk polarity toggle as
        // "1"; the rows left alone save pulses 1 and polarity "0".
        assertEquals(2, saved.get("lockPulses"));
        assertEquals("1", saved.get("trunkPolarity"));
        assertEquals(1, saved.get("pulses"));
        assertEquals("0", saved.get("remotePolarity"));

        settings = Robolectric.buildActivity(Settingss.class).setup().get();
        assertEquals("06", field(5).getText().toString());
        assertEquals(1, toggle(R.id.switchLock).getCheckedTogglePosition());
        assertEquals(1, toggle(R.id.switchTrunkP).getCheckedTogglePosition());
        assertEquals(0, toggle(R.id.switchUnlock).getCheckedTogglePosition());
    }

    @Test
    public void incompleteMacIsRefused() {
        fill();
        // A single-digit field makes the mac incomplete.
        field(3).setText("4");
        settings.findViewById(R.id.saveButton).performClick();

        assertEquals("Please enter the complete mac id", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        // Nothing was written, so getSettings returns null.
        assertNull(Util.getSettings());
    }

    @Test
    public void hexKeysTypeIntoTheFocusedFieldAndMoveOnAfterTwo() {
        field(0).requestFocus();
        key('0');
        key('A');
        // Focus moves on after two digits, so F goes into field 1.
        key('F');

        assertEquals("0A", field(0).getText().toString());
        assertEquals("F", field(1).getText().toString());
        assertTrue(field(1).hasFocus());
    }

    @Test
    public void deleteAndClear() {
        field(0).requestFocus();
        key('1');
        key('2');
        key('3');
        // Delete removes the 3 from field 1, which leaves it empty.
        key(Keyboard.KEYCODE_DELETE);
        assertEquals("", field(1).getText().toString());
        // at a field's start it goes back and deletes there
        key(Keyboard.KEYCODE_DELETE);
        assertTrue(field(0).hasFocus());
        assertEquals("1", field(0).getText().toString());

        fill();
        // 55006 empties all six fields and puts focus back on field 0.
        key(55006);
        for (int i = 0; i < 6; i++) assertEquals("", field(i).getText().toString());
        assertTrue(field(0).hasFocus());
        // at the first field's start, with every field empty, nothing is left to delete
        key(Keyboard.KEYCODE_DELETE);
        assertTrue(field(0).hasFocus());
    }

    @Test
    public void cursorAndFieldKeys() {
        field(2).setText("AB");
        field(2).requestFocus();
        field(2).setSelection(1);
        // From the cursor at 1 in "AB": 55002 moves it left to 0, 55003 right to 1, 55004 to the
        // end at 2, 55001 to the start at 0; then 55000 focuses the previous field and 55005 the
        // next.
        key(55002);
        assertEquals(0, field(2).getSelectionStart());
        key(55003);
        assertEquals(1, field(2).getSelectionStart());
        key(55004);
        assertEquals(2, field(2).getSelectionStart());
        key(55001);
        assertEquals(0, field(2).getSelectionStart());
        key(55000);
        assertTrue(field(1).hasFocus());
        key(55005);
        assertTrue(field(2).hasFocus());
    }

    @Test
    public void saveKeySaves() {
        fill();
        // 98976 saves like the button, and the filled fields are complete, so the screen finishes.
        key(98976);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void cancelHidesTheKeyboardAndATouchOnAFieldShowsIt() {
        View keyboard = settings.findViewById(R.id.keyboardview);
        key(Keyboard.KEYCODE_CANCEL);
        assertEquals(View.GONE, keyboard.getVisibility());

        // A touch at (1, 1) inside field 4 shows the keyboard again and focuses that field.
        touch(field(4), 1, 1);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertTrue(field(4).hasFocus());
    }
}
