/*
 * Shows a post's comment previews, each as one TextView built from HTML. The HTML puts the
 * commenter's nickname in a colored font, then a full-width colon, then the comment text. A
 * comment that carries images gets a 【图片】 marker before its text. The list is used as given, so
 * the caller decides how many comments appear.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.LunTanXqPlBean;

import java.util.List;

public class Adapter_ht_hf extends RecyclerView.Adapter<Adapter_ht_hf.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * May be a subList view supplied by Adapter_ht; it is only read here, through get and size.
     */
    private List<LunTanXqPlBean.DataBean.LuntanNewsBean.CommentBean> result;

    public Adapter_ht_hf(Context context, List<LunTanXqPlBean.DataBean.LuntanNewsBean.CommentBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @NonNull
    @Override
    public Adapter_ht_hf.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Adapter_ht_hf.ViewHolder(mLayoutInflater.inflate(R.layout.item_ht_hf, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull Adapter_ht_hf.ViewHolder holder, final int position) {
        // An empty image list gives text only; a non-empty one puts 【图片】 between the colon and the
        // content. For example, nickname A with content "hi" and one image renders as "A：【图片】hi",
        // with "A：" colored.
        if (result.get(position).getImage().size() == 0) {
            String s = "<font color='#72BD48'>" + result.get(position).getNickname() + "：</font>" + result.get(position).getContent();
            holder.tv_ht_hf.setText(Html.fromHtml(s));
        } else {
            String s = "<font color='#72BD48'>" + result.get(position).getNickname() + "：</font>【图片】" + result.get(position).getContent();
            holder.tv_ht_hf.setText(Html.fromHtml(s));
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the given list, so Adapter_ht's two-comment slice shows at most
        // two rows.
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_ht_hf;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_ht_hf = itemView.findViewById(R.id.tv_ht_hf);
        }
    }

    private OnMyCheckChangedListener mCheckChange;

    public void setOncheckChanged(OnMyCheckChangedListener l) {
        mCheckChange = l;
    }

    public interface OnMyCheckChangedListener {
        void setSelectID(int selectedId);
    }
}
