package com.example.jiuyi;

import android.app.Application;

import com.example.jiuyi.Im.MyExtensionModule;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtensionManager;

import java.util.List;

/**
 * The app's start: the IM kit takes the app's own extension module in place of its default one,
 * and the deep-link SDK learns the activities its links open.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        List<DefaultExtensionModule> modules = RongExtensionManager.getInstance().getExtensionModules();
        for (DefaultExtensionModule module : modules.toArray(new DefaultExtensionModule[0])) {
            RongExtensionManager.getInstance().unregisterExtensionModule(module);
        }
        RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
        JMLinkAPI.getInstance().init(this);
    }
}
