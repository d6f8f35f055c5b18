/*
 * Holds app-wide static helpers on the Application subclass: it finds the running application by
 * reflection, answers package, debug and signature queries, reports the screen state, forces a UI
 * locale and reads and writes files in internal storage. onCreate records the startup system
 * locale, picks and applies the forced locale, loads the charset language, schedules the startup
 * task and registers the screen receivers. Scheduling and registering each happen at most once;
 * both claim their flag under the shared lock. onConfigurationChanged depends on the locales that
 * onCreate stored, so it acts only after onCreate has run.
 */
package com.syrovia.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.PowerManager;
import android.text.TextUtils;

import lib.core.app.prefs.Preferences;
import lib.core.common.ActivityCallbacks;
import lib.core.common.Converter;
import lib.core.common.Dispatcher;
import lib.core.common.EnumUtils;
import lib.core.common.Logger;
import lib.core.common.MainThread;
import lib.core.common.ParamIds;
import lib.core.common.ReflectUtils;
import lib.core.common.ScreenPollTask;
import lib.core.common.ScreenReceiver;
import lib.core.common.Settings;
import lib.core.common.StartupTask;
import lib.core.common.StringUtils;
import lib.core.helper.ActivityTracker;
import lib.core.helper.MainHandler;
import lib.core.helper.ResourceHelper;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

/**
 * Application class providing global application helpers.
 */
@SuppressLint("NewApi")
public final class DzApplication extends Application {
	public static final Logger log = Logger.getLogger("DzApplication");

	public static final Dispatcher dispatcher = new Dispatcher();

	/**
	 * The lock is the dispatcher object itself, so synchronizing on it also contends with any code
	 * that synchronizes on the dispatcher.
	 */
	public static final Object lock = DzApplication.dispatcher;

	/**
	 * Get current (first) application instance.
	 */
	public static Application getApplication() {
		// The application is looked up by reflection on the first call and cached in the field
		// after that. If the lookup fails, the result is null and the next call tries again.
		if ((application == null)) {
			try {
				Class<?> c = Class.forName("android.app.ActivityThread");
				Method m = ReflectUtils.findMethod(c, "currentApplication", null);
				if (m == null) {
					log.warn("Get method android.app.ActivityThread.currentApplication failed!");
				} else {
					application = (Application) m.invoke(null, (Object[]) null);
				}
			} catch (ClassNotFoundException e) {
				log.warn("ClassNotFoundException: android.app.ActivityThread");
			} catch (Throwable e) {
				log.error("DzApplication.getApplication() failed for %s",
						e.toString());
			}
		}
		return application;
	}

	/**
	 * Get the context (application instance).
	 */
	public static Context getContext() {
		return getApplication();
	}

	/**
	 * Get running status.
	 */
	public static boolean isAppInForeground() {
		// If the query throws, the app is reported as in the foreground. An empty task list
		// reports background.
		try {
			ActivityManager am = (ActivityManager) getApplication()
					.getSystemService(Activity.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> running = am
					.getRunningTasks(1);
			if (running == null || running.isEmpty()) {
				return false;
			}
			return running.get(0).topActivity.getPackageName().equals(
					getApplication().getPackageName());
		} catch (Throwable e) {
			return true;
		}
	}

	/**
	 * Get current screen state.
	 */
	public static ScreenState getScreenState() {
		return screenState;
	}

	/**
	 * Check if the hardware supports Bluetooth LE.
	 */
	public static boolean hasBluetoothLe() {
		// Below API 18 the result is false without querying, because the Bluetooth LE feature
		// constant exists only from that level.
		return (Build.VERSION.SDK_INT < 18) ? false : getApplication()
				.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE);
	}

	/**
	 * Get the target SDK version of the application.
	 */
	public static int getTargetSdkVersion() {
		PackageInfo pi = getAppPackageInfo();
		// Returns 0 when no package info is available.
		return (pi == null) ? 0 : pi.applicationInfo.targetSdkVersion;
	}

	/**
	 * Check if application is debuggable, flags include ApplicationInfo.FLAG_DEBUGGABLE,
	 * the {@link ParamIds#debugMode} setting is enabled, or it is signed by the debug certificate.
	 */
	public static boolean isDebugMode() {
		// Like isDebuggable and isSignedWithDebugCert, this reads the cached field rather than
		// calling getApplication(), so it returns false until some earlier call has filled the
		// cache.
		if (application == null) {
			return false;
		}
		// The checks run in order and stop at the first true one: the manifest flag, then the
		// debugMode resource string parsed as a boolean (false if it can't be parsed), then the
		// certificate scan.
		return isDebuggable()
				|| (((application != null) && Converter.toBoolean(ResourceHelper.getString(ParamIds.debugMode), false)))
				|| isSignedWithDebugCert();
	}

