/*
 * Shows goods rows in the item_order_tow layout for one shop's goods, with name, current price,
 * quantity, discount, attribute text and thumbnail. The price comes from getNow_price, not a goods
 * price field. The discount row is hidden when the discount text is exactly "0.0", and the
 * attribute TextView is hidden when its text is empty. No click handler is set, so the rows only
 * display data.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.OrderGwcBean;

import java.util.List;

public class Item_order_Adapter__Gwc extends RecyclerView.Adapter<Item_order_Adapter__Gwc.ViewHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<OrderGwcBean.DataBean.ShopBean.GoodsBean> result;

    public Item_order_Adapter__Gwc(Context context, List<OrderGwcBean.DataBean.ShopBean.GoodsBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is null here, so the XML root's layout_* attributes are not applied against
        // the list.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_order_tow, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OrderGwcBean.DataBean.ShopBean.GoodsBean wenDuBean = result.get(position);
        holder.tv_name.setText(wenDuBean.getGoods_name());
        // The displayed price is now_price, so the row shows the current price.
        holder.tv_price.setText(wenDuBean.getNow_price());
        // A quantity of 5 shows as "x5".
        holder.tv_num.setText("x" + wenDuBean.getGoods_number() + "");
        holder.tv_zk.setText(wenDuBean.getDiscount());

        // Only the exact empty string hides the attribute text; any other value shows it, and both
        // branches reset recycled holders.
        if (wenDuBean.getAttr_name().equals("")) {

            holder.tv_arrt_name.setVisibility(View.GONE);
        } else {
            holder.tv_arrt_name.setVisibility(View.VISIBLE);
        } 
        holder.tv_arrt_name.setText(wenDuBean.getAttr_name());

        // This is an exact string match: "0.0" hides the row, while "0" or "0.00" would keep it
        // visible.
        if (wenDuBean.getDiscount().equals("0.0")) {

            holder.linner_zhekou.setVisibility(View.GONE);
        } else {

            holder.linner_zhekou.setVisibility(View.VISIBLE);
        }


        // img_fb is displayed while the image loads and again if it fails.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_fb)

                .error(R.mipmap.img_fb);
        Glide.with(context).
                load("http://img.example/" + wenDuBean.getGoods_thumb())
                .apply(options)
                .into(holder.img_shop);

    }


    @Override
    public int getItemCount() {
        return result.size();
    }


    /**
     * Views are looked up once when the holder is created and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_price, tv_num, tv_zk, tv_tkcg, tv_arrt_name;
        ImageView img_shop;

        private LinearLayout linner_zhekou;

        public ViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            img_shop = (ImageView) view.findViewById(R.id.img_shop);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_tkcg = (TextView) view.findViewById(R.id.tv_tkcg);
            tv_zk = (TextView) view.findViewById(R.id.tv_zk);
            linner_zhekou = (LinearLayout) view.findViewById(R.id.linner_zhekou);
            tv_arrt_name = (TextView) view.findViewById(R.id.tv_arrt_name);

        }
    }
}
