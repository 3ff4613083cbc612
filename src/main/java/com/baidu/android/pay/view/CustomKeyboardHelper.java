/*
 * Drives an in-app KeyboardView that replaces the system soft keyboard for SafeEditText fields.
 * showCustomKeyboard hides the system input method, picks the QWERTY or symbols layout from the
 * field's input class and updates the enter key. It then posts ShowKeyboardTask to the host's
 * handler, which makes the view visible 200 ms later. Presses reach KeyActionListener, which calls
 * back into sendKey, toggleShift, sendKeyEvent and the show methods. These all read and change the
 * shared currentKeyboard, shiftState and normalSymbols fields. Each layout is built once on first
 * use and reused, and every time a symbols layout is shown its first ten keys get a fresh random
 * digit order.
 */
package com.baidu.android.pay.view;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.resource.ResourceHelper;
import com.baidu.android.pay.util.LogUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class CustomKeyboardHelper {

    /**
     * These fields are package-visible because KeyActionListener and ShowKeyboardTask read them
     * directly.
     */
    UiHost host;

    KeyboardView keyboardView;

    private ActionKeyboard qwertyKeyboard;

    ActionKeyboard symbolsKeyboard;

    ActionKeyboard shiftedSymbolsKeyboard;

    private ActionKeyboard currentKeyboard;

    /**
     * Characters in this string go straight to sendKey, skipping the shift-to-uppercase step in
     * KeyActionListener.
     */
    private String symbolChars = "~!@#$%^&*()+`-=[]\\{}|;_':\",./<>?";

    private boolean shiftState = false;

    /**
     * True selects the plain symbols layout and false the shifted one. showCustomKeyboard and the
     * mode key reset it to true, and toggleShift flips it.
     */
    boolean normalSymbols = true;

    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyActionListener(this);

    public CustomKeyboardHelper(UiHost ehost, int resid) {

        this.host = ehost;
        // The view with id resid must be a KeyboardView in the host activity's layout, or this
        // cast fails.
        keyboardView = (KeyboardView) this.host.getUiActivity().findViewById(resid);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyActionListener);
    }

    public boolean isKeyboardVisible() {
        Log.i("key", "isCustomKeyboardVisible=" + (keyboardView.getVisibility() == View.VISIBLE));

        return keyboardView.getVisibility() == View.VISIBLE;
    }

    public void showCustomKeyboard(SafeEditText edittext) {
        LogUtil.logd("key", "showCustomKeyboard1111");
        if (edittext != null) {

            InputMethodManager imm = (InputMethodManager) host.getUiActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            // The system keyboard is hidden first so it does not open alongside the custom one.
            imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            int inputType = edittext.getInputType();
            shiftState = false;
            normalSymbols = true;
            LogUtil.logd("cf", "inputtype=" + inputType + "#" + (inputType & 0xf));
            // Masking with 0xf keeps only the input class. For example, TYPE_CLASS_NUMBER with
            // TYPE_NUMBER_VARIATION_PASSWORD is 0x12, which masks to 2 and selects the symbols
            // layout.
            switch (inputType & 0xf) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_PHONE:
            case InputType.TYPE_CLASS_DATETIME:
                showSymbolsKeyboard();
                break;
            case InputType.TYPE_CLASS_TEXT:
                showQwertyKeyboard();
                break;
            default:
                showQwertyKeyboard();
                break;
            }
            // This must come after the switch, because the show methods set currentKeyboard.
            currentKeyboard.updateEnterKeyLabel(host.getUiActivity().getResources(),
                    edittext.getImeOptions());
            // Until ShowKeyboardTask runs, isKeyboardVisible still reports the old visibility.
            host.getUiHandler().postDelayed(new ShowKeyboardTask(this), 200);
        }
    }

    final void showSymbolsKeyboard() {
        if (normalSymbols) {
            if (symbolsKeyboard == null) {
                symbolsKeyboard = new ActionKeyboard(host.getUiActivity(), ResourceHelper.getXmlId(
                        host.getUiActivity(), "ebpay_symbols"));
            }
            symbolsKeyboard.setShifted(false);
            currentKeyboard = symbolsKeyboard;
        } else {
            if (shiftedSymbolsKeyboard == null) {
                shiftedSymbolsKeyboard = new ActionKeyboard(host.getUiActivity(), ResourceHelper.getXmlId(
                        host.getUiActivity(), "ebpay_symbols_shift"));
            }
            shiftedSymbolsKeyboard.setShifted(true);
            currentKeyboard = shiftedSymbolsKeyboard;
        }
        List<Keyboard.Key> keys = currentKeyboard.getKeys();
        int[] rans = shuffledDigits();
        // the first ten keys are the digits, laid out in random order
        for (int i = 0; i < keys.size(); i++) {
            if (i < 10) {
                keys.get(i).label = rans[i] + "";
                // The key code is the character code, so digit 7 gets 7 + 48 = 55, the code of
                // '7'. sendKey therefore inserts the digit the key shows. The cached Key objects
                // are rewritten in place on every show.
                keys.get(i).codes[0] = rans[i] + 48;
            }
        }
        keyboardView.setKeyboard(currentKeyboard);
        LogUtil.logd("key with=" + currentKeyboard.getKeys().get(0).width + "#"
                + keyboardView.getMeasuredWidth());
    }

    /**
     * Draws digits without replacement. With i digits left, it picks a random index among them,
     * stores that digit at position i - 1 and removes it from the list. The result is always a
     * permutation of 0 to 9.
     */
    private int[] shuffledDigits() {

        int[] digits = new int[10];
        ArrayList<Integer> base = new ArrayList<Integer>();
        for (int i = 0; i < 10; i++) {
            base.add(i);
        }
        SecureRandom r = new SecureRandom();
        for (int i = 10; i > 0; i--) {
            int index = r.nextInt(i);
            Log.i("key", "i=" + i + "#ran len=" + base.size());
            digits[i - 1] = base.get(index);
            base.remove(index);
        }
        return digits;
    }

    final void showQwertyKeyboard() {

        if (qwertyKeyboard == null) {
            qwertyKeyboard = new ActionKeyboard(host.getUiActivity(), ResourceHelper.getXmlId(host.getUiActivity(),
                    "ebpay_qwerty"));
        }
        currentKeyboard = qwertyKeyboard;
        // The shift flag comes from shiftState, which showCustomKeyboard resets to false, so
        // QWERTY opens unshifted.
        keyboardView.setShifted(shiftState);
        keyboardView.setKeyboard(currentKeyboard);
        LogUtil.logd("key with=" + currentKeyboard.getKeys().get(0).width + "#"
                + keyboardView.getMeasuredWidth());
    }

    public void hideCustomKeyboard() {
        Log.i("key", "hideCustomKeyboard");
        // Hiding takes effect at once, unlike showing, which waits 200 ms.
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    public boolean isSymbolChar(int code) {
        // Casts the code to a char and tests membership. For example, 64 ('@') is a symbol and 97
        // ('a') is not.
        return symbolChars.contains(String.valueOf((char) code));
    }

    final void sendKey(int keyCode) {
        LogUtil.logd("sendKey");
        EditText edittext = null;
        View view = host.getUiActivity().getWindow().getCurrentFocus();
        if (view != null) {
            // The exact class must match, so a subclass of SafeEditText or any other focused view
            // gets nothing.
            if (view.getClass() == SafeEditText.class) {
                edittext = (SafeEditText) view;
            }
        }
        int start;
        if (edittext != null) {
            Editable editable = edittext.getText();
            start = edittext.getSelectionStart();

            // When getmType is nonzero, the character is not inserted into the Editable. If
            // checkInput accepts it, the key code goes to inputKeyboardChar on SafePay.a()
            // together with getmType and getMaxLen, and the result goes to setJniText.
            if (((SafeEditText) edittext).getmType() != 0) {
                if (((SafeEditText) edittext).checkInput(keyCode)) {
                    ((SafeEditText) edittext).setJniText(SafePay.a().inputKeyboardChar(
                            ((SafeEditText) edittext).getmType(), (char) keyCode,
                            ((SafeEditText) edittext).getMaxLen()));
                }

            } else {
                // The character is inserted at the selection start, and any selected text stays in
                // place.
                editable.insert(start, Character.toString((char) keyCode));
            }
        }

    }

    /**
     * On QWERTY, shiftState true forces shift on; otherwise the view's shift flag flips. On a
     * symbols layout it swaps plain and shifted symbols, which also reshuffles the digits.
     */
    final void toggleShift() {

        if (keyboardView == null) {
            return;
        }
        Keyboard current = keyboardView.getKeyboard();

        if (qwertyKeyboard == current) {

            if (shiftState) {

                keyboardView.setShifted(true);
            } else {
                keyboardView.setShifted(!keyboardView.isShifted());
            }

        } else if (current == symbolsKeyboard) {
            normalSymbols = false;
            showSymbolsKeyboard();
        } else if (current == shiftedSymbolsKeyboard) {
            normalSymbols = true;
            showSymbolsKeyboard();
        }
    }

    final void sendKeyEvent(int keyCode) {
        try {
            // A down event and an up event are both dispatched so the activity receives a complete
            // Enter press.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            host.getUiActivity().dispatchKeyEvent(event);
            event = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            host.getUiActivity().dispatchKeyEvent(event);
        } catch (Exception ex) {
        }
    }
}
