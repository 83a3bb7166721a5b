/*
 * Backs a sectioned list of cities: each row shows a city name, and the first city of each initial
 * group also shows that initial as a header. getView asks getSectionForPosition for a row's
 * section and getPositionForSection for the first row of that section, and shows the header only
 * when the two match. Each header appears once only if the list is already grouped by initial.
 * Section numbers are character codes, not indexes into a sections array.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zaldarix.app.bean.City;
import cn.zaldarix.handsomedog.R;

import java.util.List;

/**
 * 选择城市列表
 */
public class CityAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;

    private List<City> cities = null;

    public CityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return this.cities.size();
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
        City city = cities.get(position);
        CityViewHolder cityViewHolder = null;
        // Inflates a row only when no recycled view is offered; otherwise the holder kept in the
        // view's tag supplies the cached text views, so findViewById runs once per row view.
        if (convertView == null) {
            cityViewHolder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city1,
                    null);
            cityViewHolder.cityText = (TextView) convertView.findViewById(R.id.tv_city);
            cityViewHolder.catalogText = (TextView) convertView.findViewById(R.id.tv_catlog);
            convertView.setTag(cityViewHolder);
        } else {
            cityViewHolder = (CityViewHolder) convertView.getTag();
        }

        // Example: rows with initials A, a, B give sections 65, 65, 66; rows 0 and 2 are the first
        // of their sections and show the header, and row 1 hides it.
        int section = getSectionForPosition(position);
        // Visibility is set in both branches because a recycled view keeps the visibility its last
        // row gave it.
        if (position == getPositionForSection(section)) {
            cityViewHolder.catalogText.setVisibility(View.VISIBLE);
            cityViewHolder.catalogText.setText(city.initial);
        } else {
            cityViewHolder.catalogText.setVisibility(View.GONE);
        }
        cityViewHolder.cityText.setText(this.cities.get(position).cityName);
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the upper-cased initial's first character; for example,
        // "B" or "b" gives 66. An empty initial throws.
        return cities.get(position).initial.toUpperCase().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top for the first row whose upper-cased initial equals the section code,
        // so the cost grows with the list, and getView calls this for every bound row; it returns
        // -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cities.get(i).initial;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    static final class CityViewHolder {
        TextView cityText;
        TextView catalogText;
    }
}
