// Stand-in for Android-PickerView 3.x's OptionsPickerView (com.bigkoo.pickerview), which no registry serves:
// a one-list picker shown as an AlertDialog with a title; clicking a row reports its index as options1
// (options2/options3 are 0) and closes the dialog. Labels and line spacing are only stored.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private Builder builder;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<String> items) {
        ListView listView = new ListView(builder.context);
        listView.setAdapter(new ArrayAdapter<>(builder.context, android.R.layout.simple_list_item_single_choice, items));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(builder.selectOption, true);
        listView.setSelection(builder.selectOption);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a row reports the choice and closes the dialog at once, unlike the
                // library's wheel picker, which calls onOptionsSelect only when its confirm button
                // is pressed.
                builder.listener.onOptionsSelect(position, 0, 0, view);
                dismiss();
            }
        });
        dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setView(listView)
                .create();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private Context context;
        private OnOptionsSelectListener listener;
        private String title;
        private int selectOption;
        private String label1, label2, label3;
        private float lineSpacingMultiplier;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.selectOption = option1;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1;
            this.label2 = label2;
            this.label3 = label3;
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
