/*
 * Drives an on-screen KeyboardView inside the host Settingss activity, standing in for the system
 * keyboard on registered EditText fields. The constructor loads the key layout, attaches the key
 * listener and keeps the system keyboard hidden. registerEditText makes each field's touches move
 * the cursor and show the custom view. onKey acts on whichever view has focus: control codes move
 * the cursor or focus, delete, or call the host's clear and save, and any other code is inserted
 * as a character.
 */
package com.obrora;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class CustomKeyboard {
    private KeyboardView mKeyboardView;
    /**
     * Typed as Settingss because onKey reads its edit array and calls its clear and save methods.
     */
    private Settingss mHostActivity;

    // Handles key presses from the on-screen keyboard
    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        // Every code must be tested in onKey before the final else, which inserts any unmatched code
        // as a character.
        public static final int CodeCancel = Keyboard.KEYCODE_CANCEL;
        public static final int CodeDelete = Keyboard.KEYCODE_DELETE;
        // Custom codes outside the standard Keyboard constants; a key in the layout must carry one
        // of these exact values to reach its branch.
        public static final int CodePrev = 55000;
        public static final int CodeAllLeft = 55001;
        public static final int CodeLeft = 55002;
        public static final int CodeRight = 55003;
        public static final int CodeAllRight = 55004;
        public static final int CodeNext = 55005;
        public static final int CodeClear = 55006;
        public static final int CodeSave = 98976;

        @Override public void onKey(int primaryCode, int[] keyCodes) {
            //NOTE We can say '<Key android:codes="49,50" ... >' in the xml file; all codes come in keyCodes, the first in this list in primaryCode
            // Get the EditText and its Editable
            View focusCurrent = mHostActivity.getWindow().getCurrentFocus();
            // The exact class is compared, not instanceof, so only views whose runtime class is
            // AppCompatEditText are handled and subclasses are ignored.
            if( focusCurrent==null || focusCurrent.getClass()!=AppCompatEditText.class ) return;
            AppCompatEditText edittext = (AppCompatEditText) focusCurrent;
            Editable editable = edittext.getText();
            // The cursor position, or the selection's start when a range is selected; every edit
            // and move below is relative to it.
            int start = edittext.getSelectionStart();
            // Handle key
            if( primaryCode==CodeCancel ) {
                hideCustomKeyboard();
            } else if( primaryCode==CodeDelete ) {
                if( editable!=null && start>0 ) {
                        editable.delete(start - 1, start);
                }else if (start==0 && editable != null && edittext != mHostActivity.edit[0]){
                   // at the start of a field after the first: move to the previous field and delete there
                   onKey(CodePrev,new int[]{0,0});
                   // This second call reads the focused view again, so it deletes in the field
                   // that was just focused rather than the original one.
                   onKey(CodeDelete,new int[]{0,0});
                }
            } else if( primaryCode==CodeClear) {
                // The editable null check only guards the call; clear empties all six host fields,
                // not just the focused one.
                if( editable!=null ) mHostActivity.clear();
            } else if( primaryCode==CodeLeft ) {
                // Both arrow moves are bounded, so a press at either end of the text does nothing.
                if( start>0 ) edittext.setSelection(start - 1);
            } else if( primaryCode==CodeRight ) {
                if (start < edittext.length()) edittext.setSelection(start + 1);
            } else if( primaryCode==CodeAllLeft ) {
                edittext.setSelection(0);
            } else if( primaryCode==CodeAllRight ) {
                edittext.setSelection(edittext.length());
            } else if( primaryCode==CodePrev ) {
                View focusNew= edittext.focusSearch(View.FOCUS_BACKWARD);
                if( focusNew!=null ) focusNew.requestFocus();
            } else if( primaryCode==CodeNext ) {
                View focusNew= edittext.focusSearch(View.FOCUS_FORWARD);
                if (focusNew != null) focusNew.requestFocus();
            } else if( primaryCode== CodeSave ) {
                mHostActivity.save();
            } else { // insert character
                // The code is cast to a char, so a code such as 65 inserts "A" at the cursor.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }
        @Override public void onPress(int primaryCode) {
        }
        @Override public void onRelease(int primaryCode) {
        }
        @Override public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * host must be a Settingss, or the cast throws ClassCastException; the view with viewid must
     * be a KeyboardView in the host's content.
     */
    public CustomKeyboard(Activity host, int viewid, int layoutid) {
        // Set up main items
        mHostActivity= (Settingss)host;
        mKeyboardView= mHostActivity.findViewById(viewid);
        mKeyboardView.setKeyboard(new Keyboard(mHostActivity, layoutid));
        // Key previews are turned off, so no popup appears above a pressed key.
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
        // Stops the system keyboard from appearing on its own when the window takes focus.
        mHostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // (TOGGLE DISPLAY) Show/Hide
    public boolean isCustomKeyboardVisible() { return mKeyboardView.getVisibility() == View.VISIBLE; }
    public void showCustomKeyboard( View v ) {
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
        // Also closes any system keyboard already open for v's window, so the two keyboards do not
        // show together.
        if( v!=null ) ((InputMethodManager)mHostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    public void hideCustomKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
        // Disabling as well as hiding keeps the gone view from taking key events.
        mKeyboardView.setEnabled(false);
    }

    // (MANAGE REGISTRATIONS) Register EditText
    public void registerEditText(int resid) {
        // Find the EditText 'resid' and let touches move the cursor without bringing up the system keyboard
        EditText edittext= mHostActivity.findViewById(resid);
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                EditText edittext= (EditText) v;
                int inType = edittext.getInputType();
                // While the input type is TYPE_NULL the field still places the cursor from the
                // touch but does not ask for the system keyboard; the saved type is put back right
                // after.
                edittext.setInputType(InputType.TYPE_NULL);
                edittext.onTouchEvent(event);
                edittext.setInputType(inType);
                edittext.requestFocus();
                showCustomKeyboard(v);
                // Returning true consumes the touch, so the field's normal handling, which could
                // open the system keyboard, does not run as well.
                return true;
            }
        });
        // The suggestions flag is OR-ed in, so the field keeps its existing input type bits.
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
}
