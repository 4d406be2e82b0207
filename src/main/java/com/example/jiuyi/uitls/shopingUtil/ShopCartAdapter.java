/*
 * Binds a list of shop carts to an expandable list: each Cart is a group row with the shop name, a
 * group checkbox and a tap target that opens the shop, and each Cart.ListBean in its list is a
 * child row with image, attributes, prices, discount, count and an optional countdown. Checkbox
 * taps write the new state into the bean and then report the positions through CheckInterface.
 * Count taps go through ModifyCountInterface, which the host supplies with its setter. The beans
 * are changed in place in the caller's list, so the host and the adapter share that state. The
 * context is cast to Activity in several places, so it has to be one.
 */
package com.example.jiuyi.uitls.shopingUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.Cart;
import com.example.jiuyi.ui.shop.Activity_DianPu;
import com.example.jiuyi.ui.shop.Activity_xsdz_xq;
import com.example.jiuyi.uitls.SoftKeyBoardListener;

import java.text.ParseException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopCartAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows and start screens, and cast to Activity for runOnUiThread and the soft
     * keyboard listener.
     */
    private Context context;
    /**
     * Kept by reference, so flag and countdown changes made here are visible to whoever passed the
     * list in.
     */
    private List<Cart> cartList;
    int num = 1;

    /**
     * Null until setCheckInterface is called. While it is null, a checkbox tap toggles only the
     * widget and the bean keeps its old flag.
     */
    private CheckInterface checkInterface;
    /**
     * Null until setModifyCountInterface is called. While it is null, the add and reduce buttons
     * do nothing.
     */
    private ModifyCountInterface modifyCountInterface;
    private RequestManager glideRequest;


    public ShopCartAdapter(Context context, List<Cart> cartList) {
        this.context = context;
        this.cartList = cartList;
    }


    /**
     * 计时
     */
    private void startTime(final int groupPosition, final int childPosition) {
        // Starts a timer that fires every second after a first one-second delay and posts each
        // tick to the UI thread, because notifyDataSetChanged must run there. No reference to the
        // Timer is kept, so it runs until the process ends.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < cartList.get(groupPosition).getList().size(); i++) {
                            // The countdown is held in milliseconds, and only values above 1000
                            // are decremented, so a value at or below 1000 stays frozen.
                            long daojishi_second = cartList.get(groupPosition).getList().get(childPosition).getDaojishi_second();
                            if (daojishi_second > 1000) {
                                daojishi_second = daojishi_second - 1000;
                                cartList.get(groupPosition).getList().get(childPosition).setDaojishi_second(daojishi_second);
                                // Once the countdown reaches 1000 or less, the select flag is
                                // flipped. Above that, it is forced to true. For example, with
                                // 2500 ms the first step gives 1500 and sets select to true, and
                                // the next step gives 500 and flips it to false.
                                if (daojishi_second <= 1000) {
                                    if (cartList.get(groupPosition).getList().get(childPosition).getSelect() == true) {
                                        cartList.get(groupPosition).getList().get(childPosition).setSelect(false);
                                        notifyDataSetChanged();
                                    } else {
                                        cartList.get(groupPosition).getList().get(childPosition).setSelect(true);
                                        notifyDataSetChanged();
                                    }
                                } else {
                                    cartList.get(groupPosition).getList().get(childPosition).setSelect(true);
                                    notifyDataSetChanged();
                                }
                            }
                        }

                    }
                });

            }
        }, 1000, 1000);
    }

    /**
     * Shows the countdown line only while more than 1000 ms remain, and passes whole seconds to
     * setTimeShow. For example, 90500 ms becomes 90 s, and 1000 ms hides the line.
     */
    private void setTime(ChildHolder holder, int groupPosition, int childPosition) throws ParseException {
        if (cartList.get(groupPosition).getList().get(childPosition).getDaojishi_second() > 1000) {
            holder.timeTv.setVisibility(View.VISIBLE);
            long endStartDate = cartList.get(groupPosition).getList().get(childPosition).getDaojishi_second() / 1000;//毫秒转换为秒数
            setTimeShow(endStartDate, holder);
        } else {
            holder.timeTv.setVisibility(View.GONE);
        }
    }

    /**
     * 时间格式处理
     *
     * @param endStartDate 剩余秒数
     */
    private void setTimeShow(long endStartDate, ChildHolder holder) {
        long HH = 0;//小时
        long mm = 0;//分钟
        long ss = 0;//秒
        long days = 0;//天数
        //天时分秒转换
        days = endStartDate / (24 * 60 * 60);
        // Hours are total hours and are not wrapped at 24, so 90000 s gives HH 25. With 3725 s the
        // values are HH 1, mm 2 (62 % 60) and ss 5.
        HH = endStartDate / (60 * 60);
        mm = endStartDate / (60) % 60;
        ss = endStartDate % 60;
        String time = "";
        // The displayed time is one second less than the input, with a borrow from minutes and
        // then hours when seconds go negative. For example, 3600 s gives ss -1, which becomes 59
        // and takes mm to 59 and HH to 0, so the text is 0小时59分59秒.
        ss--;
        if (ss < 0) {
            mm--;
            ss = 59;
            if (mm < 0) {
                HH--;
                mm = 59;
            }
        }
        // Numbers are appended without zero padding in either branch, so 5 seconds shows as 5, not
        // 05.
        if (HH < 10) {
            time = "" + time + HH;
        } else {
            time = "" + time + HH;
        }
        time = time + "小时";
        if (mm < 10) {
            time = "" + time + mm;
        } else {
            time = "" + time + mm;
        }
        time = time + "分";
        if (ss < 10) {
            time = "" + time + ss;
        } else {
            time = "" + time + ss;
        }
        time = time + "秒";
        holder.timeTv.setText(time);

    }


    /**
     * 复选框接口
     *
     * @param checkInterface
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        // Must be called before checkbox taps have any effect. A later call replaces the previous
        // listener.
        this.checkInterface = checkInterface;
    }

    /**
     * 加减数量接口
     *
     * @param modifyCountInterface
     */
    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        // Must be called before the add and reduce buttons work. The keyboard-hide commit calls
        // this listener without a null check.
        this.modifyCountInterface = modifyCountInterface;
    }


    @Override
    public int getGroupCount() {
        return cartList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return cartList.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cartList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cartList.get(groupPosition).getList().get(childPosition);
    }

    /**
     * Every group and child reports id 0. Because hasStableIds returns false, the list does not
     * rely on these ids.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder = null;
        // Holder pattern: a new view is inflated only when none is recycled, and its looked-up
        // widgets are cached in the tag so later binds skip findViewById.
        if (view == null) {
            groupHolder = new GroupHolder();
            view = View.inflate(context, R.layout.item_shopcat_group, null);
            groupHolder.checkGroup = (CheckBox) view.findViewById(R.id.store_checkBox);
            groupHolder.shopName = (TextView) view.findViewById(R.id.store_name);
            groupHolder.relat_mid = (RelativeLayout) view.findViewById(R.id.relat_mid);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }
        // With an empty list, a recycled view is returned as it is, without rebinding.
        if (cartList.size() == 0) {

        } else {
            final Cart cart = (Cart) getGroup(groupPosition);
            if (cart != null) {
                // Tapping the middle area opens the shop screen, passing this cart's shop id under
                // the key shop_id.
                groupHolder.relat_mid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, Activity_DianPu.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("shop_id", cart.getShop_id());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                groupHolder.shopName.setText(cart.getShop_name());
                // Uses a click listener rather than a change listener, so the setChecked call
                // below does not fire it. The bean is updated before the host is told, so the host
                // reads the new flag.
                groupHolder.checkGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkInterface != null) {
                            cart.setCheckGroup(((CheckBox) v).isChecked());
                            checkInterface.checkGroup(groupPosition, ((CheckBox) v).isChecked());// 向外暴露接口
                        }
                    }
                });
                // Applied on every bind so that a recycled row shows this cart's state, not the
                // previous cart's.
                groupHolder.checkGroup.setChecked(cart.isCheckGroup());
            }
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View view, ViewGroup viewGroup) {
        final ChildHolder childHolder;
        final Cart.ListBean wareListBean;
        if (view == null) {
            childHolder = new ChildHolder();
            view = View.inflate(context, R.layout.item_shopcat_product, null);
            childHolder.img_xianshi = (ImageView) view.findViewById(R.id.img_xianshi);
            childHolder.img_zhekou = (ImageView) view.findViewById(R.id.img_zhekou);
            childHolder.relat_zk = (RelativeLayout) view.findViewById(R.id.relat_zk);
            childHolder.relat_shoping = (RelativeLayout) view.findViewById(R.id.relat_shoping);
            childHolder.checkChild = (CheckBox) view.findViewById(R.id.single_checkBox);
            childHolder.goodsImage = (ImageView) view.findViewById(R.id.goods_image);
            childHolder.goodsName = (TextView) view.findViewById(R.id.goods_name);
            childHolder.goodsSize = (TextView) view.findViewById(R.id.goods_size);
            childHolder.reduce = (TextView) view.findViewById(R.id.item_reduce);
            childHolder.goodsNum = (EditText) view.findViewById(R.id.item_num);
            childHolder.add = (TextView) view.findViewById(R.id.item_add);
            childHolder.goodsPrice = (TextView) view.findViewById(R.id.goods_price);
            childHolder.goodsMarkPrice = (TextView) view.findViewById(R.id.tv_mark_price);
            childHolder.tv_zk = view.findViewById(R.id.tv_zk);
            childHolder.timeTv = view.findViewById(R.id.tv_time);
            childHolder.relat_delata = view.findViewById(R.id.relat_delata);
            childHolder.item_num_tv = view.findViewById(R.id.item_num_tv);
            childHolder.linear = view.findViewById(R.id.item_line);
            view.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) view.getTag();
        }
        try {
            // The countdown is bound first, so it is refreshed even for an empty list. Any
            // ParseException is only printed.
            setTime(childHolder, groupPosition, childPosition);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (cartList.size() == 0) {

        } else {
            wareListBean = (Cart.ListBean) getChild(groupPosition, childPosition);
            if (wareListBean != null) {
                // Stores the tapped state in the bean before reporting the positions, matching the
                // group checkbox.
                childHolder.checkChild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkInterface != null) {
                            wareListBean.setCheckChild(((CheckBox) v).isChecked());
                            checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) v).isChecked());
                        }
                    }
                });
                // is_qgou 0 shows the discount badge, 1 shows the limited badge, and any other
                // value shows neither.
                if (wareListBean.getIs_qgou() == 0) {
                    childHolder.img_xianshi.setVisibility(View.GONE);
                    childHolder.img_zhekou.setVisibility(View.VISIBLE);
                } else if (wareListBean.getIs_qgou() == 1) {
                    childHolder.img_xianshi.setVisibility(View.VISIBLE);
                    childHolder.img_zhekou.setVisibility(View.GONE);
                } else {
                    childHolder.img_xianshi.setVisibility(View.GONE);
                    childHolder.img_zhekou.setVisibility(View.GONE);
                }

                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.img_fb)
                        .error(R.mipmap.img_fb);
                RequestOptions  requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(12));
                // The thumbnail path is appended to a fixed base address and drawn with 12 px
                // rounded corners.
                Glide.with(context).load("http://shop.example/" + wareListBean.getGoods_thumb()).apply(requestOptions).into(childHolder.goodsImage);
                childHolder.checkChild.setChecked(wareListBean.isCheckChild());
                childHolder.goodsName.setText(wareListBean.getGoods_name());
                // An empty attribute string hides the size line. The text is still set below
                // either way.
                if (wareListBean.getGoods_attr().equals("")) {
                    childHolder.goodsSize.setVisibility(View.GONE);
                } else {
                    childHolder.goodsSize.setVisibility(View.VISIBLE);
                }
                childHolder.goodsSize.setText(wareListBean.getGoods_attr());
                // Both count views get the same value, so whichever one is visible shows the
                // bean's current count.
                childHolder.item_num_tv.setText(wareListBean.getGoods_number() + "");
                childHolder.goodsNum.setText(wareListBean.getGoods_number() + "");
                childHolder.goodsPrice.setText(wareListBean.getGoods_price());
                childHolder.goodsMarkPrice.setText(wareListBean.getMarket_price());
                childHolder.tv_zk.setText(wareListBean.getDiscount());
                // Compared as text, so only the exact string 0.0 hides the discount block. A value
                // such as 0 or 0.00 would still show it.
                if (wareListBean.getDiscount().equals("0.0")) {
                    childHolder.relat_zk.setVisibility(View.GONE);
                } else {
                    childHolder.relat_zk.setVisibility(View.VISIBLE);
                }

                // Opens the goods detail screen with the goods id converted to a string under the
                // key id.
                childHolder.relat_delata.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Activity_xsdz_xq.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", wareListBean.getGoods_id() + "");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                childHolder.goodsName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                // doAdd runs first, and doChangeNum then reads the EditText text, so the number
                // reported is whatever doAdd left in goodsNum.
                childHolder.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (modifyCountInterface != null) {
                            modifyCountInterface.doAdd(groupPosition, childPosition, childHolder.goodsNum, childHolder.checkChild.isChecked());
                            modifyCountInterface.doChangeNum(groupPosition, childPosition, childHolder.goodsNum, childHolder.checkChild.isChecked(), childHolder.goodsNum.getText().toString(), wareListBean.getMid());
                        }
                    }
                });
                // Same order as for add: doReduce updates goodsNum, then its text is sent to
                // doChangeNum together with the item's mid.
                childHolder.reduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (modifyCountInterface != null) {
                            modifyCountInterface.doReduce(groupPosition, childPosition, childHolder.goodsNum, childHolder.checkChild.isChecked());
                            modifyCountInterface.doChangeNum(groupPosition, childPosition, childHolder.goodsNum, childHolder.checkChild.isChecked(), childHolder.goodsNum.getText().toString(), wareListBean.getMid());
                        }
                    }
                });
                // Tapping the count swaps the read-only text for the EditText. The change is
                // committed through doChangeNum when the soft keyboard next hides, once, not on each
                // keystroke.
                childHolder.item_num_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The EditText is reloaded from the bean on each tap, so text left from an
                        // earlier edit is replaced by the stored count.
                        childHolder.goodsNum.setVisibility(View.VISIBLE);
                        childHolder.item_num_tv.setVisibility(View.GONE);
                        childHolder.goodsNum.setText(wareListBean.getGoods_number() + "");
                        SoftKeyBoardListener.setListener((Activity) context, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                            @Override
                            public void keyBoardShow(int height) {

                            }

                            @Override
                            public void keyBoardHide(int height) {
                                // The listener is cleared before the commit, so later keyboard
                                // hides do not submit again.
                                SoftKeyBoardListener.setListener((Activity) context, null);
                                // The text is passed as typed. No parsing or range check is done
                                // here, so an empty or non-numeric entry reaches the host
                                // unchanged.
                                modifyCountInterface.doChangeNum(groupPosition, childPosition, childHolder.goodsNum, childHolder.checkChild.isChecked(), childHolder.goodsNum.getText().toString(), wareListBean.getMid());
                            }
                        });

                    }
                });
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so taps are handled only by the listeners on the row's
        // own widgets.
        return false;
    }

    /**
     * Cached in the group view's tag by getGroupView.
     */
    private class GroupHolder {
        CheckBox checkGroup;
        TextView shopName;
        RelativeLayout relat_mid;
    }

    /**
     * Cached in the child view's tag by getChildView. goodsNum and item_num_tv swap visibility for
     * editing the count.
     */
    private class ChildHolder {
        TextView number;
        TextView add;
        TextView reduce;
        TextView tv_zk;
        TextView goodsPrice;
        TextView goodsMarkPrice;
        RelativeLayout relat_shoping;
        private ImageView img_xianshi, img_zhekou;
        private RelativeLayout relat_zk;
        ImageView goodsImage;
        TextView goodsName;
        TextView goodsSize;
        EditText goodsNum;
        LinearLayout linear;
        CheckBox checkChild;
        private TextView timeTv;
        private RelativeLayout relat_delata;
        TextView item_num_tv;
    }

    /**
     * 复选框接口
     */
    public interface CheckInterface {
        /**
         * 组选框状态改变触发的事件
         *
         * @param position   组元素位置
         * @param isChecked 组元素选中与否
         */
        void checkGroup(int position, boolean isChecked);


        /**
         * 子选框状态改变时触发的事件
         *
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param isChecked      子元素选中与否
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /*改变数量的接口*/
    public interface ModifyCountInterface {
        /**
         * 增加操作
         *
         * @param groupPosition  组元素位置
         * @param childPosition 子元素位置
         * @param showCountView 用于展示变化后数量的View
         * @param isChecked       子元素选中与否
         */
        void doAdd(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * 删减操作
         *
         * @param groupPosition  组元素位置
         * @param childPosition 子元素位置
         * @param showCountView 用于展示变化后数量的View
         * @param isChecked       子元素选中与否
         */
        void doReduce(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * 修改数量
         *
         * @param groupPosition
         * @param childPosition
         */
        void doChangeNum(int groupPosition, int childPosition, View goodsNum, boolean checked, String num, String id);
    }
}
