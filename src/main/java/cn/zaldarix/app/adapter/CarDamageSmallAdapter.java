/*
 * Same scheme as the larger damage grid but capped at three photos: getCount adds one add-photo
 * cell while the caller's list holds 0 to 2 entries. getView shows a camera icon for an empty
 * list, a plus icon in the cell right after the last photo, and each photo's bitmap elsewhere. A
 * holder stored in the view tag lets recycled cells skip findViewById.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.handsomedog.R;

import java.util.List;

/**
 * 车损信息的九宫格
 */
public class CarDamageSmallAdapter extends BaseAdapter {
    private List<CarDamageBean> damageList;
    private  LayoutInflater inflater;

    public  CarDamageSmallAdapter(Context context, List<CarDamageBean> list){
        this.inflater=LayoutInflater.from(context);
        this.damageList=list;
    }
    @Override
    public int getCount() {
        // With 2 photos this gives 3 cells: positions 0 and 1 show bitmaps and position 2 the
        // plus; 3 or more photos give exactly 3 cells with no add slot.
        if(damageList.size()>=0 && damageList.size()<=2){//0-2张照片  多留一格添加
            return damageList.size() + 1;
        }else if(damageList.size()==3){//3张 就只展示3张
            return damageList.size();
        }
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return damageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DamageImageHolder holder=null;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.gride_item,null);
            holder=new DamageImageHolder();
            holder.image=(ImageView)convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        }else{
            holder=(DamageImageHolder)convertView.getTag();
        }
        if(damageList==null){
            convertView=null;
        }else if(damageList.size()==0){
            if(position==0){
                holder.image.setImageResource(R.drawable.damage_cam);
            }
        }else if(damageList.size()>=1 && damageList.size()<=2){
            if(position==damageList.size()){
                holder.image.setImageResource(R.drawable.damage_plus);
            }else{
                holder.image.setImageBitmap(damageList.get(position).picBitmap);
            }
        }else if (damageList.size()==3) {
            holder.image.setImageBitmap(damageList.get(position).picBitmap);
        }
        return  convertView;
    }

    /**
     * Caches the cell's image view so a reused convertView is only filled again, not searched
     * again.
     */
    static  class  DamageImageHolder{
        public ImageView image;
    }

}
