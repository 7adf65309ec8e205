/*
 * A three-level province, city and area picker with one tab label and one ListView per level,
 * where only the current level's list is visible. Picking an item writes its name into that
 * level's tab, reports it to the item listener with a level index of 0 to 2, and moves on to the
 * next tab. The caller fills each level through setCities, usually from inside that listener. A
 * tab can be clicked only at or before the current level, and going back resets the labels of
 * later tabs without touching their lists.
 */
package cn.jalrenia.spods.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.inter.CityInterface;
import cn.jalrenia.spods.inter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择器：三个 tab，每级一个列表
 */
public class AddressSelector extends LinearLayout {
    /**
     * Each backing list is handed to its adapter once, so setCities changes the list in place and
     * never replaces it; field initialisers run before the constructor body, so the adapters
     * already exist when they are attached.
     */
    private ArrayList<CityInterface> citie1 = new ArrayList<>();
    public ArrayList<CityInterface> citie2 = new ArrayList<>();
    public ArrayList<CityInterface> citie3 = new ArrayList<>();
    private BaseAdapter addressAdapter1 = new AddressAdapter(citie1);
    public BaseAdapter addressAdapter2 = new AddressAdapter(citie2);
    public BaseAdapter addressAdapter3 = new AddressAdapter(citie3);

    /**
     * Index 0 to 2 lines up with listViews and with the adapters array, and that index is the
     * level reported to listeners.
     */
    private TextView[] tabViews;
    private ListView[] listViews;
    //当前 tab 的位置
    private int tabIndex;
    /**
     * Both listeners are optional and are checked for null before every call.
     */
    private OnItemClickListener onItemClickListener;
    private OnTabSelectedListener onTabSelectedListener;

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_address_selector, this, true);
        // The order of the ids here fixes which level each index means.
        tabViews = new TextView[]{findViewById(R.id.tv_tab1),
                findViewById(R.id.tv_tab2), findViewById(R.id.tv_tab3)};
        listViews = new ListView[]{findViewById(R.id.lv_address1),
                findViewById(R.id.lv_address2), findViewById(R.id.lv_address3)};
        BaseAdapter[] adapters = {addressAdapter1, addressAdapter2, addressAdapter3};
        // The index is copied into a final local so that each anonymous listener remembers its own
        // level.
        for (int i = 0; i < 3; i++) {
            final int index = i;
            listViews[i].setAdapter(adapters[i]);
            listViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked item comes from that level's adapter, so it is the CityInterface
                    // stored in that level's list.
                    CityInterface city = (CityInterface) parent.getItemAtPosition(position);
                    tabViews[index].setText(city.getCityName());
                    if (onItemClickListener != null) {
                        onItemClickListener.itemClick(AddressSelector.this, city, index);
                    }
                    // A pick on level 1 moves to tab 2, which then reads "please choose"; a pick
                    // on the last level (index 2) stays there.
                    if (index < 2) {
                        selectTab(index + 1);
                    }
                }
            });
            tabViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //还没到的 tab 不能点
                    if (index > tabIndex) {
                        return;
                    }
                    // Clicking the tab that is already current only reports a reselection and
                    // changes no state.
                    if (index == tabIndex) {
                        if (onTabSelectedListener != null) {
                            onTabSelectedListener.onTabReselected(AddressSelector.this, new Tab(index));
                        }
                        return;
                    }
                    // selectTab runs before the listener, so the listener already sees the new
                    // tabIndex.
                    selectTab(index);
                    if (onTabSelectedListener != null) {
                        onTabSelectedListener.onTabSelected(AddressSelector.this, new Tab(index));
                    }
                }
            });
        }
        // Starts at the province level, with the other two lists hidden and their labels blank.
        selectTab(0);
    }

    /**
     * Shows the list and highlights the label for index only. Earlier tabs keep their picked
     * names, the current one reads "please choose", and later ones are blanked: going from tab 2
     * back to tab 0 blanks tabs 1 and 2.
     */
    private void selectTab(int index) {
        tabIndex = index;
        for (int i = 0; i < 3; i++) {
            listViews[i].setVisibility(i == index ? VISIBLE : GONE);
            tabViews[i].setTextColor(ContextCompat.getColor(getContext(),
                    i == index ? R.color.green_topbar : R.color.black));
            if (i == index) {
                tabViews[i].setText(R.string.please_choose);
            } else if (i > index) {
                tabViews[i].setText("");
            }
        }
    }

    /**
     * @param level 1 省，2 市，3 区
     */
    public void setCities(List<? extends CityInterface> cities, int level) {
        // Any level other than 1 or 2, such as 0 or 4, selects the area list.
        ArrayList<CityInterface> list = level == 1 ? citie1 : level == 2 ? citie2 : citie3;
        // The list is cleared and refilled in place, because the adapter holds this same instance;
        // notifyDataSetChanged then redraws the ListView.
        list.clear();
        list.addAll(cities);
        (level == 1 ? addressAdapter1 : level == 2 ? addressAdapter2 : addressAdapter3).notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector addressSelector, Tab tab);

        void onTabReselected(AddressSelector addressSelector, Tab tab);
    }

    /**
     * A new Tab carrying the level index 0 to 2 is created for each tab event.
     */
    public static class Tab {
        private int index;

        Tab(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Reads the shared list directly, and each item's id is its position.
     */
    private static class AddressAdapter extends BaseAdapter {
        private List<CityInterface> cities;

        AddressAdapter(List<CityInterface> cities) {
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; the platform layout simple_list_item_1 has a
            // TextView as its root, which is why the row is cast to TextView when it is filled.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView).setText(cities.get(position).getCityName());
            return convertView;
        }
    }
}
