/*
 * Stand-in for the umeng update SDK's popup callback: 5 update, 6 not now, 7 ignore.
 */
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
