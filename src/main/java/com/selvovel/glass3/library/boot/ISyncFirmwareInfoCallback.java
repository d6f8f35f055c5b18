package com.selvovel.glass3.library.boot;

/**
 * The firmware versions the glasses answer.
 */
public interface ISyncFirmwareInfoCallback {

    void onFirmwareInfoCallback(int os_c, String isp_ver, long fpga_ver);
}
