/*
 * Carries a single permission flag, false by default.
 */
package cn.com.alvavia.bean;

import androidx.annotation.Keep;

@Keep
public class JoinSessionInfo {
    public boolean permission;
}
