/*
 * Shared string keys, a one-entry permission list and a permission request code for the core
 * module.
 */
package com.sytezo.core;

import android.Manifest;

public class CoreConstants {
    public static final String MD_ACTIVITY_URL = "md_activity_url";
    public static final String MD_ACTIVITY_TITLE = "md_activity_title";

    public static final String SP_BOOKMARK = "SP_BOOKMARK";
    public static final String SP_BOOKMARK_NEW = "SP_BOOKMARK_NEW";
    public static final String SP_HISTORY = "SP_HISTORY";


    /**
     * Holds only fine location; the array is not final, so callers can replace it.
     */
    public static String[] PERMISSIONSS = {    //申请的权限
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    public static final int PERMISSION_REQUEST_STORAGE_CODE = 1;

    public static final String ERROR_TAG = "error_tag";
}
