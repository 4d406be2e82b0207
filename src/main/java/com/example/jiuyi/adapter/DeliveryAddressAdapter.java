/*
 * Lists delivery addresses through a BaseAdapter, inflating item_delivery_address rows and keeping
 * their child views in a ViewHolder stored as the row tag. Callers fill it with setObjects and
 * register an OnMyCheckChangedListener through setOncheckChanged. Tapping a row's selection area
 * reports that address's id, consignee name, phone and street address to the listener. Tapping the
 * edit label opens AddressManageActivity in modify mode with the whole bean. setObjects does not
 * notify the list view, so callers must refresh it after swapping data.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.DeliveryAddressInfoBean;
import com.example.jiuyi.ui.person.AddressManageActivity;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * Starts empty so getCount returns 0 before setObjects is called.
     */
    private List<DeliveryAddressInfoBean> objects = new ArrayList<DeliveryAddressInfoBean>();

    private OnMyCheckChangedListener mCheckChange;

    public DeliveryAddressAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here. Passing null makes getCount throw a NullPointerException.
     */
    public void setObjects(List<DeliveryAddressInfoBean> objects) {
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public DeliveryAddressInfoBean getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A holder is created only for a freshly inflated row; recycled rows already carry one in
        // their tag, which the cast below relies on.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_delivery_address, parent, false);
            ViewHolder mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        }
        final DeliveryAddressInfoBean object = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        initializeViews(object, holder, position);

        return convertView;
    }

    /**
     * Rebinds every field and both click listeners on each call, because a recycled row would
     * otherwise keep the previous address's text and callbacks. Default addresses get a green
     * label and others a white one.
     */
    private void initializeViews(final DeliveryAddressInfoBean object, ViewHolder holder, final int pos) {
        if (object.isIs_default()) {
            holder.tvAddress.setText("默认地址");
            holder.tvAddress.setTextColor(Color.parseColor("#72BD48"));
        } else {
            holder.tvAddress.setText("收货地址");
            holder.tvAddress.setTextColor(Color.parseColor("#FFFFFF"));
        }
        holder.tvDeliveryUser.setText(object.getConsignee_name());
        // The placeholder string resource comes first, then province, city and street are joined
        // with no separator between them.
        holder.tvDeliveryAddress.setText(context.getResources().getString(R.string.placeholder) + object.getPro_name()+object.getCity_name()+object.getAddress());
        holder.tvDeliveryPhone.setText(object.getConsignee_phone());
        holder.tv_delivery_emil.setText(object.getEmail());
        holder.linner_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener is registered; the numeric id is passed on as a
                // String.
                if (mCheckChange != null) {
                    mCheckChange.setSelectID(object.getId()+"",object.getConsignee_name(),object.getConsignee_phone(),object.getAddress());
                }
            }
        });
        holder.tvAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddressManageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "modify");
                bundle.putString("id", object.getId()+"");
                // Sends the bean at the bind-time position under the key Data, together with type
                // set to modify and the id, for AddressManageActivity to read.
                bundle.putSerializable("Data", objects.get(pos));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    public void setOncheckChanged(OnMyCheckChangedListener mCheckChange) {
        this.mCheckChange = mCheckChange;
    }

    /**
     * Holds the row's child views so recycled rows skip the findViewById lookups.
     */
    protected class ViewHolder {
        private TextView tvDeliveryUser, tvDeliveryPhone, tvAddress, tvDeliveryAddress, tvAddressEdit, tv_delivery_emil;
        private LinearLayout linner_xz;

        public ViewHolder(View view) {
            tvDeliveryUser = (TextView) view.findViewById(R.id.tv_delivery_user);
            tvDeliveryPhone = (TextView) view.findViewById(R.id.tv_delivery_phone);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            tvDeliveryAddress = (TextView) view.findViewById(R.id.tv_delivery_address);
            tvAddressEdit = (TextView) view.findViewById(R.id.tv_address_edit);
            linner_xz = (LinearLayout) view.findViewById(R.id.linner_xz);
            tv_delivery_emil = (TextView) view.findViewById(R.id.tv_delivery_emil);
        }
    }

    public interface OnMyCheckChangedListener {
        void setSelectID(String selectID,String name,String phone,String address);
    }
}
