/*
 * Shows a fixed layout and nothing else: onCreateView only inflates the picture-set screen's
 * layout, and the fragment holds no state of its own.
 */
package com.example.jiuyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.jiuyi.R;

/*
 * 论坛图 图集界面
 *
 */
public class Fragment_Luntan_Tu extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's root view is built with no parent, and the fragment
        // manager adds the returned view to the container itself.
        return inflater.inflate(R.layout.fragment_lt_tu,null,false);
    }
}
