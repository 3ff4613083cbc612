/*
 * Turns each press on the custom KeyboardView into an action on the CustomKeyboardHelper that owns
 * it. Every press first looks up the window's focused view. Only an exact SafeEditText is served;
 * any other view, or no focus at all, makes the press a no-op. One branch then runs, in this
 * order: symbol character, delete, shift, enter, done, mode change or plain character.
 */
package com.baidu.android.pay.view;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.util.LogUtil;

class KeyActionListener implements KeyboardView.OnKeyboardActionListener {

    final CustomKeyboardHelper owner;

    KeyActionListener(CustomKeyboardHelper host) {
        owner = host;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        LogUtil.logd("onKey primaryCode=" + primaryCode);
        Editable editable = null;

        EditText edittext = null;
        View view = owner.host.getUiActivity().getWindow().getCurrentFocus();
        if (view != null) {
            if (view.getClass() == SafeEditText.class) {
                edittext = (SafeEditText) view;
            } else {
                return;
            }

            editable = edittext.getText();
            int start = edittext.getSelectionStart();
            // Symbols are checked first, so they never reach the uppercase conversion in the last
            // branch.
            if (owner.isSymbolChar(primaryCode)) {
                owner.sendKey(primaryCode);
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) { // Delete key
                // At the start of the field nothing is removed. Otherwise only the character
                // before the cursor is deleted, and for a nonzero getmType a '\b' is also passed
                // to inputKeyboardChar.
                if (editable != null && start > 0) {
                    editable.delete(start - 1, start);
                    if (((SafeEditText) edittext).getmType() != 0) {
                        SafePay.a().inputKeyboardChar(((SafeEditText) edittext).getmType(), '\b',
                                ((SafeEditText) edittext).getMaxLen());

                    }
                }
            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) { // shift
                owner.toggleShift();
            } else if (primaryCode == 10) { // enter
                // Code 10 is the key ActionKeyboard tracks as enter. It is sent to the activity as
                // an Enter KeyEvent rather than inserted as text.
                owner.sendKeyEvent(KeyEvent.KEYCODE_ENTER);
            } else if (primaryCode == Keyboard.KEYCODE_DONE) { // done

                owner.hideCustomKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE
                    && owner.keyboardView != null) { // switch
                // keyboard.
                Keyboard current = owner.keyboardView.getKeyboard();

                // The mode key toggles between QWERTY and symbols, and always lands on the plain
                // symbols layout.
                if (current == owner.symbolsKeyboard || current == owner.shiftedSymbolsKeyboard) {
                    owner.normalSymbols = true;
                    owner.showQwertyKeyboard();
                } else {
                    owner.normalSymbols = true;
                    owner.showSymbolsKeyboard();
                }
                // current still holds the layout shown before the switch, so shift is cleared only
                // on the plain symbols layout that was left.
                if (current == owner.symbolsKeyboard) {
                    current.setShifted(false);
                }
            } else {
                int code;

                // Uppercasing follows the view's shift flag, so with shift on, 97 ('a') becomes 65
                // ('A'). Digits and other codes are unchanged.
                if (owner.keyboardView.isShifted()) {
                    code = Character.toUpperCase(primaryCode);
                } else {
                    code = primaryCode;
                }

                owner.sendKey(code);
            }
        }
    }

    /**
     * The press, release, text and swipe callbacks are left empty.
     */
    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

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

}
