/*
 * Orders cities by initial, ignoring case. A null initial is treated as empty, so it sorts before
 * every letter.
 */
package cn.zaldarix.app.adapter;

import cn.zaldarix.app.bean.City;

import java.util.Comparator;

/**
 * 按首字母排序城市，使同一字母的城市相邻（CityAdapter 的字母标题依赖这一点）
 */
public class CityComparator implements Comparator<City> {

    @Override
    public int compare(City lhs, City rhs) {
        String l = lhs.initial == null ? "" : lhs.initial.toUpperCase();
        String r = rhs.initial == null ? "" : rhs.initial.toUpperCase();
        return l.compareTo(r);
    }
}
