/*
 * Shows a forum board whose posts are grouped by category tabs, with paged loading,
 * pull-to-refresh and per-post actions. onCreate reads the saved token and the parent category id
 * "pid", binds the views, fetches the category list, and then requests the first page of posts.
 * The shared fields currentPage, position and TabId decide which posts NeiRong asks for, and its
 * results are appended to the list the adapter displays. The per-post menu leads to delete, edit,
 * block or report. A block, a delete or a local broadcast resets the list to page 1 and reloads
 * it.
 */
package com.example.jiuyi.ui.luntan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.Adapter_quanzi;
import com.example.jiuyi.bean.LunTanLBBean;
import com.example.jiuyi.bean.LunTan_EjBean;
import com.example.jiuyi.bean.TabBean;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.PopupWindowUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network call shows its own LoadingDialog and hands the result to the UI thread with
 * runOnUiThread before touching any view.
 */
public class Activity_luntan extends BaseActivity {


    private RelativeLayout relat_back, relat_jia;
    private ImageView img_tianjia;
    private TextView tv_title;
    private Toolbar toolbar;
    private TabLayout tab;
    /**
     * Categories returned by All(); Tabs is built from them, so tab position p+1 corresponds to
     * beans.get(p).
     */
    private List<LunTan_EjBean.DataBean> beans = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private String token;
    private SmartRefreshLayout refreshLayout;
    RecyclerView recy_luntan;
    /**
     * Next page NeiRong will request; load-more increments it first, while a refresh, a tab change
     * or a block resets it to 1.
     */
    private int currentPage = 1;   //  页码
    private Adapter_quanzi adapter;
    /**
     * Backing list handed to the adapter; this screen adds to it or clears it, then calls
     * notifyDataSetChanged so the RecyclerView shows the change.
     */
    private List<LunTanLBBean.DataBean.LuntanNewsBean> Luntan = new ArrayList<>();
    /**
     * Parent category id from the launching intent, sent as cat_id whenever the first tab
     * (position 0) is selected.
     */
    private String pid;
    /**
     * Index of the selected tab; 0 means the first tab, for which NeiRong sends is_hot=1 and pid
     * instead of TabId.
     */
    private int position = 0;
    /**
     * Category id sent by NeiRong when position is not 0; it is taken from Tabs at the selected
     * position.
     */
    private int TabId;
    private JZVideoPlayerStandard videoplayer;
    /**
     * Tab models in the same order as the TabLayout tabs; index 0 is the entry with id -1,
     * followed by one entry per category.
     */
    private List<TabBean> Tabs = new ArrayList<>();
    private LocalBroadcastManager broadcastReceiver;
    private LinearLayout linner_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan);
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        // An empty string is used when no token has been saved, and it is sent as-is with every
        // request.
        token = sharedPreferences.getString("token", "");

        // The launching intent must carry extras holding "pid"; getExtras() returning null would
        // throw here.
        pid = getIntent().getExtras().getString("pid");
        // Views have to be bound before btn() and All() run, because both use these fields.
        findID();
        btn();
        All();
        registerReceiver();
    }


    private void findID() {
        linner_no = findViewById(R.id.linner_no);
        refreshLayout=findViewById(R.id.refreshLayout);
        recy_luntan = findViewById(R.id.recy_luntan);
        relat_jia = findViewById(R.id.relat_jia);
        img_tianjia = findViewById(R.id.img_tianjia);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        relat_back = findViewById(R.id.relat_back);
        tv_title = findViewById(R.id.tv_title);
        tab = findViewById(R.id.tab);
        tv_title.setText("返回");

        adapter = new Adapter_quanzi(this, Luntan);
        // A staggered grid with one span and vertical orientation lays the posts out as a single
        // column.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_luntan.setLayoutManager(manager);
        recy_luntan.setAdapter(adapter);
        recy_luntan.setNestedScrollingEnabled(false);
        // The adapter reports the "more" button of a post; only OnMoreListion does anything,
        // opening the action menu for that post's author id, post id and ownership flag.
        adapter.setCallBackListener(new Adapter_quanzi.CallBackListener() {
            @Override
            public void OnDelatListion(int id) {
            }

            @Override
            public void OnMoreListion(int userid, int id, String issuper) {
                dialog(userid,id,issuper);
            }
        });


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the list leaves it empty, so the page is reset to 1 and the current tab
                // is reloaded from scratch.
                Luntan.clear();
                if (Luntan.size() == 0) {
                    currentPage = 1;
                    NeiRong();
                }
                // The refresh indicator is closed after 2000 ms whether or not the request has
                // finished or succeeded.
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, and the new results are appended after
                // the existing ones.
                currentPage++;
                NeiRong();
                refreshLayout.finishLoadMore(2000);
            }
        });
    }






    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping the add button opens the popup, turns the plus icon 45 degrees and dims the
        // window; mDismissListener undoes both when the popup closes.
        relat_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   showPopupWindow(view);
                   img_tianjia.animate().rotation(45);
                   setBackgroundAlpha(0.5f, Activity_luntan.this);
                   Log.e("AAA","onClick: " );
            }
        });
    }


