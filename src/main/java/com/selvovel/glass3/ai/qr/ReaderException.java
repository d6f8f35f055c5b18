package com.selvovel.glass3.ai.qr;

/**
 * The base class for all exceptions which the {@link Reader} can throw.
 */
public abstract class ReaderException extends Exception {

  public static final boolean isStackTrace = System.getProperty("surefire.test.class.path") != null;
  public static final StackTraceElement[] NO_TRACE = new StackTraceElement[0];

  /**
   * Skips capturing the stack, keeping the exceptions thrown for every frame without a code cheap.
   */
  @Override
  public final synchronized Throwable fillInStackTrace() {
    // 不填充异常堆栈
    return null;
  }

  public ReaderException(){}

  public ReaderException(Throwable throwable){
    super(throwable);
  }
}
