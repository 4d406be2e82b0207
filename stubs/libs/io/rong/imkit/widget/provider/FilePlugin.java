// Stand-in for the RongCloud IM kit (not served): send a file.
package io.rong.imkit.widget.provider;

import android.content.Context;

import io.rong.imkit.plugin.IPluginModule;

public class FilePlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "文件";
    }
}