/**
 * Fetches the sub-categories of pid (type 2) and builds the tabs from them; runs once from
 * onCreate.
 */
private void All() {


    LoadingDialog dialog = new LoadingDialog(this);
    dialog.show();
    HashMap<String,Object> map=new HashMap<>();
    map.put("type",2);
    map.put("pid",pid);
    OkHttpUtils.sendRequest("https://forum-api.example/index/Index/luntan_cat", map, new OkHttpUtils.MyCallBack() {
        @Override
        public void onFailure(IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    IOSToast.showWarn(Activity_luntan.this, "网络加载失败");

                }
            });

        }

        @Override
        public void onResponse(String response) {
            // The UI update is skipped when the activity is already finishing, so no views are
            // touched after it closes.
            if (Activity_luntan.this != null && !Activity_luntan.this.isFinishing()) {
                Activity_luntan.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();

                        try {
                            JSONObject object = new JSONObject(response);
                            // Any code other than "1" only dismisses the dialog, leaving the tab
                            // bar and the list empty.
                            if (object.getString("code").equals("1")) {
                                 LunTan_EjBean bean = new Gson().fromJson(response, LunTan_EjBean.class);
                                beans.addAll(bean.getData());

                                // The first tab gets id -1; that id is never sent, because NeiRong
                                // sends pid whenever position is 0.
                                Tabs.add(new TabBean("热门", -1));

                                // Example: with 3 categories, Tabs holds 4 entries and selecting
                                // tab 2 later sends beans.get(1).getId() as cat_id.
                                for (int i = 0; i < beans.size(); i++) {
                                    Tabs.add(new TabBean(beans.get(i).getCat_name(), beans.get(i).getId()));
                                }
                                LogUtil.e("AAA", "TabOne====" + Tabs);
                                for (int i = 0; i < Tabs.size(); i++) {
                                    tab.addTab(tab.newTab().setText(Tabs.get(i).getName()));
                                }
                                // getString on an empty JSON array returns "[]", so this guard
                                // keeps beans.get(0) from running on an empty list; with no
                                // categories no posts are loaded.
                                if (!object.getString("data").equals("[]")) {
                                    // position is still 0 at this point, so the first NeiRong call
                                    // takes the hot branch and this TabId is not sent.
                                    TabId = beans.get(0).getId();

                                    NeiRong();
                                }
                                // The listener is attached only after the tabs have been added, so
                                // adding them does not fire onTabSelected and start extra
                                // requests.
                                tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab mtab) {//选中操作
                                        position = mtab.getPosition();
                                        Luntan.clear();
                                        currentPage = 1;
                                        // Tabs is index-aligned with the TabLayout, so the tab
                                        // position maps directly to its category id.
                                        TabId = Tabs.get(position).getId();   //  选中的ID
                                        NeiRong();
                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {
                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


        }
    });
}

    //  加载内容
    private void NeiRong() {
        // Requests one page of posts (type 1) for the selected tab, using currentPage, position
        // and TabId, and appends the result to Luntan.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage);
        map.put("token", token);
        map.put("type", 1);
        // The first tab asks for hot posts under the parent category; every other tab asks for its
        // own category id.
        if (position == 0) {
            map.put("is_hot", 1);    //  当前第一个为热门
            map.put("cat_id", pid);
        } else {
            map.put("cat_id", TabId);
        }
            OkHttpUtils.sendRequest("https://forum-api.example/index/Index/luntan_list", map, new OkHttpUtils.MyCallBack() {
                @Override
                public void onFailure(IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IOSToast.showWarn(Activity_luntan.this, "网络加载失败");
                            dialog.dismiss();
                        }
                    });
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.e("AAA", "回调详情======" + response);
                    if (Activity_luntan.this != null && !Activity_luntan.this.isFinishing()) {

                        Activity_luntan.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if (object.getString("code").equals("1")) {
                                        LunTanLBBean bean = new Gson().fromJson(response, LunTanLBBean.class);
                                        // The empty-state view is updated only for page 1; an
                                        // empty later page leaves the loaded posts and the current
                                        // empty-state visibility as they are.
                                        if (currentPage == 1) {
                                            // An empty list prints as "[]", which turns this check
                                            // into a test for no posts on the first page.
                                            if (bean.getData().getLuntan_news().toString().equals("[]")) {
                                                linner_no.setVisibility(View.VISIBLE);
                                            } else {
                                                linner_no.setVisibility(View.GONE);
                                            }
                                        }
                                        // Results are always appended; callers that want a fresh
                                        // list clear Luntan and reset currentPage beforehand.
                                        Luntan.addAll(bean.getData().getLuntan_news());
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
    }

    //  删除帖子
    private void Delat(int id) {
        // Deletes the post with the given id using the user's token; called only after the
        // confirmation dialog in the own-post menu.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("token", token);
        OkHttpUtils.sendRequest("https://forum-api.example/index/Index/delete_luntan", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_luntan.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "详情======" + response);
                if (Activity_luntan.this != null && !Activity_luntan.this.isFinishing()) {
                    Activity_luntan.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getString("code").equals("1")) {
                                    // autoRefresh runs the refresh listener, which clears the list
                                    // and reloads page 1, so the deleted post disappears.
                                    refreshLayout.autoRefresh();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }


    //  拉黑
    private void Lahei(int id) {
        // Blocks the user with the given id (bei_user_id); called from the confirmation shown by
        // dialogs().
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("bei_user_id", id);
        OkHttpUtils.sendRequest("https://forum-api.example/index/Index/lahei", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_luntan.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "举报======" + response);
                if (Activity_luntan.this != null && !Activity_luntan.this.isFinishing()) {
                    Activity_luntan.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getString("code").equals("1")) {
                                    IOSToast.showSucceed(Activity_luntan.this, "拉黑成功");

                                    // After a successful block the list is emptied and page 1 of
                                    // the current tab is requested again.
                                    Luntan.clear();
                                    if (Luntan.size() == 0) {
                                        currentPage = 1;
                                        NeiRong();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Created anew on every tap of the add button by showPopupWindow; the item listeners check it
     * for null before using it.
     */
    private PopupWindow mPopupWindow;   //  添加帖子的弹窗

    /**
     * Builds the content of the add popup: one item opens Activity_luntan_fb and the other opens
     * Activity_luntan_video, and each closes the popup first.
     */
    private View getPopupWindowContentView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.pop_luntan_add, null);
        LinearLayout linner_fdt = rootView.findViewById(R.id.linner_fdt);
        LinearLayout linner_video = rootView.findViewById(R.id.linner_video);
        linner_fdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    img_tianjia.animate().rotation(0);
                    Intent intent = new Intent(Activity_luntan.this, Activity_luntan_fb.class);
                    startActivity(intent);
                }
            }
        });
        linner_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    img_tianjia.animate().rotation(0);
                    Intent intent = new Intent(Activity_luntan.this, Activity_luntan_video.class);
                    startActivity(intent);
                }
            }
        });
        return rootView;

    }

    /**
     * Shared by every add popup: when it closes, the plus icon turns back to 0 degrees and full
     * window opacity is restored.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            Log.e("AAA", "消失: ");
            img_tianjia.animate().rotation(0);
            setBackgroundAlpha(1f, Activity_luntan.this);
        }
    };

    /**
     * Bottom action sheet for one post: id is the author's user id, lt_id is the post id, and Type
     * "0" selects the other-user actions while any other value selects the own-post actions.
     */
    private void dialog(int id, int lt_id, String Type) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.pop_luntan, null);
        final RelativeLayout relat_qx = rootView.findViewById(R.id.relat_qx);   //  取消按钮  上面的
        LinearLayout linner_hmd = rootView.findViewById(R.id.linner_hmd);   //  下面的
        LinearLayout liner_jb = rootView.findViewById(R.id.liner_jb);
        TextView tv_quxiao = rootView.findViewById(R.id.tv_quxiao);     //  底下的
        ImageView img_lh = rootView.findViewById(R.id.img_lh);
        ImageView img_jb = rootView.findViewById(R.id.img_jb);
        TextView tv_shanchu = rootView.findViewById(R.id.tv_shanchu);
        TextView tv_bj = rootView.findViewById(R.id.tv_bj);

        //加载布局
        final PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击返回键也能使其消失
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        //设置点击屏幕其他地方让其消失
        popupWindow.setOutsideTouchable(true);
        //设置弹出的结果
        View rootViews = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
        // The sheet is attached through a freshly inflated layout and shown at the bottom with no
        // offset.
        popupWindow.showAtLocation(rootViews, Gravity.BOTTOM, 0, 0);
        // A one-element array lets the anonymous listeners below reuse and change the same window
        // LayoutParams.
        final WindowManager.LayoutParams[] lp = {getWindow().getAttributes()};
        lp[0].alpha = 0.5f;
        getWindow().setAttributes(lp[0]);
        // Closing the sheet in any way, including the back key or an outside tap, restores full
        // window opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                lp[0].alpha = 1f;
                getWindow().setAttributes(lp[0]);
            }
        });
        // Type is compared with equals, so a null Type would throw here.
        if (Type.equals("0")) {    //  "0" 为他人的帖子：拉黑、举报
            img_lh.setImageResource(R.mipmap.perosn_hmd);
            img_jb.setImageResource(R.mipmap.luntan_jb);
            tv_shanchu.setText("拉入黑名单");
            tv_bj.setText("举报此帖");
            linner_hmd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The block is not sent yet; dialogs() first asks for confirmation and only
                    // then calls Lahei.
                    dialogs(id);
                    popupWindow.dismiss();
                }
            });
            liner_jb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The report screen receives the author id, the post id and type 0 through the
                    // bundle.
                    Intent intent = new Intent(Activity_luntan.this, Activity_jb.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("bei_user_id", id);
                    bundle.putInt("lt_id", lt_id);
                    bundle.putInt("type",0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });

        } else {
            img_lh.setImageResource(R.mipmap.luntan_delat);
            img_jb.setImageResource(R.mipmap.luntan_bj);
            tv_shanchu.setText("删除");
            tv_bj.setText("编辑");
            linner_hmd.setOnClickListener(new View.OnClickListener() {    //  自己的
                @Override
                public void onClick(View view) {
                    // The sheet is closed first, and the delete request is sent only when the
                    // confirmation dialog's confirm button is pressed.
                    popupWindow.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_luntan.this, R.style.TransparentDialog);
                    View view1 = View.inflate(Activity_luntan.this, R.layout.dialog_tcdl, null);
                    builder.setView(view1);
                    builder.setCancelable(true);
                    RelativeLayout btn_qxs = view1.findViewById(R.id.btn_qx);
                    RelativeLayout btn_sure = view1.findViewById(R.id.btn_sure);
                    TextView tv_title = view1.findViewById(R.id.tv_title);
                    tv_title.setText("确定删除此贴？");

                    final AlertDialog dialogssss = builder.create();
                    dialogssss.show();
                    btn_qxs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogssss.dismiss();
                        }
                    });
                    btn_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Delat(lt_id);
                            dialogssss.dismiss();
                        }
                    });
                }
            });
            liner_jb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The edit screen is opened with Type "Up" and the post id.
                    Intent intent = new Intent(Activity_luntan.this, Activity_fblx.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "Up");
                    bundle.putInt("id", lt_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });


        }
        //  取消按钮
        tv_quxiao.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opacity is restored before dismissing; the dismiss listener also sets it
                        // again to 1.
                        lp[0].alpha = 1f;
                        getWindow().setAttributes(lp[0]);
                        popupWindow.dismiss();
                    }
                }
        );
        relat_qx.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lp[0].alpha = 1f;
                        getWindow().setAttributes(lp[0]);
                        popupWindow.dismiss();
                    }
                }
        );

    }

    //展示PopupWindow
    private void showPopupWindow(View anchorView) {
        // Builds a new focusable add popup next to the anchor view, using the shared dismiss
        // listener.
        View contentView = getPopupWindowContentView();

        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A background drawable is set so the focusable popup can be closed by an outside tap or
        // the back key.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        mPopupWindow.setOnDismissListener(mDismissListener);

        // PopupWindowUtil returns the x and y position for the content relative to the anchor;
        // they are then moved 80 pixels left and 20 pixels down.
        int[] location = PopupWindowUtil.calculatePopWindowPos(anchorView, contentView);
        int xOff = location[0];
        int yOff = location[1];
        mPopupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, xOff - 80, yOff + 20);

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public static void setBackgroundAlpha(float bgAlpha, Context context) {
        // The context has to be an Activity, otherwise this cast throws ClassCastException.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // FLAG_DIM_BEHIND is added on every call and never cleared, so only the alpha value
        // changes between the dimmed and restored states.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }


    /**
     * Confirmation dialog for blocking the user with the given id; confirm sends Lahei(id) and
     * cancel only closes the dialog.
     */
    private void dialogs(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_luntan.this, R.style.TransparentDialog);
        View view = View.inflate(Activity_luntan.this, R.layout.dialog_tcdl, null);
        builder.setView(view);
        builder.setCancelable(true);
        RelativeLayout btn_qx = view.findViewById(R.id.btn_qx);
        RelativeLayout btn_sure = view.findViewById(R.id.btn_sure);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("确定拉入黑名单");
        final AlertDialog dialogssss = builder.create();
        dialogssss.show();
        btn_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogssss.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Lahei(id);
                dialogssss.dismiss();
            }
        });


    }

    //  暂停时释放视频
    @Override
    public void onPause() {
        super.onPause();
        // Stops every video player whenever the screen leaves the foreground, so playback does not
        // continue in the background.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back press itself and returns true, the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    //  收到广播后刷新列表
    private void registerReceiver() {
        // Listens for the local "Luntan_Xq" broadcast; onDestroy unregisters it again using the
        // same manager and receiver.
        broadcastReceiver = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction("Luntan_Xq");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }

    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts that carry a "luntan" string extra trigger a refresh, which reloads
            // page 1 of the current tab.
            if (intent.getStringExtra("luntan") != null) {
                refreshLayout.autoRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration done in onCreate, so the receiver stops
        // refreshing views after the activity is destroyed.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
}
