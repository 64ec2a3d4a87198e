/*
 * Integer result codes an activity hands back to its caller; DebitsActivity reloads its list when
 * a detail screen returns Refresh.
 */
package com.prirerix.axjt.global;

/**
 * Activity的返回动作
 */
public class ActivityAction {
    public static final int Nothing  = 0;
    public static final int Finish   = 1;
    public static final int Refresh  = 2;
    public static final int Relogin  = 3;
}
