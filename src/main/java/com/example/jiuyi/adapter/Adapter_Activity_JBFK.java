/*
 * Shows a list of names as a single-choice list, with a mark beside the chosen row. The caller
 * passes in the data list, registers a click listener, and calls setSelection with the tapped
 * position. setSelection redraws all rows so that only that row shows its mark. The adapter holds
 * the list by reference, so a caller that changes it must notify the adapter.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.JuBaoBean;
import com.example.jiuyi.uitls.OnItemClickLitener;

import java.util.List;

public class Adapter_Activity_JBFK extends RecyclerView.Adapter<Adapter_Activity_JBFK.ViewHolder> {
    private List<JuBaoBean> result;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Index of the marked row. The start value of -1 marks no row, because no position equals it.
     */
    private int selected=-1;

    public Adapter_Activity_JBFK(Context context, List<JuBaoBean> result){
        this.mLayoutInflater=LayoutInflater.from(context);
        this.context=context;
        this.result=result;

    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    /**
     * Stores the index and redraws every row, so the old row loses its mark and the new one gains
     * it in one pass. For example, moving from 2 to 5 rebinds both rows.
     */
    public void setSelection(int position) {
        selected=position;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                mLayoutInflater.inflate(R.layout.item_activity_jbfk, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_title.setText(result.get(position).getName());
        if (selected==position){
            holder.img_xz.setVisibility(View.VISIBLE);
        }else {
            holder.img_xz.setVisibility(View.GONE);
        }



        // The click handler is attached only during binding. A listener set after rows were bound
        // takes effect only when those rows are next rebound.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView,holder.getAdapterPosition(), result.get(position).getName());
                }
            });
        }



    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView tv_title;
        ImageView img_xz;
        RelativeLayout relat_xz;




        public ViewHolder(View view) {
            super(view);


            tv_title=view.findViewById(R.id.tv_title);
            img_xz=view.findViewById(R.id.img_xz);
            relat_xz=view.findViewById(R.id.relat_xz);


        }
    }
}
