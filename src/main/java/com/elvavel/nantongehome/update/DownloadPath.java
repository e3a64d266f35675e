package com.elvavel.nantongehome.update;

import com.elvavel.nantongehome.R;

/**
 * These must stay equal to DownloadApp's DOWNLOADDIR and the apk_name it downloads to.
 */
public class DownloadPath {

    public static final String DOWNLOADDIR = "/Download/";
    public static final int APPNAME = R.string.apk_name;
}
