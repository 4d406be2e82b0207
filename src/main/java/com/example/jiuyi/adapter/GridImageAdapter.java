/*
 * Shows picked media as a grid, with a picture and a delete mark in each cell. One add cell
 * follows the last item while the list holds fewer than selectMax items. Deleting removes the item
 * from the list given to setList, redraws the grid and then reports the old index. Taps on a cell
 * or on the add cell go to their listeners.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.jiuyi.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked pictures or videos of a post being written, with a delete mark on each and, while
 * fewer than the maximum are picked, an "add" cell at the end. The list handed to setList is kept
 * as it is: a deletion shows in the caller's list too.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final LayoutInflater mInflater;
    private final Context context;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Defaults to 9 until setSelectMax is called. It only decides whether the add cell shows; it
     * never trims the list.
     */
    private int selectMax = 9;
    /**
     * Called without a null check when the add cell is tapped, so the constructor needs a non-null
     * listener.
     */
    private final onAddPicClickListener mOnAddPicClickListener;
    private CallBackListener callBackListener;
    private OnItemClickListener mItemClickListener;

    /** The "add" cell was tapped. */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /** A picked item was deleted; position is where it was. */
    public interface CallBackListener {
        void OnHfListion(int position);
    }

    /** A picked item was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        // One cell more than items while below the limit: 3 items with max 9 give 4 cells, the
        // fourth being the add cell; 9 items give 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the cell just past the last item is the add cell, and that cell exists only when
        // getItemCount made room for it.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.mImg.setImageResource(R.drawable.grid_add);
            holder.tv_add.setVisibility(View.VISIBLE);
            holder.iv_del.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        holder.tv_add.setVisibility(View.GONE);
        holder.iv_del.setVisibility(View.VISIBLE);
        LocalMedia media = list.get(position);
        // The compressed copy is loaded when its path is non-empty; otherwise the original path is
        // loaded.
        String path = !TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath() : media.getPath();
        Glide.with(context).load(path).into(holder.mImg);
        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, because earlier deletions shift
                // the items; a stale or removed cell fails the checks and is ignored.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    // A full rebind rather than notifyItemRemoved, because the cell count may not
                    // drop by one: with max 9, deleting from 9 items leaves 8 items plus the add
                    // cell, still 9 cells.
                    notifyDataSetChanged();
                    if (callBackListener != null) {
                        // Reported after removal with the index the item had; list.get(index) now
                        // returns the item that followed it.
                        callBackListener.OnHfListion(index);
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView tv_add;
        TextView iv_del;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            tv_add = view.findViewById(R.id.tv_add);
            iv_del = view.findViewById(R.id.iv_del);
        }
    }
}
