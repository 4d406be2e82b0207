// Stand-in for the RongCloud IM kit (not served): send a picture.
package io.rong.imkit.plugin;

import android.content.Context;

public class ImagePlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }
}
