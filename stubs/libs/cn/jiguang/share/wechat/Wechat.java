// Stand-in for the JShare SDK's WeChat platform (not served).
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}
