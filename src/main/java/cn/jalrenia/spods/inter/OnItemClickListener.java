/*
 * Callback fired when an AddressSelector entry is picked.
 */
package cn.jalrenia.spods.inter;

import cn.jalrenia.spods.customview.AddressSelector;

public interface OnItemClickListener {
    void itemClick(AddressSelector addressSelector, CityInterface cityInterface, int itemName);
}
