package com.selvovel.android.library.ui.util;

import android.view.InputDevice;
import android.view.KeyEvent;

/**
 * Collects the key events of a keyboard-wedge barcode scanner into a code; Enter ends it.
 */
public class ScanGunKeyEventHelper {
    public interface OnScanSuccessListener {
        void onScanSuccess(String barcode);
    }

    private final StringBuilder buffer = new StringBuilder();
    private OnScanSuccessListener listener;

    public ScanGunKeyEventHelper(OnScanSuccessListener listener) {
        this.listener = listener;
    }

    /** True when an external keyboard-type input device (a scanner) is attached. */
    public boolean hasScanGun() {
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && !device.isVirtual() && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                return true;
            }
        }
        return false;
    }

    /** True for an event from a physical keyboard device. */
    public boolean isScanGunEvent(KeyEvent event) {
        InputDevice device = event.getDevice();
        return device != null && !device.isVirtual();
    }

    public void analysisKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String code = buffer.toString();
            buffer.setLength(0);
            if (listener != null && code.length() > 0) {
                listener.onScanSuccess(code);
            }
            return;
        }
        int c = event.getUnicodeChar();
        if (c != 0) {
            buffer.append((char) c);
        }
    }

    public void onDestroy() {
        listener = null;
        buffer.setLength(0);
    }
}
