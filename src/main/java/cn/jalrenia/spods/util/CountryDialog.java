/*
 * Shows a single-choice dialog of country calling codes and returns the picked entry through
 * SelectCountryListener. It also looks up a default code label in the country_code string array
 * resource. Both methods fall back when the stored index is past the end of their list.
 */
package cn.jalrenia.spods.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.model.CountryCodeModel;

import java.util.List;

public class CountryDialog {

    public static void showDialog(Activity activity, List<CountryCodeModel.CountryEntity> dataList, int countryCodeIndex, final CountryDialog.SelectCountryListener listener) {
        String[] dataArray = new String[dataList.size()];
        // Labels are the calling codes as text, in dataList order, so a clicked position indexes
        // straight back into dataList.
        for (int i = 0; i < dataList.size(); i++) {
            dataArray[i] = dataList.get(i).calling_code + "";
        }

        //国家默认选中题目
        int selected = -1;
        // An index past the end leaves -1, and the dialog then opens with no item checked.
        if (countryCodeIndex < dataArray.length) {
            selected = countryCodeIndex;     // 默认选中的这个位置
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setSingleChoiceItems(dataArray, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is optional, and the dialog closes after a pick either way.
                if (listener != null) {
                    listener.onSelectedFinish(which, dataList.get(which));
                }
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    public static String getDefaultSelected(int countryCodeIndex, Activity activity) {
        String[] strings = activity.getResources().getStringArray(R.array.country_code);
        int selected = 0;
        // Unlike showDialog, an out-of-range index falls back to position 0: index 9 on a 5-entry
        // array returns the first label.
        if (countryCodeIndex < strings.length) {
            selected = countryCodeIndex;     // 默认选中的这个位置
        }
        return strings[selected];
    }

    public interface SelectCountryListener {
        void onSelectedFinish(int countryCodeIndex, CountryCodeModel.CountryEntity country);
    }
}
