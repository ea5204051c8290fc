/*
 * Title bar that inflates view_head and offers four slots, two on the left and two on the right,
 * around a centred title. Each content setter clears its slot and adds one child built on demand:
 * an ImageView for a drawable or mipmap resource, or a TextView for a string. The child uses the
 * slot's current size and colour fields. Those fields are read only when a child is built, so
 * setXTextArr must be called before the matching content setter. The first left slot starts as a
 * back arrow that finishes the host Activity.
 */
package com.tordatia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatia.MainApplication;
import com.tordatia.R;
import com.tordatia.utils.Dp2PxKit;

/**
 * Discription:顶部布局的封装
 */
public class HeadView extends FrameLayout {
    //布局
    private FrameLayout left1Layout, left2Layout, right1Layout, right2Layout;
    /**
     * Used by the child builders; it is assigned before initView because initView already builds
     * the default back-arrow child.
     */
    private Context context;
    private TextView title;
    /**
     * A single LayoutParams instance, wrap-content and centred, shared by every child the builders
     * create.
     */
    private LayoutParams params;
    //组件默认的属性值
    private int left1LayoutTextSize = 14;
    /**
     * Colour fields hold colour resource ids, not ARGB values, because createTextView resolves
     * them with getColorStateList; sizes are in dp.
     */
    private int left1LayoutTextColor = android.R.color.white;
    private int left2LayoutTextSize = 14;
    private int left2LayoutTextColor = android.R.color.white;
    private int right1LayoutTextSize = 14;
    private int right1LayoutTextColor = android.R.color.white;
    private int right2LayoutTextSize = 14;
    private int right2LayoutTextColor = android.R.color.white;


