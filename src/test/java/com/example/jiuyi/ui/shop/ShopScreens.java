package com.example.jiuyi.ui.shop;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.open;
import static com.example.jiuyi.TestSupport.text;
import static com.example.jiuyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.uitls.OkHttpUtils;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The shop's screens driven as a user would, shared by the shop tests. */
final class ShopScreens {
    private ShopScreens() {
    }

    /** The page a tab of the hub shows. */
    static View page(MainActivity main, int tabId) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + tabId).getView();
    }

    /** The hub with one of its tabs chosen. */
    static MainActivity tab(int tabId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the screen the last tap started, checking which one it is. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The list once it shows the given number of rows, laid out. */
    static RecyclerView rows(View root, int list, int count) {
        RecyclerView recycler = root.findViewById(list);
        waitFor(count + " rows", () -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == count);
        layOut(recycler);
        return recycler;
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into a search box and presses Enter there. */
    static void search(View root, int box, String text) {
        EditText edit = root.findViewById(box);
        edit.setText(text);
        edit.requestFocus();
        shadowOf((Activity) edit.getContext()).setCurrentFocus(edit);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The popup shown last, once it shows. */
    static View popup() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        waitFor("a popup", () -> application.getLatestPopupWindow() != null && application.getLatestPopupWindow().isShowing());
        PopupWindow window = application.getLatestPopupWindow();
        return window.getContentView();
    }

    /** The goods' screen once its detail, attributes and first prices have come. */
    static Activity_xsdz_xq goods(String id) {
        Activity_xsdz_xq screen = open(Activity_xsdz_xq.class, "id", id);
        waitFor("the goods", () -> !text(screen.getWindow().getDecorView(), R.id.tv_name).isEmpty());
        // The detail's answer starts the shop owner's request, and the attributes' answer the
        // first prices': settled once, twice running, no request is out and no dialog shows.
        int[] quiet = {0};
        waitFor("the requests", () -> {
            quiet[0] = requestsOut() == 0 && noDialogShows() ? quiet[0] + 1 : 0;
            return quiet[0] >= 2;
        });
        return screen;
    }

    private static boolean noDialogShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** The app's requests (OkHttpUtils) queued or under way. */
    private static int requestsOut() {
        try {
            Field field = OkHttpUtils.class.getDeclaredField("client");
            field.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
            return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Empties the seeded account's cart on the server. */
    static void emptyCart() {
        backend().shop.cart.clear();
    }
}
