/*
 * Drives Bluetooth pairing by calling BluetoothDevice methods through reflection on a class the
 * caller supplies. pairDevice starts bonding, inputPin supplies a PIN, and confirmPairing answers
 * a pairing confirmation request. pairDevice and confirmPairing pass any reflection failure on to
 * the caller, while inputPin catches it and returns false.
 */
package com.torrelix.auxiliary.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Method;

public class BluetoothPairHelper {

    /**
     * 与设备配对
     */
    public static boolean pairDevice(Class<?> clz,BluetoothDevice btDevice) throws Exception {
        // getMethod finds only public methods, inherited ones included, so clz may be a supertype
        // as long as createBond is public on it.
        Method createBondMethod = clz.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }


    /**
     * 根据pin匹配
     */
    public static boolean inputPin(Class<? extends BluetoothDevice> clz,BluetoothDevice btDevice, String pin) {
        try {
            // getDeclaredMethod looks only at methods declared directly on clz, not inherited
            // ones, so clz must be the class that itself declares setPin.
            Method setPinMethod = clz.getDeclaredMethod("setPin",
                    byte[].class);
            // getBytes uses the platform default charset. A null pin, or a null result from
            // invoke, throws NullPointerException, which the last catch turns into a false result.
            Boolean returnValue = (Boolean) setPinMethod.invoke(btDevice, new Object[] { pin.getBytes() });
            Log.e("returnValue", "" + returnValue);
            return returnValue.booleanValue();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param confirm
     *            确认配对
     */
    public static void confirmPairing(Class<?> clz,BluetoothDevice btDevice, boolean confirm) throws Exception {
        // Uses the same declared-method lookup as inputPin, but a failure here propagates to the
        // caller instead of returning false.
        Method setPairingConfirmationMethod = clz.getDeclaredMethod("setPairingConfirmation", boolean.class);
        setPairingConfirmationMethod.invoke(btDevice, confirm);
    }
}