    //初始化布局
    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * The one- and two-argument constructors chain into the three-argument one, so initView runs
     * on every construction path.
     */
    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        //加载资源文件
        View root = LayoutInflater.from(context).inflate(R.layout.view_head, this);
        left1Layout = (FrameLayout) root.findViewById(R.id.view_head_left1layout);
        left2Layout = (FrameLayout) root.findViewById(R.id.view_head_left2layout);
        title = (TextView) root.findViewById(R.id.view_head_title);
        right1Layout = (FrameLayout) root.findViewById(R.id.view_head_right1layout);
        right2Layout = (FrameLayout) root.findViewById(R.id.view_head_right2layout);

        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        // Default back arrow; a later setOnLeft1clickListener call replaces the finish listener
        // set next.
        setLeft1LayoutContent(true, R.mipmap.icon_arrow_black_left);
        left1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // Finishes only when getContext is itself an Activity; with a wrapped context the
                // click does nothing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();
                }


            }
        });
    }

    public void setVisible(boolean isShow) {
        if (isShow) {
            this.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden bar gives up its space in the layout.
            this.setVisibility(GONE);
        }
    }

    public void setLeft1LayoutVisibility(boolean isShow) {
        if (isShow) {
            left1Layout.setVisibility(VISIBLE);
        } else {
            left1Layout.setVisibility(GONE);
        }
    }

    /**
     * Stores values only; text already shown keeps its old look until this slot's content is set
     * again.
     */
    public void setLeft1LayoutTextArr(int textSize, int textColor) {
        left1LayoutTextSize = textSize;
        left1LayoutTextColor = textColor;
    }

    public void setLeft1LayoutContent(boolean isShow, int srcId) {
        setLeft1LayoutVisibility(isShow);
        left1Layout.removeAllViews();
        // getResourceTypeName throws Resources.NotFoundException for an id that is not a resource;
        // any type other than drawable, mipmap or string leaves the slot empty after the clear.
        String type = getResources().getResourceTypeName(srcId);
        if ("drawable".equals(type) || "mipmap".equals(type)) {
            ImageView view = createImageView(srcId);
            left1Layout.addView(view);
        } else if ("string".equals(type)) {
            TextView textView = createTextView(srcId, left1LayoutTextColor, left1LayoutTextSize);
            left1Layout.addView(textView);
        }
    }

    public void setLeft2LayoutVisibility(boolean isShow) {
        if (isShow) {
            left2Layout.setVisibility(VISIBLE);
        } else {
            left2Layout.setVisibility(GONE);
        }
    }

    public void setLeft2LayoutTextArr(int textSize, int textColor) {
        left2LayoutTextSize = textSize;
        left2LayoutTextColor = textColor;
    }

    public void setLeft2LayoutContent(boolean isShow, int srcId) {
        setLeft2LayoutVisibility(isShow);
        left2Layout.removeAllViews();
        String type = getResources().getResourceTypeName(srcId);
        if ("drawable".equals(type) || "mipmap".equals(type)) {
            ImageView view = createImageView(srcId);
            left2Layout.addView(view);
        } else if ("string".equals(getResources().getResourceTypeName(srcId))) {
            TextView textView = createTextView(srcId, left2LayoutTextColor, left2LayoutTextSize);
            left2Layout.addView(textView);
        }
    }

    public void setTitleSize(float textSize) {
        // Size in dp, so the title does not follow the user's font-size setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void setTitle(@StringRes int titleId) {
        title.setText(titleId);
    }

    public void setTitle(String tittle) {
        title.setText(tittle);
    }

    public void setTitleColor(int colorID) {
        // Takes a colour resource id, which is resolved here to a colour.
        title.setTextColor(getResources().getColor(colorID));
    }

    public void setRight1LayoutVisibility(boolean isShow) {
        if (isShow) {
            right1Layout.setVisibility(VISIBLE);
        } else {
            right1Layout.setVisibility(GONE);
        }
    }

    public void setRight1LayoutTextArr(int textSize, int textColor) {
        right1LayoutTextSize = textSize;
        right1LayoutTextColor = textColor;
    }

    /**
     * The String variant always adds a TextView, even for empty text.
     */
    public void setRight1LayoutContent(boolean isShow, String text) {
        setRight1LayoutVisibility(isShow);
        right1Layout.removeAllViews();
        TextView textView = createTextView(text, right1LayoutTextColor, right1LayoutTextSize);
        right1Layout.addView(textView);
    }

    public void setLeft1LayoutContent(boolean isShow, String text) {
        setLeft1LayoutVisibility(isShow);
        left1Layout.removeAllViews();
        TextView textView = createTextView(text, left1LayoutTextColor, left1LayoutTextSize);
        left1Layout.addView(textView);
    }

    public void setRight1LayoutContent(boolean isShow, int srcId) {
        setRight1LayoutVisibility(isShow);
        right1Layout.removeAllViews();
        String type = getResources().getResourceTypeName(srcId);
        if ("drawable".equals(type) || "mipmap".equals(type)) {
            ImageView view = createImageView(srcId);
            right1Layout.addView(view);
        } else if ("string".equals(getResources().getResourceTypeName(srcId))) {
            TextView textView = createTextView(srcId, right1LayoutTextColor, right1LayoutTextSize);
            right1Layout.addView(textView);
        }
    }

    public void setRight1LayoutContent(boolean isShow, @DrawableRes int rightDrawable, @StringRes int strRes) {
        // Resolves the string through the application object, then delegates to the String
        // overload.
        setRight1LayoutContent(isShow, rightDrawable, MainApplication.getApp().getString(strRes));
    }

    public void setRight1LayoutContent(boolean isShow, @DrawableRes int rightDrawable, String strRes) {
        setRight1LayoutVisibility(isShow);
        right1Layout.removeAllViews();
        TextView textView = createTextView(strRes, right1LayoutTextColor, right1LayoutTextSize);
        Drawable mDrawable = getResources().getDrawable(rightDrawable);
        // Bounds are 48 by 48 raw pixels, not dp, so the icon's on-screen size depends on density;
        // the gap to the text is 5 dp.
        mDrawable.setBounds(0, 0, 48, 48);
        textView.setCompoundDrawablePadding(Dp2PxKit.dip2px(5));
        textView.setCompoundDrawables(null, null, mDrawable, null);
        right1Layout.addView(textView);
    }

    public void setRight1TextContent(boolean isShow, boolean isEnable, String text) {
        setRight1LayoutVisibility(isShow);
        right1Layout.removeAllViews();
        // This colour resource is loaded through getColorStateList, so a state-list resource can
        // recolour the text when it is disabled; both the text and its container take the enabled
        // state.
        TextView textView = createTextView(text,R.color.selector_ffffff_e7e7e7,  right1LayoutTextSize);
        textView.setEnabled(isEnable);
        right1Layout.setEnabled(isEnable);
        right1Layout.addView(textView);
    }

    /**
     * Toggles the container and its first child, the view the content setters place there; an
     * empty slot only changes the container.
     */
    public void setRight1TextEnable(boolean enable){
        right1Layout.setEnabled(enable);
        final int count = right1Layout.getChildCount();
        if(count>0){
            final View view = right1Layout.getChildAt(0);
           if(view!=null){
               view.setEnabled(enable);
           }
        }
    }

    /**
     * Takes a colour resource id and applies it only when the first child is a TextView; an
     * icon-only slot is left unchanged.
     */
    public void setRight1TextColor(@ColorRes int color){
        final int count = right1Layout.getChildCount();
        if(count>0){
            final View view = right1Layout.getChildAt(0);
            if(view!=null && view instanceof TextView){
                TextView textView=(TextView)view;
                textView.setTextColor(getResources().getColor(color));
            }
        }
    }

    public void setRight2LayoutVisibility(boolean isShow) {
        if (isShow) {
            right2Layout.setVisibility(VISIBLE);
        } else {
            right2Layout.setVisibility(GONE);
        }
    }

    public void setRight2LayoutTextArr(int textSize, int textColor) {
        right2LayoutTextSize = textSize;
        right2LayoutTextColor = textColor;
    }

    public void setRight2LayoutContent(boolean isShow, int srcId) {
        setRight2LayoutVisibility(isShow);
        right2Layout.removeAllViews();
        String type = getResources().getResourceTypeName(srcId);
        if ("drawable".equals(type) || "mipmap".equals(type)) {
            ImageView view = createImageView(srcId);
            right2Layout.addView(view);
        } else if ("string".equals(getResources().getResourceTypeName(srcId))) {
            TextView textView = createTextView(srcId, right2LayoutTextColor, right2LayoutTextSize);
            right2Layout.addView(textView);
        }
    }

    /**
     * Each call makes a new view with the shared params, a size in dp and a colour read from a
     * resource id.
     */
    private TextView createTextView(String text,int textColorId, int textSize) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(getResources().getColorStateList(textColorId));
        textView.setText(text);
        return textView;
    }

    private TextView createTextView(int textId, int textColorId, int textSize) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(getResources().getColorStateList(textColorId));
        textView.setText(getResources().getString(textId));
        return textView;
    }

    /**
     * Also uses the shared params, so every image child is wrap-content and centred in its slot.
     */
    private ImageView createImageView(int resId) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(params);
        view.setImageResource(resId);
        return view;
    }

    /**
     * Listeners go on the slot containers, not their children, so they survive content setters
     * that replace the child.
     */
    public void setOnRight1clickListener(OnClickListener onclickListener) {
        right1Layout.setOnClickListener(onclickListener);
    }

    public void setOnRight2clickListener(OnClickListener onclickListener) {
        right2Layout.setOnClickListener(onclickListener);
    }

    public void setOnLeft1clickListener(OnClickListener onclickListener) {
        left1Layout.setOnClickListener(onclickListener);
    }
}
