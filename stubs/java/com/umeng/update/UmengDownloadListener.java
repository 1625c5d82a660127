/*
 * Stand-in for the umeng update SDK's download callback: result 1 success, 0 failure.
 */
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
