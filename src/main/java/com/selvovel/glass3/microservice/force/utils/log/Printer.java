package com.selvovel.glass3.microservice.force.utils.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Details of a logging chain
 */
public interface Printer {

  /**
   * It is used to provide a tag for the Log.
   *
   * @param tag TAG name.
   * @return Printer
   */
  Printer t(@Nullable String tag);

  /**
   * It is used to log a string as an json format.
   *
   * @param object to be logged
   */
  void json(@Nullable String object);

  /**
   * It is used to log a string as an xml format.
   *
   * @param object to be logged
   */
  void xml(@Nullable String object);

  /**
   * It is used to provide a log which will include only Log Level Verbose
   *
   * @param object  the string you would like to log
   * @param objects the list you would like to log with fmt
   */
  void v(@NonNull String object, @Nullable Object... objects);

  /**
   * It is used to provide a log which will include only Log Level Debug
   *
   * @param object  the string you would like to log
   * @param objects the list you would like to log with fmt
   */
  void d(@NonNull String object, @Nullable Object... objects);

  /**
   * It is used to provide a log which will include only Log Level Debug.
   *
   * @param object  object you would like to log
   */
  void d(@Nullable Object object);

  /**
   * It is used to provide a log which will include only Log Level Error
   *
   * @param object  the string you would like to log
   * @param objects the list you would like to log with fmt
   */
  void e(@NonNull String object, @Nullable Object... objects);

  /**
   * It is used to provide a log which will include only Log Level Error.
   *
   * @param throwable to provide the error message with tag.
   * @param object    the string you would like to log
   * @param objects   the list you would like to log with fmt
   */
  void e(@Nullable Throwable throwable, @NonNull String object, @Nullable Object... objects);

  /**
   * It is used to provide a log which will include only Log Level Warning.
   *
   * @param object  the string you would like to log
   * @param objects the list you would like to log with fmt
   */
  void w(@NonNull String object, @Nullable Object... objects);

  /**
   * It is used to provide a log which will include only Log Level Info
   *
   * @param object  the string you would like to log
   * @param objects the list you would like to log with fmt
   */
  void i(@NonNull String object, @Nullable Object... objects);

  /**
   * It is used for add the new Adapters to the existing adapter.
   *
   * @param adapter which will be added
   */
  void addAdapter(@NonNull LogAdapter adapter);

  /**
   * Removes all log adapters.
   */
  void clearLogAdapters();

  /**
   * This allows creating a dynamic log, so you can use it when you feel the need to
   * add custom completion to the Logging.
   *
   * @param priority type
   * @param tag      provide tag for your log
   * @param message  to be entered in the log
   * @param throwable exception to log
   */
  void log(int priority, @Nullable String tag, @Nullable String message, @Nullable Throwable throwable);

  /**
   * It is used to log a failure that should never happen.
   *
   * @param object the string you would like to log
   * @param objects the list you would like to log with fmt
   */
  void wtf(@NonNull String object, @Nullable Object... objects);
}
