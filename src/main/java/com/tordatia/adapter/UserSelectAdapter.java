/*
 * Fills a ListView with UserSeleInfo rows for picking users, reusing the item_yonghu row layout.
 * getView inflates a row only when no recycled view is given and keeps its child views in a
 * ViewHolder on the view's tag. Each row shows a name-based avatar, the real name, phone, creation
 * time and an on/off image, and gets a gray background when the bean is marked selected. The
 * adapter never changes selection itself; the caller updates the bean and refreshes the list view.
 */
package com.tordatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.po.UserSeleInfo;
import com.tordatia.view.DingGroupImageview;

import java.util.ArrayList;
import java.util.List;

public class UserSelectAdapter extends BaseAdapter{
    Context context;
    /**
     * Held by reference; its selected flags are read on every bind.
     */
    List<UserSeleInfo> userList;

    public UserSelectAdapter(Context context, List<UserSeleInfo> userInfos) {
        this.context = context;
        this.userList = userInfos;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if(convertView == null){
            // Same row layout as the main user list, inflated with a null parent so XML root
            // layout parameters are ignored.
            v = LayoutInflater.from(context).inflate(R.layout.item_yonghu,null);
            ViewHolder holder = new ViewHolder();
            holder.user_touxiang = (DingGroupImageview) v.findViewById(R.id.user_touxiang);
            holder.user_name = (TextView) v.findViewById(R.id.user_name);
            holder.city = (TextView) v.findViewById(R.id.user_city);
            holder.phone = (TextView) v.findViewById(R.id.phone);
            holder.create_time = (TextView) v.findViewById(R.id.create_time);
            holder.isEnble = (ImageView) v.findViewById(R.id.isenble);
            holder.chatIcon = v.findViewById(R.id.icon_chat);
            v.setTag(holder);
        }else {
            v = convertView;
        }
        // Every view reaching this line has a holder in its tag, set when it was inflated.
        ViewHolder holder = (ViewHolder)v.getTag();
        UserSeleInfo user = userList.get(position);

        // The avatar gets a one-element name list from the real name.
        ArrayList<String> names = new ArrayList<>();
        names.add(user.getUser_Reallyname());
        holder.user_touxiang.setNames(names);
        holder.user_name.setText(user.getUser_Reallyname());

        if (user.isEnable()) {
            holder.isEnble.setImageResource(R.drawable.btn_on);
        } else {
            holder.isEnble.setImageResource(R.drawable.btn_off);
        }
        // Phone and creation time are set as raw strings with no label or formatting.
        holder.phone.setText(user.getMobilePhone());
        holder.create_time.setText(user.getCreate_Time());
        // The background is set on the row root, and both branches set it so a recycled row drops
        // an earlier selection color.
        if (user.isSelected()) {
            v.setBackgroundResource(R.color.grgray);
        } else {
            v.setBackgroundResource(R.color.transparent);
        }
        // The chat icon is always hidden here, since this list is only for choosing users.
        holder.chatIcon.setVisibility(View.GONE);


        return v;
    }

    private static class ViewHolder {
        DingGroupImageview user_touxiang;
        TextView user_name;
        TextView city;
        TextView phone;
        TextView create_time;
        ImageView isEnble;
        View chatIcon;
    }

}
