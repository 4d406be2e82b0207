// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a dialog with two wheels,
// the second listing the items under the first's choice; OK hands the chosen positions on.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private List<T> options1 = new ArrayList<>();
    private List<List<T>> options2 = new ArrayList<>();

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        this.options1 = options1;
        this.options2 = options2;
    }

    /**
     * Unlike Android-PickerView, which draws its own wheel views, this stub shows a plain
     * AlertDialog holding two NumberPickers with fixed 确定 and 取消 buttons.
     */
    public void show() {
        LinearLayout wheels = new LinearLayout(builder.context);
        NumberPicker first = new NumberPicker(builder.context);
        NumberPicker second = new NumberPicker(builder.context);
        wheels.addView(first, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(second, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        fill(first, options1, builder.option1);
        fill(second, options2.isEmpty() ? new ArrayList<>() : options2.get(first.getValue()), builder.option2);
        first.setOnValueChangedListener((picker, oldValue, newValue) -> fill(second, options2.get(newValue), 0));
        new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setView(wheels)
                .setPositiveButton("确定", (dialog, which) ->
                        builder.listener.onOptionsSelect(first.getValue(), second.getValue(), 0, wheels))
                .setNegativeButton("取消", null)
                .show();
    }

    private static <T> void fill(NumberPicker wheel, List<T> items, int selected) {
        String[] names = new String[Math.max(items.size(), 1)];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(Math.max(selected, 0), names.length - 1));
    }
}
