/*
 * Three independent static helpers with no shared state, so they can be called in any order. One
 * checks whether a string is an eleven-digit number made of 1, then a digit from 3 to 9, then nine
 * more digits. The other two read fields of android.os.Build: one puts them into a map of strings
 * under zw_device_* keys, and the other builds a labelled, multi-line text report.
 */
package com.dramedex.lib.utils;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtil {
    /**
     * matches() needs the whole string to fit the pattern, so trailing characters fail. For
     * example, "13812345678" passes, while "12812345678" fails because its second digit is 2. The
     * pattern is compiled again on every call, and a null phone throws NullPointerException from
     * Pattern.matcher.
     */
    public static boolean isMobile(String phone) {
        Pattern pattern = Pattern.compile("^1([3-9])\\d{9}");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * Returns a new HashMap with nine entries on each call. Only the version entry uses the
     * context, through AppUtil.versionName; the rest are read straight from Build.
     */
    public static Map<String, String> getDeviceInfoMap(Context context) {
        Map<String, String> zwEventMap = new HashMap<>();
        zwEventMap.put("zw_device_version", AppUtil.versionName(context));
        zwEventMap.put("zw_device_brand", Build.BRAND);
        zwEventMap.put("zw_device_hardware", Build.HARDWARE);
        zwEventMap.put("zw_device_id", Build.ID);
        zwEventMap.put("zw_device_manufacturer", Build.MANUFACTURER);
        zwEventMap.put("zw_device_model", Build.MODEL);
        zwEventMap.put("zw_device_product", Build.PRODUCT);

        // Arrays.toString turns the ABI array into one value such as "[arm64-v8a, armeabi-v7a]",
        // so every value in the map stays a String.
        zwEventMap.put("zw_device_supported_abis", Arrays.toString(Build.SUPPORTED_ABIS));
        // SDK_INT is an int, so it is converted to text to fit the map's value type.
        zwEventMap.put("zw_device_sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        return zwEventMap;
    }

    /**
     * Build.MANUFACTURER：硬件制造商
     * Build.MODEL：版本
     * Build.PRODUCT：手机制造商
     * Build.ID：修订版本列表
     * Build.DEVICE：手机设置参数
     * Build.BRAND：系统定制商
     * Build.DISPLAY：显示屏参数
     * Build.BOARD：主板
     * Build.FINGERPRINT：硬件识别码
     * Build.SERIAL：硬件序列号
     * Build.USER：构建信息
     * Build.HOST：HOST
     * Build.TAGS：描述Build的标签
     * Build.TIME: TIME
     * Build.TYPE：builder类型
     * Build.VERSION.CODENAME：对应版本号名字
     * Build.VERSION.INCREMENTAL：增量编译构建起始编号
     * Build.VERSION.RELEASE：对应版本号
     * Build.VERSION.SDK_INT：SDK版本数字
     * Build.VERSION.PREVIEW_SDK_INT: 预览API的版本
     * Build.VERSION.BASE_OS: 最新SDK的基本版本
     * Build.VERSION.SECURITY_PATCH：安全补丁级别
     * Build.HARDWARE：硬件名称
     * Build.getRadioVersion(): 无线电固件版本号
     * Build.BOOTLOADER：系统启动程序版本号
     */

    public static String getDeviceInfo() {
        // Each field becomes a "label value" line. The first label is passed to the builder's
        // constructor, and every later append adds its own label.
        StringBuilder deviceInfo = new StringBuilder("主板： ");
        deviceInfo.append(android.os.Build.BOARD).append("\n");
        deviceInfo.append("系统启动程序版本号： ").append(android.os.Build.BOOTLOADER).append("\n");
        deviceInfo.append("系统定制商： ").append(android.os.Build.BRAND).append("\n");
        deviceInfo.append("设置参数： ").append(android.os.Build.DEVICE).append("\n");
        deviceInfo.append("显示屏参数：").append(android.os.Build.DISPLAY).append("\n");
        // getRadioVersion can return null, and StringBuilder then appends the text "null".
        deviceInfo.append("无线电固件版本：").append(android.os.Build.getRadioVersion()).append("\n");
        deviceInfo.append("硬件识别码： ").append(android.os.Build.FINGERPRINT).append("\n");
        deviceInfo.append("硬件名称： ").append(android.os.Build.HARDWARE).append("\n");
        deviceInfo.append("HOST: ").append(android.os.Build.HOST).append("\n");
        deviceInfo.append("Build.ID:  ").append(android.os.Build.ID).append("\n");
        deviceInfo.append("硬件制造商： ").append(android.os.Build.MANUFACTURER).append("\n");
        deviceInfo.append("版本： ").append(android.os.Build.MODEL).append("\n");
        deviceInfo.append("硬件序列号： ").append(android.os.Build.SERIAL).append("\n");
        deviceInfo.append("手机制造商： ").append(android.os.Build.PRODUCT).append("\n");
        deviceInfo.append("  描述Build的标签： ").append(android.os.Build.TAGS).append("\n");
        deviceInfo.append("TIME: ").append(android.os.Build.TIME).append("\n");
        deviceInfo.append("builder类型").append(android.os.Build.TYPE).append("\n");
        deviceInfo.append("USER: ").append(android.os.Build.USER).append("\n");
        deviceInfo.append("CODENAME: ").append(android.os.Build.VERSION.CODENAME).append("\n");
        deviceInfo.append("INCREMENTAL: ").append(android.os.Build.VERSION.INCREMENTAL).append("\n");
        deviceInfo.append("RELEASE: ").append(android.os.Build.VERSION.RELEASE).append("\n");
        // This line has no trailing newline, so the report ends here with no newline on devices
        // below API 23.
        deviceInfo.append("SDK_INT: ").append(android.os.Build.VERSION.SDK_INT);
        // PREVIEW_SDK_INT, BASE_OS and SECURITY_PATCH exist only from API 23 (M) on. The first of
        // these appends begins with "\n" to close the SDK_INT line.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            deviceInfo.append("\nPREVIEW_SDK_INT: ").append(android.os.Build.VERSION.PREVIEW_SDK_INT).append("\n");
            deviceInfo.append("BASE_OS: ").append(android.os.Build.VERSION.BASE_OS).append("\n");
            deviceInfo.append("SECURITY_PATCH: ").append(android.os.Build.VERSION.SECURITY_PATCH);
        }
        return deviceInfo.toString();
    }


}
