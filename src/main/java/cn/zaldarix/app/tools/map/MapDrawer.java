package cn.zaldarix.app.tools.map;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.zaldarix.app.bean.RegionalBean;

/**
 * 网点地图的绘制：还车区域覆盖物和按网点类型设置的图标
 */
public interface MapDrawer {

    /**
     * 绘制区域覆盖物
     */
    void drawRegionOverlays(List<RegionalBean> datas);

    /**
     * 按网点类型设置网点图标和数量背景
     */
    void setStationIcon(ImageView iv, TextView tv, String type);
}
