/*
 * Shows space packages as a single-choice list in which only the row at selectPosition has its
 * radio button checked. setSelectPosition changes the field alone, so rows show a new choice only
 * once they are rebound, for example after notifyDataSetChanged. type switches the second column
 * between a yuan price when it is 1 and a points cost for any other value.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.kstxservice.entity.IntegralSpaceEntity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;

import java.util.List;

/**
 * 空间套餐单选列表，type 1：微信购买(显示价格)，2：积分兑换(显示积分)
 */
public class IntegralSpaceSignChooseListAdapter extends BaseAdapter {
    private List<IntegralSpaceEntity> list;
    private Context context;
    private int type;
    /**
     * -1 means nothing is selected, because no row position ever equals it.
     */
    private int selectPosition = -1;

    public IntegralSpaceSignChooseListAdapter(List<IntegralSpaceEntity> list, Context context, int type) {
        this.list = list;
        this.context = context;
        this.type = type;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.integral_space_item, null);
        }
        IntegralSpaceEntity entity = list.get(position);
        ((RadioButton) convertView.findViewById(R.id.choose)).setChecked(position == selectPosition);
        ((TextView) convertView.findViewById(R.id.space_size)).setText(StrUtil.getFianlSizeFromMB0(entity.getSpaceSize()) + "空间");
        ((TextView) convertView.findViewById(R.id.space_price)).setText(type == 1
                ? "￥" + StrUtil.getNullStr(entity.getPrice()) : StrUtil.getNullStr(entity.getIntegral()) + "积分");
        return convertView;
    }
}
