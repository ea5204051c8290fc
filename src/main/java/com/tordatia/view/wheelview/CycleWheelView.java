/*
 * A ListView used as a wheel picker. Its height is fixed to wheelSize rows. Without cycling, the
 * adapter pads wheelSize/2 blank rows at each end so the first and last labels can reach the
 * middle row; with cycling, the labels repeat REPEAT times and selection starts near the middle.
 * When scrolling stops, the view snaps to the nearest row and reports the middle row's label to
 * the listener if the label has changed. Nothing shows until setWheelItemLayout supplies a layout,
 * because the row count is 0 while itemLayout is 0.
 */
package com.tordatia.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：显示wheelSize行，停下时居中的一项为选中项；可循环滚动
 */
public class CycleWheelView extends ListView {

    /**
     * 循环时标签重复的次数，从中间开始
     */
    private static final int REPEAT = 1000;

    private final CycleWheelViewAdapter adapter = new CycleWheelViewAdapter();
    private List<String> labels = new ArrayList<>();
    /**
     * The middle row is wheelSize/2 with integer division. With the default 3, that is row 1, with
     * one padding row above and one below.
     */
    private int wheelSize = 3;
    private boolean cycleEnable;
    private int itemLayout;
    private int labelViewId;
    private int itemHeight;
    /**
     * -1 matches no label, so the first selection after creation or after setLabels is always
     * reported.
     */
    private int currentPosition = -1;
    private WheelItemSelectedListener wheelItemSelectedListener;

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setAdapter(adapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
                    // 停在离中间最近的一项
                    int top = getFirstVisiblePosition();
                    // If the top row has scrolled up by more than half its height, the next row is
                    // nearer the top edge. For example, with itemHeight 60 and a child top of -35,
                    // 35 > 30, so the snap moves one row down.
                    if (-getChildAt(0).getTop() > itemHeight / 2) {
                        top++;
                    }
                    setSelectionFromTop(top, 0);
                    // The selected row is wheelSize/2 rows below the row snapped to the top.
                    select(top + wheelSize / 2);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setLabels(List<String> labels) {
        // Copies the list, so later changes to the caller's list do not change the wheel.
        this.labels = new ArrayList<>(labels);
        currentPosition = -1;
        adapter.notifyDataSetChanged();
    }

    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
        // onMeasure depends on wheelSize, so the view has to be measured again.
        requestLayout();
        adapter.notifyDataSetChanged();
    }

    public void setCycleEnable(boolean cycleEnable) {
        this.cycleEnable = cycleEnable;
        adapter.notifyDataSetChanged();
    }

    public void setWheelItemLayout(int itemLayout, int labelViewId) {
        this.itemLayout = itemLayout;
        this.labelViewId = labelViewId;
        View item = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
        // The layout height from the XML is used when it is a fixed size. A size of 0, or the
        // negative values for match_parent or wrap_content, falls through to measuring the row
        // unconstrained.
        itemHeight = item.getLayoutParams().height;
        if (itemHeight <= 0) {
            item.measure(0, 0);
            itemHeight = item.getMeasuredHeight();
        }
        requestLayout();
        adapter.notifyDataSetChanged();
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        wheelItemSelectedListener = listener;
    }

    /**
     * 把第position个标签滚到中间并选中
     */
    @Override
    public void setSelection(int position) {
        if (labels.isEmpty()) {
            return;
        }
        // In cycle mode the start row is half the count rounded down to a whole multiple of the
        // label count, plus position, so the row modulo the count equals position. For example, 12
        // labels give 12000 rows, 12000/2/12*12 = 6000, and position 4 gives row 6004, where 6004
        // % 12 = 4. Without cycling, the row is position shifted past the top padding.
        int row = cycleEnable ? adapter.getCount() / 2 / labels.size() * labels.size() + position : position + wheelSize / 2;
        // Scrolls so the chosen row sits wheelSize/2 rows below the top, which is the middle row.
        setSelectionFromTop(row - wheelSize / 2, 0);
        select(row);
    }

    private void select(int row) {
        // Maps a row back to a label index: modulo in cycle mode, or minus the top padding
        // otherwise. Padding rows give an index outside the range, which is ignored.
        int index = cycleEnable ? row % labels.size() : row - wheelSize / 2;
        // Landing again on the label that is already selected does not notify the listener.
        if (index >= 0 && index < labels.size() && index != currentPosition) {
            currentPosition = index;
            if (wheelItemSelectedListener != null) {
                wheelItemSelectedListener.onItemSelected(index, labels.get(index));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0) {
            // Forces the height to exactly itemHeight times wheelSize rows, so exactly that many
            // rows are visible.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    /**
     * Adapter the wheel installs on itself. It reads the outer view's labels, wheelSize,
     * cycleEnable and itemLayout, so each setter has to notify it.
     */
    public class CycleWheelViewAdapter extends BaseAdapter {
        private OnWheelItemClickListener onWheelItemClickListener;

        public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
            onWheelItemClickListener = listener;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (labels.isEmpty() || itemLayout == 0) {
                return 0;
            }
            // For example, 5 labels with wheelSize 3 give 5 + 1*2 = 7 rows without cycling, or
            // 5000 rows with cycling.
            return cycleEnable ? labels.size() * REPEAT : labels.size() + wheelSize / 2 * 2;
        }

        @Override
        public String getItem(int row) {
            if (cycleEnable) {
                return labels.get(row % labels.size());
            }
            int index = row - wheelSize / 2;
            // Padding rows above and below the labels are shown as blank text.
            return index >= 0 && index < labels.size() ? labels.get(index) : "";
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
            }
            String label = getItem(row);
            ((TextView) convertView.findViewById(labelViewId)).setText(label);
            // The label is stored as the row's tag so a click listener can read which label was
            // tapped.
            convertView.setTag(label);
            // Blank padding rows get no click listener, so they cannot be tapped.
            convertView.setOnClickListener(label.isEmpty() ? null : onWheelItemClickListener);
            return convertView;
        }
    }
}
