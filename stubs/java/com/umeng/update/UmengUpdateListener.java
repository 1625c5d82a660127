/*
 * Stand-in for the umeng update SDK's check callback: status 0 update, 1 none, 2 not on Wi-Fi.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
