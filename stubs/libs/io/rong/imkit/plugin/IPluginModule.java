// Stand-in for the RongCloud IM kit (not served): an action a conversation's input panel offers.
package io.rong.imkit.plugin;

import android.content.Context;

public interface IPluginModule {
    String obtainTitle(Context context);
}
