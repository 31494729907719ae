/*
 * Turns a list of Menu items into the rows of a list view, each row showing the item's icon and
 * title, both given as resource ids. The adapter keeps the caller's list itself, so getCount,
 * getItem and getView all read that list. getView reuses a row it is handed and inflates a new one
 * only when none is given.
 */
package com.selvolio.zhuyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.zhuyun.R;
import com.selvolio.zhuyun.model.Menu;

import java.util.List;

/**
 * 更多菜单的适配器，每一项显示图标和标题
 */
public class MenuAdapter extends BaseAdapter {
    private Context mContext;
    private List<Menu> list;

    public MenuAdapter(Context mContext, List<Menu> list) {
        this.mContext = mContext;
        this.list = list;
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
        // The row id is just the position, so ids shift whenever items are added or removed.
        return position;
    }

    /**
     * A recycled row keeps its old views, but both the icon and the title are set on every call,
     * so nothing from a previous item stays visible.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it, since the list attaches the returned view itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_item, parent, false);
        }
        Menu menu = list.get(position);
        ImageView iv_menu_icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
        TextView tv_menu_title = (TextView) convertView.findViewById(R.id.tv_menu_title);
        iv_menu_icon.setImageResource(menu.getIcon());
        tv_menu_title.setText(menu.getTitle());
        return convertView;
    }
}
