// Placeholder for the first commit's ui/luntan/Activity_jb.java (the report screen, the forum area's),
// which is not in the build yet; the post screens open it. It is an empty screen, lying outside its
// package folder because the compiler's excludes name that path. Delete this file when Activity_jb.java
// comes off the excludes.
package com.example.jiuyi.ui.luntan;

import com.example.jiuyi.uitls.BaseActivity;

public class Activity_jb extends BaseActivity {
}