	/**
	 * Check if application signed by debug certificate, returns true is signed by debug certificate.
	 */
	public static boolean isSignedWithDebugCert() {
		if (application == null) {
			return false;
		}
		try {
			PackageInfo packageInfo = application.getPackageManager()
					.getPackageInfo(application.getPackageName(),
							PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			// Each signer certificate is parsed, and a subject equal to the debug principal
			// returns true. Any parse or lookup error ends the scan with false.
			for (int i = 0; i < signatures.length; i++) {
				CertificateFactory certFactory = CertificateFactory
						.getInstance("X.509");
				X509Certificate cert = (X509Certificate) certFactory
						.generateCertificate(new ByteArrayInputStream(
								signatures[i].toByteArray()));
				X500Principal principal = cert.getSubjectX500Principal();
				if (principal.equals(debugCertificatePrincipal)) {
					return true;
				}
			}
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Register the screen on/off receiver and the activity lifecycle callbacks once,
	 * set {@link #receiversRegistered} to true.
	 */
	public static void registerScreenReceivers() {
		// The flag is set inside the lock before registering, so a second concurrent caller
		// returns early. When no application is found, the flag stays false so that a later call
		// can retry. The registration itself runs outside the lock.
		synchronized (lock) {
			if (receiversRegistered) {
				return;
			}
			if (getApplication() == null) {
				return;
			}
			receiversRegistered = true;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		getApplication().registerReceiver(new ScreenReceiver(), filter);
		// From API 14 the lifecycle callbacks are used. Older levels instead post the poll task,
		// which exists only there, after 20 ms.
		if (Build.VERSION.SDK_INT >= 14) {
			getApplication().registerActivityLifecycleCallbacks(new ActivityCallbacks());
		} else if (screenPollTask != null) {
			MainHandler.get().postDelayed(screenPollTask, 20L);
		}
	}

	/**
	 * Get current screen state.
	 */
	public static ScreenState getCurrentScreenState() {
		// Queries the system live, unlike getScreenState, which returns the stored field. A screen
		// that is off gives Hidden, a screen that is on with the keyguard showing gives Locked,
		// and otherwise the result is Visible.
		boolean screenOn = ((PowerManager) getApplication()
				.getSystemService(Context.POWER_SERVICE)).isScreenOn();
		if (screenOn) {
			KeyguardManager km = (KeyguardManager) getApplication()
					.getSystemService(Context.KEYGUARD_SERVICE);
			return km.inKeyguardRestrictedInputMode() ? ScreenState.Locked
					: ScreenState.Visible;
		} else {
			return ScreenState.Hidden;
		}
	}

	/**
	 * Get application language setting.
	 */
	public static Language getLanguageSetting() {
		// Reads the "dz_language" setting and falls back to AUTO when it is absent.
		return Settings.getInstance().getEnum(Language.values(),
				"dz_language", Language.AUTO);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		// Example: the app started under en_US and the user switches the system to zh_CN.
		// localeEquals fails, so every tracked activity is finished and the process is killed
		// before super runs.
		log.info("Application onConfigurationChanged()");
		// With automatic language, a changed system locale restarts the app.
		if ((getLanguageSetting() == Language.AUTO)
				&& (forcedLocale != null) && (startSystemLocale != null)
				&& !localeEquals(startSystemLocale, newConfig.locale)) {
			ActivityTracker.finishAll();
			killApp();
			return;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void onCreate() {
		// The logger is initialized before super.onCreate so that logging is ready for the rest of
		// startup.
		Logger.initialize();
		super.onCreate();

		log.info("Application onCreate()");
		MainThread.initialize(null);

		// Initialize Reflection class with the application.
		Reflection.init(this);

		// Initialize forced locale.
		Locale systemLocale = Locale.getDefault();
		startSystemLocale = systemLocale;
		// AUTO carries a null locale, so it falls through to detection from the system locales.
		forcedLocale = getLanguageSetting().locale;
		if (forcedLocale == null) {
			Language systemLanguage = null;
			if (Build.VERSION.SDK_INT >= 24) {
				LocaleList locales = LocaleList.getDefault();
				// Takes the first system locale that matches an enum locale by language and
				// country. Example: with the list [fr_FR, zh_TW], fr_FR matches nothing and zh_TW
				// gives TRADITIONAL_CHINESE.
				for (int i = 0; i < locales.size(); i++) {
					systemLanguage = Language.fromLocale(locales.get(i));
					if (systemLanguage != null) {
						break;
					}
				}
			} else {
				systemLanguage = Language.fromLocale(systemLocale);
			}
			if (systemLanguage == null) {
				systemLanguage = Language.ENGLISH;
			}
			forcedLocale = systemLanguage.locale;
		}

		// Apply the forced locale to the resources.
		Resources res = getApplication().getResources();
		Configuration c = res.getConfiguration();
		// The resource configuration is rewritten only when it differs from the forced locale.
		if ((forcedLocale != null) && !forcedLocale.equals(c.locale)) {
			c.locale = forcedLocale;
			res.updateConfiguration(c, res.getDisplayMetrics());
		}

		// Update language setting
		Language[] languages = Language.values();
		// The charset language comes from a separate preference, not from dz_language. AUTO or an
		// unparsable value becomes SIMPLIFIED_CHINESE, so getCharsetName always has a concrete
		// charset to return.
		String key = Preferences.getString(ParamIds.charsetLanguage,
				Language.SIMPLIFIED_CHINESE.toString());
		DzApplication.language = EnumUtils.parse(languages, key,
				Language.SIMPLIFIED_CHINESE);
		if (language == null || language == Language.AUTO) {
			language = Language.SIMPLIFIED_CHINESE;
		}

		// Schedule the startup task.
		DzApplication.scheduleStartup(2000L);

		registerScreenReceivers();
	}

	@Override
	public final void onLowMemory() {
		super.onLowMemory();
		log.info("Application onLowMemory()");
	}

	@Override
	public final void onTerminate() {
		log.info("Application onTerminate()");
		super.onTerminate();
	}

	/**
	 * Kill the app.
	 */
	public static void killApp() {
		// kill current progress
		android.os.Process.killProcess(android.os.Process.myPid());
		// Runs only if killProcess returns.
		System.exit(1);
	}

	/**
	 * Get application package information.
	 */
	public static PackageInfo getAppPackageInfo() {
		Context context = getApplication();
		if (context == null) {
			return null;
		}
		return getPackageInfo2(context, context.getPackageName());
	}

	/**
	 * Get package information.
	 *
	 * @param context     an application context of null for {@link #getApplication()}.
	 * @param packageName package name
	 */
	public static PackageInfo getPackageInfo2(Context context,
			String packageName) {
		// Returns null for an empty name, when no context can be found, or when the package is not
		// installed. Flags of 0 mean that no signatures or components are filled in.
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		if (context == null) {
			context = getApplication();
			if (context == null) {
				return null;
			}
		}
		PackageManager packageManager = context.getPackageManager();
		try {
			return packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			log.error("DzApplication.getPackageInfo(%s) failed for NameNotFoundException",
					packageName);
			return null;
		}
	}

	/**
	 * Check if application is debuggable, flags include ApplicationInfo.FLAG_DEBUGGABLE.
	 */
	public static boolean isDebuggable() {
		if (application == null) {
			return false;
		}
		try {
			ApplicationInfo ai = application.getApplicationInfo();
			// Tests the FLAG_DEBUGGABLE bit of the application flags.
			return (ai != null && ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0));
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Delete a file from your application's internal data directory.
	 */
	public static boolean deleteAppFile(String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		try {
			return getApplication().deleteFile(name);
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Get app version name.
	 */
	public static String getVersionString(boolean formal) {
		PackageInfo info = DzApplication.getAppPackageInfo();
		if (info == null) {
			return null;
		}
		// Example: versionName "1.2" with versionCode 34 gives "1.2(34)".
		return info.versionName + '(' + info.versionCode + ')';
	}

	/**
	 * Read a file from your application's internal data directory.
	 */
	public static String readFile(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		FileInputStream inStream = null;
		try {
			inStream = getApplication().openFileInput(name);
			// The buffer is sized from available() and filled by a single read, and the bytes are
			// decoded as UTF-8. Any exception yields null, and the finally block closes the
			// stream.
			byte[] data = new byte[inStream.available()];
			inStream.read(data);
			inStream.close();
			return new String(data, "UTF-8");
		} catch (Throwable e) {
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Throwable e) {
				}
			}
		}
		return null;
	}

	/**
	 * Write a file into your application's internal data directory.
	 */
	public static boolean writeFile(String name, String data) {
		if (TextUtils.isEmpty(name) || (data == null)) {
			return false;
		}
		FileOutputStream outStream = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name. True is returned only after
			// the whole string has been written, and the stream is closed in every case.
			outStream = getApplication().openFileOutput(name,
					Context.MODE_PRIVATE);
			outStream.write(data.getBytes("UTF-8"));
			return true;
		} catch (Throwable e) {
			return false;
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Registers the receivers, then hands the handler to the shared dispatcher.
	 */
	public static void initWithHandler(Handler handler) {
		DzApplication.registerScreenReceivers();
		dispatcher.setHandler(handler);
	}

	public static void scheduleStartup(long delay) {
		synchronized (lock) {
			// Any positive state counts as already scheduled, so only the first call posts a
			// StartupTask. The post happens outside the lock.
			if (startupState > 0) {
				// Already scheduled.
				return;
			} else {
				startupState = 5;
			}
		}
		MainHandler.get().postDelayed(new StartupTask(), delay);
	}

	/**
	 * Only language and country are compared, so locales that differ only in variant count as
	 * equal. Two nulls are equal, while null against non-null is not.
	 */
	public static boolean localeEquals(Locale locale1, Locale locale2) {
		if (locale1 == null) {
			return locale2 == null;
		} else if (locale2 == null) {
			return false;
		}
		if (!StringUtils.isEqual(locale1.getLanguage(), locale2.getLanguage())) {
			return false;
		}
		if (!StringUtils.isEqual(locale1.getCountry(), locale2.getCountry())) {
			return false;
		}
		return true;
	}

	////////////////////////////////////////////////

	public static Application application = null;
	public static ScreenState screenState = ScreenState.Visible;

	/**
	 * Compared against the subject of each signing certificate in isSignedWithDebugCert.
	 */
	public static X500Principal debugCertificatePrincipal = new X500Principal(
			"CN=Android Debug,O=Android,C=US");

	/**
	 * Created only below API 14, where lifecycle callbacks are unavailable; otherwise it is null.
	 */
	public static Runnable screenPollTask = (Build.VERSION.SDK_INT >= 14) ? null
			: new ScreenPollTask();

	/**
	 * 0 means the startup task is not yet scheduled. scheduleStartup sets it to 5.
	 */
	public static int startupState = 0;
	public static boolean receiversRegistered = false;

	public static Activity currentActivity = null;

	public static Language language = Language.SIMPLIFIED_CHINESE;
	/**
	 * Set in onCreate; a null value also makes onConfigurationChanged skip its restart check.
	 */
	public static Locale forcedLocale = null;
	private static Locale startSystemLocale = null;

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// Inner classes.
	//

	public enum Language {
		AUTO(null, ParamIds.languageAuto, null, null), //
		SIMPLIFIED_CHINESE(Locale.SIMPLIFIED_CHINESE,
				ParamIds.languageSimplifiedChinese, "zh", "GBK"), //
		TRADITIONAL_CHINESE(Locale.TRADITIONAL_CHINESE,
				ParamIds.languageTraditionalChinese, "tc", "BIG5"), //
		ENGLISH(Locale.US, ParamIds.languageEnglish, "en-US", "ISO8859-1");

		public final Locale locale;
		public final String charset;

		/**
		 * Only the locale and the charset are stored on the constant.
		 */
		Language(Locale locale, int defKey, String defValue, String charset) {
			this.locale = locale;

			this.charset = charset;
		}

		/**
		 * Matching uses localeEquals, so AUTO's null locale never matches a non-null argument.
		 * ENGLISH matches en_US only, not en_GB.
		 */
		public static Language fromLocale(Locale locale) {
			if (locale == null) {
				return null;
			}
			for (Language lang : Language.values()) {
				if (localeEquals(locale, lang.locale)) {
					return lang;
				}
			}
			return null;
		}
	}

	public enum ScreenState {
		Hidden, Visible, Locked
	}

	/**
	 * Null or AUTO falls back to "GBK". Otherwise the constant's charset is returned, for example
	 * "BIG5" for TRADITIONAL_CHINESE.
	 */
	public static String getCharsetName() {
		if ((language == null) || (language == Language.AUTO)) {
			return "GBK";
		}
		return language.charset;
	}
}
