/*
 * Builds the messages screen as three child pages (chats, forum messages, system messages) in a
 * ViewPager, with tabs labelled from the titles array through MyFragmentAdapter. Pages and titles
 * are matched by index, so a new page needs an entry in both lists at the same position.
 */
package com.example.jiuyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.MyFragmentAdapter;
import com.example.jiuyi.ui.person.Fragment_ltxx;
import com.example.jiuyi.ui.person.Fragment_xtxx;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/*
 * 消息: the chats, the forum messages and the system messages, a tab each.
 */
public class Fragment_Xiaoxi extends Fragment {

    private TabLayout tab_xx;
    private ViewPager vp_xx;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xiaoxi, container, false);
        tab_xx = view.findViewById(R.id.tab_xx);
        vp_xx = view.findViewById(R.id.vp_xx);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new Fragment_Messge());
        fragments.add(new Fragment_ltxx());
        fragments.add(new Fragment_xtxx());
        String[] titles = {"聊天", "论坛消息", "系统消息"};
        // The limit equals the page count (3), so the ViewPager keeps every message page alive
        // instead of destroying and recreating the others when the user switches tabs.
        vp_xx.setOffscreenPageLimit(fragments.size());
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // hosting activity.
        vp_xx.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), titles, fragments));
        tab_xx.setupWithViewPager(vp_xx);
        return view;
    }
}
