/*
 * Plain record of one crash that CrashInfoDao maps field by field to the CRASH_INFO columns; the
 * DAO writes the fields directly when reading a row.
 */
package com.dramedex.zw.dao;

/**
 * 一条崩溃记录(表 CRASH_INFO), 以 JSON 数组上报(ZwApi.reportCrash)
 */
public class CrashInfo {
    /**
     * Null until the row is inserted, when CrashInfoDao sets it to the new row id.
     */
    public Long id;
    public long time;//发生时间(ms)
    public String version;//应用版本
    public String device;//机型与系统版本
    public String info;//异常堆栈

    public CrashInfo() {
    }

    public CrashInfo(Long id, long time, String version, String device, String info) {
        this.id = id;
        this.time = time;
        this.version = version;
        this.device = device;
        this.info = info;
    }

    public Long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getVersion() {
        return version;
    }

    public String getDevice() {
        return device;
    }

    public String getInfo() {
        return info;
    }
}
