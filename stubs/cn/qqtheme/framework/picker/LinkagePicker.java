/*
 * Stand-in for AndroidPicker's LinkagePicker (cn.qqtheme.framework), which no registry serves here:
 * a plain dialog of three linked wheels. The second follows the first pick, the third the second;
 * the confirm button hands the three picked strings to the listener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class LinkagePicker {
    private final Activity activity;
    private final ArrayList<String> firstList;
    private final ArrayList<ArrayList<String>> secondList;
    private final ArrayList<ArrayList<ArrayList<String>>> thirdList;
    private int first, second, third;
    private OnLinkageListener onLinkageListener;

    public interface OnLinkageListener {
        void onPicked(String first, String second, String third);
    }

    public LinkagePicker(Activity activity, ArrayList<String> firstList, ArrayList<ArrayList<String>> secondList,
                         ArrayList<ArrayList<ArrayList<String>>> thirdList) {
        this.activity = activity;
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
    }

    public void setSelectedItem(String firstItem, String secondItem, String thirdItem) {
        first = Math.max(0, firstList.indexOf(firstItem));
        second = Math.max(0, secondList.get(first).indexOf(secondItem));
        third = Math.max(0, thirdList.get(first).get(second).indexOf(thirdItem));
    }

    public void setOnLinkageListener(OnLinkageListener listener) {
        onLinkageListener = listener;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(activity);
        final NumberPicker firstWheel = wheel(wheels, firstList, first);
        final NumberPicker secondWheel = wheel(wheels, secondList.get(first), second);
        final NumberPicker thirdWheel = wheel(wheels, thirdList.get(first).get(second), third);
        firstWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            first = newVal;
            second = 0;
            third = 0;
            fill(secondWheel, secondList.get(first), 0);
            fill(thirdWheel, thirdList.get(first).get(0), 0);
        });
        secondWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            second = newVal;
            third = 0;
            fill(thirdWheel, thirdList.get(first).get(second), 0);
        });
        thirdWheel.setOnValueChangedListener((picker, oldVal, newVal) -> third = newVal);
        new AlertDialog.Builder(activity).setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (onLinkageListener != null) {
                        onLinkageListener.onPicked(firstList.get(first), secondList.get(first).get(second),
                                thirdList.get(first).get(second).get(third));
                    }
                }).show();
    }

    private NumberPicker wheel(LinearLayout parent, List<String> items, int index) {
        NumberPicker picker = new NumberPicker(activity);
        fill(picker, items, index);
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static void fill(NumberPicker picker, List<String> items, int index) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[0]));
        picker.setValue(index);
    }
}
