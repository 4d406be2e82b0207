// Stand-in for the RongCloud IM kit (not served): where a processed copy of a media file is saved
// (beside it, its name prefixed).
package io.rong.imlib.common;

import java.io.File;

public class SavePathUtils {

    public static String getSavePath(String path) {
        File file = new File(path);
        return new File(file.getParentFile(), "rc_" + file.getName()).getPath();
    }
}
