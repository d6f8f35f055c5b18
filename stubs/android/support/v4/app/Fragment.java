/* STAND-IN for the old support library's Fragment: only so that ARouter's route compiler (arouter-compiler 1.5.2,
 * which looks this type up by name while sorting routes) finds it; the app itself uses androidx Fragments. */
package android.support.v4.app;

public class Fragment {
}
