/*
 * Image view that looks round: it draws the image normally, then paints a thick ring in a solid
 * colour over everything outside the largest centred circle. The ring colour defaults to white and
 * can be set with the civ_background_color attribute, which all three constructors read through
 * initCircleImageView.
 */
package com.tordatia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.tordatia.R;

public class CircleImageView extends AppCompatImageView {

    private Paint paint;
    private int backgroundColor = Color.rgb(255, 255, 255);


    public CircleImageView(Context context) {
        super(context);
        initCircleImageView(null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCircleImageView(attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCircleImageView(attrs);
    }

    private void initCircleImageView(AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleImageView);
            // The attribute overrides the white default; recycle returns the TypedArray once the
            // value is read.
            backgroundColor = typedArray.getColor(R.styleable.CircleImageView_civ_background_color, backgroundColor);
            typedArray.recycle();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius of the largest circle that fits, half the shorter side; getRight minus getLeft
        // equals the view width.
        float imageWidth = Math.min(getRight() - getLeft(), getBottom() - getTop()) / 2.0F;
        float imageX = getWidth() / 2.0F;
        float imageY = getHeight() / 2.0F;


        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);

        // 获得图片外接圆的半径
        float circleWidth = (float) Math.sqrt(Math.pow(imageX, 2) + Math.pow(imageY, 2));

        // 使用画笔的宽度填充区域
        paint.setStrokeWidth((circleWidth - imageWidth) * 2);

        // 绘制边框
        canvas.drawCircle(imageX, imageY, circleWidth, paint);

    }

}
