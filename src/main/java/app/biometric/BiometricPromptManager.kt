package app.biometric

import android.content.Context
import android.hardware.biometrics.BiometricManager

/** Tells whether the device can log in by fingerprint (hardware present and a fingerprint enrolled). */
class BiometricPromptManager private constructor(private val context: Context) {

    fun isAvailable(): Boolean {
        val manager = context.getSystemService(BiometricManager::class.java) ?: return false
        return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
    }

    companion object {
        @JvmStatic
        fun from(context: Context) = BiometricPromptManager(context)
    }
}
