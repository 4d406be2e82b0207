// Stand-in for the JMLink SDK (not served): the callback of the deferred-link check.
package cn.jiguang.jmlinksdk.api;

public interface YYBCallback {
    void onSuccess();

    void onFailed();
}
