/*
 * Binds OrderBeans.DataBean.OrderBean entries to item_order rows. Each bind shows the amount after
 * an N prefix and the shop name, then resets and sets the status label and action blocks from
 * getStatus_code. It also attaches a new vertical Item_order_Adapter built from the order's goods,
 * status code and id. Each of the three action blocks opens Order_xq with the order id as the
 * "order_id" string extra. A CallBackListener can be stored and read through the accessor pair at
 * the end.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.OrderBeans;
import com.example.jiuyi.ui.person.order.Order_xq;

import java.util.List;

public class Order_Adapter extends RecyclerView.Adapter<Order_Adapter.ViewHolder> {
    private Context context;
    /**
     * This is the caller's list itself, not a copy, so getItemCount and every bind read it live.
     */
    private List<OrderBeans.DataBean.OrderBean> result;
    private LayoutInflater mLayoutInflater;
    /**
     * Set only through setCallBackListener, and null until that is called.
     */
    private CallBackListener callBackListener;

    public Order_Adapter(Context context, List<OrderBeans.DataBean.OrderBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public Order_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so RecyclerView gives it default layout params
        // from its LayoutManager.
        return new Order_Adapter.ViewHolder(mLayoutInflater.inflate(R.layout.item_order, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull final Order_Adapter.ViewHolder holder, final int position) {
        final OrderBeans.DataBean.OrderBean wenDuBean = result.get(position);
        // The amount is appended to the letter N as text, so an amount of 12.5 shows as N12.5 with
        // no rounding or formatting.
        holder.tv_price.setText("N" + wenDuBean.getOrder_amount());
        holder.tv_order.setText(wenDuBean.getShop_name());
        // A row starts as the layout has it, with no label and no action block, as a recycled
        // holder may carry another order's. Codes 0, 1 and 2 each show exactly one of relat_dfk,
        // relat_tuikuan and relat_qrsh. Codes 3 to 6 set only the label. A code outside 0 to 6
        // shows neither.
        holder.tv_zt.setText("");
        holder.relat_dfk.setVisibility(View.GONE);
        holder.relat_tuikuan.setVisibility(View.GONE);
        holder.relat_qrsh.setVisibility(View.GONE);
        if (wenDuBean.getStatus_code() == 0) {
            holder.tv_zt.setText("待付款");
            holder.relat_dfk.setVisibility(View.VISIBLE);
            holder.relat_tuikuan.setVisibility(View.GONE);
            holder.relat_qrsh.setVisibility(View.GONE);
        } else if (wenDuBean.getStatus_code() == 1) {
            holder.relat_tuikuan.setVisibility(View.VISIBLE);
            holder.relat_dfk.setVisibility(View.GONE);
            holder.relat_qrsh.setVisibility(View.GONE);
            holder.tv_zt.setText("待发货");
        } else if (wenDuBean.getStatus_code() == 2) {
            holder.tv_zt.setText("待收货");
            holder.relat_qrsh.setVisibility(View.VISIBLE);
            holder.relat_tuikuan.setVisibility(View.GONE);
            holder.relat_dfk.setVisibility(View.GONE);
        } else if (wenDuBean.getStatus_code() == 3) {
            holder.tv_zt.setText("已完成");
        } else if (wenDuBean.getStatus_code() == 4) {
            holder.relat_qrsh.setVisibility(View.GONE);
            holder.relat_tuikuan.setVisibility(View.GONE);
            holder.tv_zt.setText("退款-审核中");
        } else if (wenDuBean.getStatus_code() == 5) {
            holder.tv_zt.setText("拒绝退款");
        } else if (wenDuBean.getStatus_code() == 6) {
            holder.tv_zt.setText("交易关闭");
        }
        // The goods adapter receives the order's status code and id along with its goods, and a
        // new one is built on every bind.
        Item_order_Adapter adapter = new Item_order_Adapter(context, wenDuBean.getGoods(), wenDuBean.getStatus_code(), wenDuBean.getId());
        // Span count 1 with VERTICAL orientation gives a plain single-column list of goods.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        holder.recy_dd.setLayoutManager(manager);
        holder.recy_dd.setAdapter(adapter);
        // Keeps the goods list from taking part in nested scrolling with the outer list.
        holder.recy_dd.setNestedScrollingEnabled(false);
        // All three action blocks start the same screen with the same extra. Only the block made
        // visible for the current code can be tapped, since GONE views receive no clicks.
        holder.relat_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Order_xq.class);
                Bundle bundle = new Bundle();
                // The id becomes a string through concatenation, so Order_xq reads order_id as a
                // string.
                bundle.putString("order_id", "" + wenDuBean.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.relat_dfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Order_xq.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", "" + wenDuBean.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.relat_qrsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Order_xq.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", "" + wenDuBean.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Resolves each child view once per inflated row. The bind above writes to tv_price, tv_order,
     * tv_zt, recy_dd and the three action blocks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recy_dd;
        TextView tv_order;
        LinearLayout linenr_wdrw;
        private TextView btn_sqfp;
        private TextView btn_delat;
        TextView tv_zt;
        TextView tv_price;
        private RelativeLayout relat_dfk;
        private RelativeLayout relat_qrsh;
        private RelativeLayout relat_tuikuan;
        private RelativeLayout relat_jywc;
        private RelativeLayout relat_dpj;
        TextView btn_qfk;
        TextView btn_sqtk;
        TextView btn_qrsh;
        TextView btn_tk;
        TextView btn_sqfp_dpj;
        TextView btn_ckwl_one;

        public ViewHolder(View itemView) {
            super(itemView);
            recy_dd = itemView.findViewById(R.id.recy_dd);
            tv_order = itemView.findViewById(R.id.tv_order);
            linenr_wdrw = itemView.findViewById(R.id.linenr_wdrw);
            btn_sqfp = itemView.findViewById(R.id.btn_sqfp);
            btn_delat = itemView.findViewById(R.id.btn_delat);
            tv_zt = itemView.findViewById(R.id.tv_zt);
            tv_price = itemView.findViewById(R.id.tv_price);
            relat_dfk = itemView.findViewById(R.id.relat_dfk);
            relat_qrsh = itemView.findViewById(R.id.relat_qrsh);
            relat_tuikuan = itemView.findViewById(R.id.relat_tuikuan);
            relat_jywc = itemView.findViewById(R.id.relat_jywc);
            relat_dpj = itemView.findViewById(R.id.relat_dpj);
            btn_qfk = itemView.findViewById(R.id.btn_qfk);
            btn_sqtk = itemView.findViewById(R.id.btn_sqtk);
            btn_qrsh = itemView.findViewById(R.id.btn_qrsh);
            btn_tk = itemView.findViewById(R.id.btn_tk);
            btn_sqfp_dpj = itemView.findViewById(R.id.btn_sqfp_dpj);
            btn_ckwl_one = itemView.findViewById(R.id.btn_ckwl_one);
        }
    }

    /**
     * Listener contract with two int arguments, stored and returned by the accessor pair below.
     */
    public interface CallBackListener {
        void onDelatListener(int zt, int position);
    }

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    /**
     * Replaces any listener set before, and passing null clears it.
     */
    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
