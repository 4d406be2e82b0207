/*
 * Loads the array once and shows each entry with its comma turned into two spaces. On a click it
 * splits the original entry at the same position, so the shown list and the array must stay in the
 * same order.
 */
package com.example.jiuyi.uitls.Xzqh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.example.jiuyi.R;
import com.example.jiuyi.uitls.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose a country or region's dialing code. The list is the string array country_codes
 * ("name,+code"); the choice goes back with RESULT_OK and the extras countryName and
 * countryNumber (e.g. "+86").
 */
public class CountryActivity extends BaseActivity {
    /**
     * Set in onCreate; its adapter holds only the shown texts, not the raw entries.
     */
    private ListView country_list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        final String[] countries = getResources().getStringArray(R.array.country_codes);
        List<String> shown = new ArrayList<>();
        for (String country : countries) {
            // For example, "China,+86" shows as "China  +86".
            shown.add(country.replace(",", "  "));
        }
        country_list = findViewById(R.id.country_list);
        country_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shown));
        country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Split from the array, not from the shown text: "China,+86" gives countryName
                // "China" and countryNumber "+86".
                String[] country = countries[position].split(",");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("countryName", country[0]);
                bundle.putString("countryNumber", country[1]);
                intent.putExtras(bundle);
                // finish() right after setResult hands the choice to the caller's
                // onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
