/*
 * Wraps the platform BiometricManager and BiometricPrompt. The check methods ask whether weak
 * biometrics can authenticate, and authenticate shows the system prompt and maps its outcomes onto
 * the four AuthCallback methods. Instances come from from(context), and authenticate needs that
 * context to be an Activity.
 */
package app.biometric

import android.app.Activity
import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal

/**
 * Fingerprint login: whether the device can log in by fingerprint (hardware present and a fingerprint
 * enrolled), and the system prompt that asks for it.
 */
class BiometricPromptManager private constructor(private val context: Context) {

    interface AuthCallback {
        fun onSuccess()
        fun onFailure()
        fun onCancel()
        fun onLockout()
    }

    /**
     * True only when the result is BIOMETRIC_SUCCESS, meaning hardware is present and a biometric
     * is enrolled; a missing service gives false.
     */
    fun isAvailable(): Boolean {
        val manager = context.getSystemService(BiometricManager::class.java) ?: return false
        return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
    }

    fun canAuthenticate(): Boolean = isAvailable()

    /**
     * True for any result except NO_HARDWARE. So a device with a sensor but nothing enrolled gives
     * true here and false from isAvailable.
     */
    fun isHardwareDetected(): Boolean {
        val manager = context.getSystemService(BiometricManager::class.java) ?: return false
        return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
    }

    /** Shows the system fingerprint prompt; too many failed tries end in onLockout. */
    fun authenticate(callback: AuthCallback) {
        // The cast throws if from() was given a context that is not an Activity.
        val activity = context as Activity
        val prompt = BiometricPrompt.Builder(activity)
            .setTitle(activity.getString(com.torrelix.login.R.string.login_finger_title))
            .setNegativeButton(activity.getString(com.torrelix.login.R.string.login_cancel), activity.mainExecutor) { _, _ -> callback.onCancel() }
            .build()
        prompt.authenticate(CancellationSignal(), activity.mainExecutor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = callback.onSuccess()

            // One unrecognised try; the prompt stays open for another.
            override fun onAuthenticationFailed() = callback.onFailure()

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                // Both lockout codes go to onLockout. Every other error, the user cancelling among
                // them, goes to onCancel.
                when (errorCode) {
                    BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT -> callback.onLockout()
                    else -> callback.onCancel()
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun from(context: Context) = BiometricPromptManager(context)
    }
}
