/*
 * Hosts four fragments behind a four-tab TabLayout and keeps a sticky copy of the tab bar while
 * the page scrolls. Both TabLayouts get the same titles, but only flow_tab listens for selections.
 * Each selection hides the current fragment and shows the chosen one in R.id.content, adding it
 * the first time it is chosen. The last three fragments receive the logged-in user id from
 * preferences as an argument. ScrollLevitateTabView reports scroll offsets, and onScroll lays
 * flow_tab out again so it never sits above the placeholder bar flow_tab2.
 */
package com.example.jiuyi;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.jiuyi.fragment.Home_Fragment;
import com.example.jiuyi.ui.home.Fragment_soucang;
import com.example.jiuyi.ui.home.Fragment_tiezi;
import com.example.jiuyi.ui.home.Fragment_zanguo;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.ScrollLevitateTabView;
import com.google.android.material.tabs.TabLayout;

public class Text extends BaseActivity  implements ScrollLevitateTabView.OnScrollLintener {

	/**
	 * Index of the fragment now shown. It starts at 0, which matches the Home_Fragment added
	 * directly in initFragment.
	 */
	private int mIndex;

	private String[] tabTxt={"广告","帖子","收藏","赞过"};
	private TabLayout flow_tab;// tabLayout
	private TabLayout flow_tab2;// tabLayout
	private Fragment[] mFragments;


	private ScrollLevitateTabView sltv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabtext);

		flow_tab = (TabLayout) findViewById(R.id.tablayout_real);
		flow_tab2 = (TabLayout) findViewById(R.id.tablayout_holder);

		sltv = findViewById(R.id.sltv);
		sltv.setOnScrollLintener(this);

		// Tabs are added before the listener is attached. TabLayout's automatic selection of the
		// first tab therefore fires no callback while mFragments is still null.
		for (int i = 0; i < tabTxt.length; i++) {
			flow_tab.addTab(flow_tab.newTab().setText(tabTxt[i]));
			flow_tab2.addTab(flow_tab2.newTab().setText(tabTxt[i]));
		}

		btn();
		initFragment();

	}

	private void btn() {
		//点击切换列表
		flow_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				int position = tab.getPosition();//获取点击tab的索引
				// Each branch below repeats this call with the same position, so it returns at the
				// guard.
				setIndexSelected(position);
				if (position == 0) {
					setIndexSelected(0);
				} else if (position == 1) {
					setIndexSelected(1);
				} else if (position == 2) {
					setIndexSelected(2);
				}else if (position == 3) {
					setIndexSelected(3);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});

	}

	private void setIndexSelected(int index) {

		// Choosing the index already shown does nothing, which also makes the first call with 0 do
		// nothing.
		if (mIndex == index) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();

		// 隐藏当前Fragment
		FragmentTransaction ft = fm.beginTransaction();
		ft.hide(mFragments[mIndex]);
		// 判断是否添加
		if (!mFragments[index].isAdded()) {
			ft.add(R.id.content, mFragments[index]).show(mFragments[index]);
		} else {
			ft.show(mFragments[index]);
		}

		ft.commit();

		// 再次赋值
		mIndex = index;
	}


	private void initFragment(){
		Fragment fragment=new Home_Fragment();
		Fragment fragment2=new Fragment_tiezi();
		Fragment fragment3=new Fragment_soucang();
		Fragment fragment4=new Fragment_zanguo();
		Bundle bundle = new Bundle();
		// userId_ID is stored as a string. parseInt throws NumberFormatException if the value is
		// not numeric, and a missing value gives user id 0. The three fragments share this one
		// Bundle instance.
		bundle.putInt("user_id", Integer.parseInt(getSharedPreferences("isloading", MODE_PRIVATE).getString("userId_ID", "0")));
		fragment2.setArguments(bundle);
		fragment3.setArguments(bundle);
		fragment4.setArguments(bundle);

		mFragments = new Fragment[]{fragment, fragment2,fragment3,fragment4};
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.content, fragment);
		ft.commit();
		//当前显示的界面
		setIndexSelected(0);
	}


	@Override
	public void onScroll(int scrollY) {
		// Example: with the placeholder top at 500, a scrollY of 200 keeps flow_tab at 500. A
		// scrollY of 800 moves it to 800, so it follows the scroll past the placeholder.
		int holder_top = flow_tab2.getTop();
		int trans = Math.max(scrollY, holder_top);
		flow_tab.layout(0, trans, flow_tab.getWidth(), trans + flow_tab.getHeight());
	}
}
