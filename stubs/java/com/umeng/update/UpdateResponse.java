/*
 * Stand-in for the umeng update SDK's check answer: the latest version, its log, its sizes in
 * bytes (as text) and whether it is newer than the running one.
 */
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
    public String target_size;
    public String size;
    public boolean delta;
}
