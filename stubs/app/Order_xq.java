// Placeholder for the first commit's ui/person/order/Order_xq.java (an order's detail, the orders area's),
// which is not in the build yet; the forum's "published" page opens it. It is an empty screen, lying
// outside its package folder because the compiler's excludes name that path. Delete this file when
// Order_xq.java comes off the excludes.
package com.example.jiuyi.ui.person.order;

import com.example.jiuyi.uitls.BaseActivity;

public class Order_xq extends BaseActivity {
}
