package com.minovia.gzxzsb.config;

import android.os.Environment;

public class PathConstants {

    /** The app's folder on external storage; %s takes a sub-folder such as "/downLoad". */
    public static final String REPORT_PATH_FORMAT = Environment.getExternalStorageDirectory().getPath() + "/gzxzsb%s";
}
