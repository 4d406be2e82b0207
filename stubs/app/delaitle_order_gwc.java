// Placeholder for the first commit's ui/shop/delaitle_order_gwc.java (the order preview of the cart's chosen rows, the checkout area's), which
// is not in the build yet. The shop's screens open it (the carts start it with ids and g_numbers), and the compiler would
// otherwise pull the excluded file in with everything it names (the orders' screens among them). It is
// an empty screen. It lies outside its package folder because the compiler's excludes name that path.
// Delete this file when delaitle_order_gwc.java comes off the excludes.
package com.example.jiuyi.ui.shop;

import com.example.jiuyi.uitls.BaseActivity;

public class delaitle_order_gwc extends BaseActivity {
}
