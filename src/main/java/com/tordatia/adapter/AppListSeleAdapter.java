/*
 * Shows a list of AppBean items as RecyclerView rows inflated from item_app_list, with name and
 * description text and a background colored by each bean's selected flag. A tap on a row's
 * background layout reports that row's position to the listener set by setOnItemClickListener. The
 * adapter never changes selection itself, so the caller flips the bean's flag and asks the
 * RecyclerView to rebind before the new color shows. setAppBeans only swaps the list reference and
 * does not notify the RecyclerView.
 */
package com.tordatia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.po.AppBean;

import java.util.List;

public class AppListSeleAdapter extends RecyclerView.Adapter<AppListSeleAdapter.ViewHolder>  {
    /**
     * Held by reference, not copied; getItemCount reads its size, so it must not be null once the
     * adapter is attached.
     */
    List<AppBean> appBeans;

    public AppListSeleAdapter(List<AppBean> appBeans) {
        this.appBeans = appBeans;
    }

    public List<AppBean> getAppBeans() {
        return appBeans;
    }

    public void setAppBeans(List<AppBean> appBeans) {
        this.appBeans = appBeans;
    }

    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    OnItemClickListener onItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        AppBean appBean = appBeans.get(position);
        holder.tvAppTitle.setText(appBean.getName());
        holder.tvSubTitle.setText(appBean.getDescribe());
        // Both branches set a background, so a recycled holder never keeps the previous row's
        // color: selected rows get grgray, others light_blue.
        if (appBean.isSelected()) {
            holder.rlAppType.setBackgroundResource(R.color.grgray);
        } else {
            holder.rlAppType.setBackgroundResource(R.color.light_blue);
        }
        // A new listener is attached on every bind and captures the position of that bind, so the
        // index reported is the one this row had when it was last bound.
        holder.rlAppType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return appBeans.size();
    }

    /**
     * Caches the three child views found once per inflated row so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAppTitle;
        RelativeLayout rlAppType;
        TextView tvSubTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            tvAppTitle = (TextView) itemView.findViewById(R.id.item_app_title);
            rlAppType = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            tvSubTitle = (TextView) itemView.findViewById(R.id.item_app_subtitle);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
