/*
 * Lists strings in item_serch rows and reports a tapped row's text through an optional
 * OnMyCheckChangedListener. A tap first stores the text in selectID and then passes it to the
 * listener. setSelectID lets outside code write the same field.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;

import java.util.List;

public class SerchAdpter extends RecyclerView.Adapter<SerchAdpter.ViewHolder> {
    private List<String> likeBeen;
    /**
     * Overwritten by each tap or outside call, so it holds the most recent value.
     */
    private String selectID;

    public void setSelectID(String selectID) {
        this.selectID = selectID;
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, which returns NO_ID.
        return super.getItemId(position);
    }

    private Context context;

    public SerchAdpter(Context context, List<String> likeBeen) {
        this.context = context;
        this.likeBeen = likeBeen;
    }

    @Override
    public SerchAdpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Uses the parent's context rather than the stored one. The null parent means the row gets
        // default layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_serch, null);
        return new SerchAdpter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        viewHolder.tv_name.setText(likeBeen.get(position));
        viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at tap time, using the position captured when the row was bound.
                selectID = likeBeen.get(position);
                // Without a listener, the tap still updates selectID.
                if (mCheckChange != null) {
                    mCheckChange.setSelectID(selectID);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return likeBeen.size();
    }

    private OnMyCheckChangedListener mCheckChange;

    //外接监听器的方法，实现类实现该接口即可传入监听器
    public void setOncheckChanged(OnMyCheckChangedListener checkListener) {
        this.mCheckChange = checkListener;
    }

    //自定义一个改变监听器的接口，实现类实现监然后勾选回调
    public interface OnMyCheckChangedListener {
        void setSelectID(String ID);
    }

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
