/*
 * Debounces clicks per instance: canClick accepts a call only when more than iTimeout milliseconds
 * have passed since the last accepted call.
 */
package com.telvefen.os.common;

/**
 * 一次点击事件控制类
 *
 *         一个时间一次的点击操作
 *         当隔时间timeout长度时才能重新点击
 *
 */
public class OneClickController {
    /**
     * 允许下次点击超时长度
     * 默认值为100ms
     */
    private static int iTimeout = 100;

    /**
     * 记录点击的起始时间
     */
    private long lstartTime = 0;

    /***
     * 是否能点击下一次
     *
     * @return
     */
    public boolean canClick() {
        long currentTime = System.currentTimeMillis();
        // Rejected calls don't move lstartTime; if a click is accepted at 1000, a call at 1100
        // fails and one at 1101 passes.
        if ((currentTime - lstartTime) > iTimeout) {
            lstartTime = currentTime;
            return true;
        }
        return false;
    }
}
