/*
 * Maps the device manufacturer to a vendor-system tag, with Huawei and Honor both giving sys_emui;
 * unmatched makers give sys_other.
 */
package com.sellerix.wallet.util;

import android.os.Build;

/** Which vendor system the phone runs. */
public class OSHelper {

    public static String getSystem() {
        String maker = Build.MANUFACTURER.toLowerCase();
        if (maker.contains("huawei") || maker.contains("honor")) return "sys_emui";
        if (maker.contains("xiaomi")) return "sys_miui";
        if (maker.contains("meizu")) return "sys_flyme";
        return "sys_other";
    }
}
