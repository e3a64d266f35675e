// Stand-in for the PictureSelector library's PictureFileUtils: the stand-in picker writes no cache
// files, so clearing its cache has nothing to delete.
package com.luck.picture.lib.tools;

import android.content.Context;

public final class PictureFileUtils {
	public static void deleteCacheDirFile(Context context) {
	}
}
