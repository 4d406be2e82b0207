/*
 * Shows an order's goods grouped by shop in a RecyclerView. Each shop row displays the shop name,
 * item count, order amount, shipping message and shipping fee. Each row also hosts a nested
 * RecyclerView whose Item_order_Adapter__Gwc lists that shop's goods. The ShopBean list is held by
 * reference from the constructor, so changes the caller makes to it appear after the adapter is
 * notified.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.OrderGwcBean;

import java.util.List;

public class Detail_Order_Adapter_Gwc extends RecyclerView.Adapter<Detail_Order_Adapter_Gwc.ViewHolder> {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<OrderGwcBean.DataBean.ShopBean> result;

    public Detail_Order_Adapter_Gwc(Context context, List<OrderGwcBean.DataBean.ShopBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflating with a null parent means the row root's layout_ attributes from the XML are
        // not applied against the RecyclerView.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_order_gwc, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        OrderGwcBean.DataBean.ShopBean neBean = result.get(position);
        holder.tv_name.setText(neBean.getShop_name());
        holder.tv_all_number.setText("共"+neBean.getGoods_number()+"件商品 ,合计：");
        holder.price_xj.setText("N"+neBean.getOrder_amount());
        holder.tv_man.setText(neBean.getShipping_fee_msg());
        // Only the exact string 0.00 counts as free shipping and shows 包邮; any other text, such as
        // 5.00, is shown as N5.00. A null fee throws here.
        if (neBean.getShipping_fee().equals("0.00")){
            holder.tv_yf.setText("包邮");
        }else{
            holder.tv_yf.setText("N"+neBean.getShipping_fee());
        }

        // A new nested adapter and a one-column vertical StaggeredGridLayoutManager are built on
        // every bind, so a recycled row never shows the previous shop's goods.
        Item_order_Adapter__Gwc itemzcAdapter = new Item_order_Adapter__Gwc(context, result.get(position).getGoods());
        StaggeredGridLayoutManager grid = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        holder.recy_order.setLayoutManager(grid);
        holder.recy_order.setAdapter(itemzcAdapter);
        // Stops the inner list from taking part in nested scrolling, so scrolling is handled by
        // the outer list.
        holder.recy_order.setNestedScrollingEnabled(false);
    }


    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name,price_xj,tv_man,tv_yf, tv_all_number;
        private RecyclerView recy_order;

        public ViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            recy_order = (RecyclerView) view.findViewById(R.id.recy_order);
            tv_all_number = (TextView) view.findViewById(R.id.tv_all_number);
            price_xj = (TextView) view.findViewById(R.id.price_xj);
            tv_man = (TextView) view.findViewById(R.id.tv_man);
            tv_yf = (TextView) view.findViewById(R.id.tv_yf);

        }
    }
}
