/*
 * Layout that inflates view_portrait into itself and shows at most the last two characters of a
 * name in its text view, with setters for text size and colour.
 */
package com.tordatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatia.R;

import java.util.ArrayList;

/**
 * Discription:圆形头像(带用户名）
 */
public class DingGroupImageview extends RelativeLayout {
    private TextView tv;

    public DingGroupImageview(Context context) {
        this(context, null);
    }

    public DingGroupImageview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DingGroupImageview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.view_portrait, this);
        tv = (TextView) view.findViewById(R.id.tv_protrait);
    }

    public void setNames(ArrayList<String> temp) {
        // Uses only the first name; an empty list throws IndexOutOfBoundsException.
        setName(temp.get(0));
    }

    public void setName(String temp) {
        tv.setText(getLast2Character(temp, 2));
    }

    public void setFirstColor(int frimitiveColor) {
    }

    public void setTextSize(int size) {
        // Size is in scaled pixels, so it follows the user's font-size setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextColor(int textColor) {
        tv.setTextColor(textColor);
    }


    /**
     * Keeps the last `last` characters: "abcd" with 2 gives "cd", and a name of length 2 or less
     * is returned whole; a null name throws NullPointerException.
     */
    private String getLast2Character(String name, int last) {
        String name2 = name;
        if (name.length() > last) {
            name2 = name.substring(name.length() - last);
        }
        return name2;
    }
}
