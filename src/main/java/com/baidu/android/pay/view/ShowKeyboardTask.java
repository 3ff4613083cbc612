/*
 * Runnable that CustomKeyboardHelper posts with a delay; it makes the keyboard view visible and
 * enabled, undoing hideCustomKeyboard.
 */
package com.baidu.android.pay.view;

import android.view.View;

class ShowKeyboardTask implements Runnable {

    final CustomKeyboardHelper owner;

    ShowKeyboardTask(CustomKeyboardHelper host) {
        owner = host;
    }

    @Override
    public void run() {
        owner.keyboardView.setVisibility(View.VISIBLE);
        owner.keyboardView.setEnabled(true);
    }
}
