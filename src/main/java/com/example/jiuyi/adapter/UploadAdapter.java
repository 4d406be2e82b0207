/*
 * Backs an AdapterView of upload pictures from a list of path strings. Position 0 is a fixed
 * camera tile, and each later position shows one picture with a delete button. Taps are handed on
 * as positions to an ImageAction set by the caller, which decides what adding, viewing or deleting
 * means.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class UploadAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Starts empty, so getCount is 0 until setObjects is called. setObjects keeps the caller's
     * list by reference and does not notify, so callers must call notifyDataSetChanged themselves.
     */
    private List<String> objects = new ArrayList<>();
    private ImageAction action;
    public UploadAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setObjects(List<String> objects) {
        this.objects = objects;
    }

    public void setAction(ImageAction action) {
        this.action = action;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public String getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is offered for reuse. Its holder is stored in the tag,
        // so recycled views skip the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_upload, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(String path, final int pos, ViewHolder holder) {
        // Position 0 ignores its path and shows the camera image with the delete button hidden, so
        // the list's first entry is only a slot for this tile.
        if (pos == 0) {
            holder.ibDel.setVisibility(View.GONE);
            holder.rivPic.setImageResource(R.mipmap.xiangji);
        } else {
            holder.ibDel.setVisibility(View.VISIBLE);
            final RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.img_fb)
                    .error(R.mipmap.img_fb);
            // A path starting with "http", which includes "https", loads unchanged. Any other
            // path, such as "img/a.jpg", is appended to the fixed host prefix.
            if (path.startsWith("http")) {
                Glide.with(context)
                        .load(path)
                        .apply(options)
                        .into(holder.rivPic);
            } else {
                Glide.with(context)
                        .load("http://api.example/" + path)
                        .apply(options)
                        .into(holder.rivPic);
            }
        }
        // Listeners are set on every bind so a recycled view reports its current position. action
        // must be set through setAction before any tap.
        holder.ibDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.del(pos);
            }
        });
        holder.rivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.img(pos);
            }
        });
    }

    protected class ViewHolder {
        private RoundedImageView rivPic;
        private ImageButton ibDel;

        public ViewHolder(View view) {
            rivPic = (RoundedImageView) view.findViewById(R.id.riv_pic);
            ibDel = (ImageButton) view.findViewById(R.id.ib_del);
        }
    }

    /**
     * Both callbacks receive the adapter position. del comes from the delete button, and img comes
     * from the picture, including 0 for the camera tile.
     */
    public interface ImageAction {
        void del(int pos);

        void img(int pos);
    }
}
