package com.example.jiuyi.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;

/*
 * 我的: the signed-in user's name and avatar, and the way into the person screens.
 */
public class Fragment_Mine extends Fragment {

    private ImageView img_tx;
    private TextView tv_name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        img_tx = view.findViewById(R.id.img_tx);
        tv_name = view.findViewById(R.id.tv_name);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("isloading", 0);
        tv_name.setText(sharedPreferences.getString("name", ""));
        Glide.with(this).load(sharedPreferences.getString("pic", ""))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(img_tx);
        return view;
    }
}
