/*
 * Plain mutable record with public fields and no behavior: callers read and write the fields
 * directly, nothing is checked, strings start null and numbers start at zero.
 */
package com.sytezo.core.bean;

public class TaskProgressRecord {
    public String cid;
    public int clickInNum;
    public String createDate;
    public String cuid;
    public String imei;
    public int monitorDuration;
    public int nodeMonitor;
    public String orderNo;
    public int pauseVal;
    public int readPage;
    public int retainTime;
    public String taskId;
    public long updateTime;
}
