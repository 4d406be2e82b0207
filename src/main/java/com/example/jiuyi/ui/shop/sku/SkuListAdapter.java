/*
 * Renders a list of attribute groups. Each row shows a title over a grid built from that group's
 * option list, and each grid cell shows an option's name with its selected flag as the view's
 * selected state. Taps in any grid go to one CallBackListener with the option index and the row
 * index; the adapter changes no selection itself. For new marks to show, the caller updates the
 * selected flags and refreshes the list, which rebuilds every grid.
 */
package com.example.jiuyi.ui.shop.sku;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.SkuBean;
import com.example.jiuyi.uitls.MyGridView;

import java.util.List;

/**
 * The attribute groups of the goods, one row each: the group's name over a grid of its options,
 * the chosen one marked. A tap on an option reports (option, group) to the listener.
 */
public class SkuListAdapter extends BaseAdapter {
    private Context context;
    private List<SkuBean> skuBeans;
    private CallBackListener callBackListener;

    /**
     * childPosition is the option's index within its grid; parentPosition is the group's row index
     * in the list.
     */
    public interface CallBackListener {
        void onItemGridClick(int childPosition, int parentPosition);
    }

    public SkuListAdapter(Context context, List<SkuBean> skuBeans) {
        this.context = context;
        this.skuBeans = skuBeans;
    }

    /**
     * This can be set even after rows are drawn, since the click handlers read the field at tap
     * time and do nothing while it is null.
     */
    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    @Override
    public int getCount() {
        return skuBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return skuBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the lookups and the fresh grid adapter below run on every call to
        // rebind a reused row to this position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sku_list, parent, false);
        }
        TextView tv_sku_name = convertView.findViewById(R.id.tv_sku_name);
        MyGridView gv_sku = convertView.findViewById(R.id.gv_sku);
        final List<SkuBean.PopGoods> options = skuBeans.get(position).getPopGoodses();
        tv_sku_name.setText(skuBeans.get(position).getPop_list_name());
        // A new inner adapter is built on each bind; options is final so the anonymous class can
        // reach this row's group.
        gv_sku.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return options.size();
            }

            @Override
            public Object getItem(int i) {
                return options.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_sku_option, viewGroup, false);
                }
                // The option layout's root must itself be a TextView, or this cast fails.
                TextView tv_option = (TextView) view;
                tv_option.setText(options.get(i).getName());
                // This drives the view's selected state, which state-list backgrounds or text
                // colours in the layout react to.
                tv_option.setSelected(options.get(i).isSelected());
                return view;
            }
        });
        gv_sku.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (callBackListener != null) {
                    // position is the row index captured by this bind and i is the tapped cell, so
                    // a tap on the third option of the first group reports (2, 0).
                    callBackListener.onItemGridClick(i, position);
                }
            }
        });
        return convertView;
    }
}
