/*
 * Draws service regions as overlays on the Baidu map passed to the constructor, and picks station
 * and badge images for a station type code. Each region bean with coordinates becomes either one
 * circle per coordinate or a single polygon through all of them, depending on its type. Overlays
 * are only added, never removed, so each call to drawRegionOverlays adds to what is already on the
 * map.
 */
package cn.zaldarix.app.tools.map;

import app.resid.util.StringUtils;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.bean.LatAndLong;
import cn.zaldarix.app.bean.RegionalBean;
import cn.zaldarix.app.tools.map.MapDrawer;
import cn.zaldarix.handsomedog.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class StationMapDrawer implements MapDrawer{

    /**
     * Set once by the constructor; every overlay from drawRegionOverlays is added to this map.
     */
    private BaiduMap baiduMap;

    public StationMapDrawer(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    @Override
    public void drawRegionOverlays(List<RegionalBean> datas) {
        // A null or empty list draws nothing; beans with a null or empty coordinate list are
        // skipped one by one.
        if (datas != null && datas.size() > 0) {
            for (RegionalBean bean:datas) {
                if (bean.coordVOs != null && bean.coordVOs.size() > 0) {
                    // Type "2" treats each coordinate as the centre of its own circle, all with
                    // the bean's radius, so three coordinates give three separate circles.
                    if (bean.type.equals("2")) {
                        //绘制圆形
                        for (LatAndLong latAndLong:bean.coordVOs) {
                            CircleOptions circleOptions = new CircleOptions();
                            // The radius is cast to int before use, so a radius of 150.9 becomes
                            // 150.
                            circleOptions.center(new LatLng(latAndLong.lat,latAndLong.lng))
                                    .radius((int)bean.radius)
                                    .fillColor(0x2000A0E9)
                                    .stroke(new Stroke(5, 0x9000A0E9));
                            // Circles and polygons use the same fill and stroke values, so both
                            // kinds of region look alike.
                            baiduMap.addOverlay(circleOptions);
                        }

                    }else{
                        //绘制多边形区域
                        List<LatLng> points = new ArrayList<LatLng>();
                        // Any type other than "2" joins the coordinates in list order as the
                        // polygon's vertices.
                        for (LatAndLong latAndLong:bean.coordVOs) {
                            points.add(new LatLng(latAndLong.lat,latAndLong.lng));
                        }
                        //构建用户绘制多边形的Option对象
                        OverlayOptions polygonOption = new PolygonOptions()
                                .points(points)
                                .fillColor(0x2000A0E9)
                                .stroke(new Stroke(5, 0x9000A0E9));
                        //在地图上添加多边形Option，用于显示
                        baiduMap.addOverlay(polygonOption);
                    }
                }
            }

        }
    }

    @Override
    public void setStationIcon(ImageView iv, TextView tv, String type) {
        // The badge keeps circle_blue for types "0" and "2"; only "1" and "3" replace both the
        // icon and the badge.
        int tvBackground = R.drawable.circle_blue;
        int ivBackground;
        // A null or empty type leaves both views exactly as they were.
        if (!StringUtils.isEmpty(type)) {
            if (type.equals("0")) {
                ivBackground = R.drawable.station_normal;
            }else if (type.equals("1")) {
                ivBackground = R.drawable.station_vip;
                tvBackground = R.drawable.circle_vip;
            }else if (type.equals("2")) {
                ivBackground = R.drawable.station_share;
            }else if (type.equals("3")) {
                ivBackground = R.drawable.station_green_selected;
                tvBackground = R.drawable.circle_green_selected;
            }else{
                // An unknown type gets the -1 marker, so neither view is changed below.
                tvBackground = -1;
                ivBackground = -1;
            }
            if (ivBackground != -1) {
                iv.setImageResource(ivBackground);
            }
            if(tvBackground != -1)
                tv.setBackgroundResource(tvBackground);
        }
    }
}
