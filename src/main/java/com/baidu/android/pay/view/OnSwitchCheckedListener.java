package com.baidu.android.pay.view;

/**
 * A callback that notifies clients when the checked state of a
 * {@link SwitchButton} has changed.
 *
 */
public interface OnSwitchCheckedListener {

    /**
     * Called when the checked state of a switch button has changed.
     *
     * @param compoundButton The switch button whose state has changed.
     * @param isChecked The new checked state of the button.
     */
    void onCheckedChanged(SwitchButton compoundButton, boolean isChecked);
}
