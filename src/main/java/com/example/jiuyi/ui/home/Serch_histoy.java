/*
 * Search screen that keeps a history of keywords as one comma-joined string in the "test"
 * preferences and shows it as a three-column grid of tags. Tapping a tag, or pressing Enter with
 * non-empty text, opens Serch_jieguo with the keyword in the "serch" extra. onCreate obtains the
 * preferences and the editor before findId, because findId reads the history. save adds a new
 * keyword at the front of both the stored string and the list, and cleanHistory wipes the whole
 * preferences file.
 */
package com.example.jiuyi.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.SerchAdpter;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class Serch_histoy extends BaseActivity{
    private RelativeLayout relat_back,relat_lsjl;
    private Toolbar toolbar;
    private ImageView img_detail;
    private EditText edit_serch;
    private RecyclerView recy_lsjl;
    private SerchAdpter adpter;
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
    private SharedPreferences mPref;
    /**
     * Created once in onCreate and reused by save and cleanHistory.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Replaced in findId before the adapter is built, and after that changed only in place so the
     * adapter keeps the same list.
     */
    private List<String> mHistoryKeywords = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findId, which reads the stored history.
        mPref = getSharedPreferences("test", Context.MODE_PRIVATE);
        mEditor = mPref.edit();
        setContentView(R.layout.serch_histoy);
        findId();
        btn();
    }

    private void findId() {
        relat_back=findViewById(R.id.relat_back);
        relat_lsjl=findViewById(R.id.relat_lsjl);
        toolbar=findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        img_detail=findViewById(R.id.img_detail);
        edit_serch=findViewById(R.id.edit_serch);
        recy_lsjl=findViewById(R.id.recy_lsjl);
        // Saving "a" and then "b" stores "b,a,", and split drops the trailing empty piece, giving
        // ["b", "a"].
        String keyword = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        if (!TextUtils.isEmpty(keyword)){
            List<String> list = new ArrayList<>();
            String[] split = keyword.split(",");
            for (String s : split) {
                list.add(s);
            }
            mHistoryKeywords = list;
        }
        adpter=new SerchAdpter(this,mHistoryKeywords);
        StaggeredGridLayoutManager staggeredGridLayoutManager1 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recy_lsjl.setLayoutManager(staggeredGridLayoutManager1);
        recy_lsjl.setAdapter(adpter);
        recy_lsjl.setNestedScrollingEnabled(false);
        adpter.setOncheckChanged(new SerchAdpter.OnMyCheckChangedListener() {
            @Override
            public void setSelectID(String serch) {
                Intent intent =new Intent(Serch_histoy.this, Serch_jieguo.class);
                Bundle bundle = new Bundle();
                bundle.putString("serch", serch);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The history section is hidden when there are no saved keywords.
        if (mHistoryKeywords.size()==0) {
            relat_lsjl.setVisibility(View.GONE);
        } else {
            relat_lsjl.setVisibility(View.VISIBLE);
        }
        edit_serch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled, so one press triggers one search rather
                // than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
                    InputMethodManager imm=(InputMethodManager)Serch_histoy.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Serch_histoy.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The text is not trimmed, so input made only of spaces still counts as a
                    // keyword.
                    if (edit_serch.getText().toString().equals("")) {
                        IOSToast.showWarn(Serch_histoy.this,"请输入搜索关键字");
                    } else {
                        // The keyword is saved before leaving, so it is already in the history
                        // when the user comes back.
                        save();
                        Intent  intent =new Intent(Serch_histoy.this, Serch_jieguo.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("serch", edit_serch.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                   }
                // Returning false lets the EditText go on with its own handling of the key.
                return false;
            }
        });
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After cleanHistory the list is always empty, so this hides the section.
                cleanHistory();
                if (mHistoryKeywords.size()==0) {
                    relat_lsjl.setVisibility(View.GONE);
                } else {
                    relat_lsjl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void save() {
        String text = edit_serch.getText().toString();
        String keyword = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        System.out.println("zlw======="+keyword);
        if (!TextUtils.isEmpty(text)) {
            // This is a substring test on the whole stored string: if "apple," is stored, typing
            // "app" is treated as already present and is not saved.
            if (!keyword.contains(text)) {
                // history is stored newest first as one comma-separated string
                mEditor.putString(KEY_SEARCH_HISTORY_KEYWORD, text + "," + keyword);
                mEditor.commit();
                mHistoryKeywords.add(0, text);
            }
        }
        // Runs even when nothing was added.
        adpter.notifyDataSetChanged();
    }

    public void cleanHistory() {
        // clear() removes every key in the "test" preferences, not only the history key.
        mEditor.clear().commit();
        mHistoryKeywords.clear();
        adpter.notifyDataSetChanged();
        IOSToast.showSucceed(this,"清除搜索历史记录成功");
    }
}
