/*
 * Request codes for starting activities; DebitsActivity uses OtherActivity when it opens a detail
 * screen and checks for it again in onActivityResult.
 */
package com.prirerix.axjt.global;

/**
 * Activity的类别
 */
public class ActivityType {
    public static final int SetActivity     = 0;
    public static final int OtherActivity   = 99;       // 其它的Activity
}
