/*
 * Draws a stroked close cross (style 1, the default) or a back chevron (style 2). Colour, stroke
 * width and style come from XML attributes. onSizeChanged derives the arm length and a leftward
 * offset from the smaller side. onDraw then moves the origin near the centre, rotates the canvas
 * 45 degrees and draws arms from that origin. Because of the rotation, four equal arms make an X,
 * and an up arm plus a right arm make a "<" pointing left.
 */
package com.sytezo.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sytezo.core.R;

/**
 * 返回箭头
 */

public class BackArrowView extends View {
    private int mColor;
    private Paint mPaint;
    private float mArrowStrokeWidth;
    private int mViewWidth;
    private int mViewHeight;
    private float mArrowLineLength;
    private int mArrowStyle;
    private float mArrowStartDistance;
    private Path mArrowPath;
    //默认最小宽高
    private static final int DEFAULT_MIN_WIDTH = 100;

    private static final int ARROW_STYLE_CLOSE = 1; //关闭
    private static final int ARROW_STYLE_BACK = 2; //返回

    public BackArrowView(Context context) {
        this(context, null);
    }

    public BackArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel. For 2dp at density 2.75 this gives
     * 5.5 + 0.5 = 6.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * EXACTLY takes the given size, AT_MOST takes the smaller of 100 and the bound, and
     * UNSPECIFIED keeps 100. For example, AT_MOST 60 gives 60.
     */
    private int handleMeasure(int measureSpec) {
        int result = DEFAULT_MIN_WIDTH;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(DEFAULT_MIN_WIDTH, specSize);
        }
        return result;
    }

    private void init(Context context, AttributeSet attrs, int defStyles) {
        initAttr(context, attrs, defStyles);
        mPaint = new Paint();
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mArrowStrokeWidth);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyles) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MdtecBackArrowView
                , defStyles, 0);
        mColor = typedArray.getColor(R.styleable.MdtecBackArrowView_mdtec_bav_color
                , Color.BLACK);
        mArrowStrokeWidth = typedArray.getDimension(R.styleable.MdtecBackArrowView_mdtec_bav_stroke_width
                , dip2px(context, 2.0F));
        // A style value other than 1 or 2 falls into the chevron branch in onDraw. onSizeChanged
        // leaves its offset at 0.
        mArrowStyle = typedArray.getInt(R.styleable.MdtecBackArrowView_mdtec_bav_arrow_style
                , ARROW_STYLE_CLOSE);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The origin shifts left of centre by mArrowStartDistance. The chevron's point sits at the
        // origin, so this offset centres its arms. The integer division truncates odd heights.
        canvas.translate(mViewWidth / 2.0F - mArrowStartDistance, mViewHeight / 2);
        canvas.rotate(45F);
        if (mArrowPath == null) {
            mArrowPath = new Path();
        }
        mArrowPath.reset();
        if (mArrowStyle == ARROW_STYLE_CLOSE) {
            // Close style draws four arms of length L/1.5 from the origin, and moveTo(0, 0)
            // restarts each one there.
            mArrowPath.lineTo(0, -mArrowLineLength / 1.5f);
            mArrowPath.moveTo(0, 0);
            mArrowPath.lineTo(0, mArrowLineLength / 1.5f);
            mArrowPath.moveTo(0, 0);
            mArrowPath.lineTo(mArrowLineLength / 1.5f, 0);
            mArrowPath.moveTo(0, 0);
            mArrowPath.lineTo(-mArrowLineLength / 1.5F, 0);
        } else {
            // After the 45-degree rotation, the up arm ends up-right and the right arm ends
            // down-right, making a point at the origin.
            mArrowPath.lineTo(0, -mArrowLineLength);
            mArrowPath.moveTo(0, 0);
            mArrowPath.lineTo(mArrowLineLength, 0);
        }
        mArrowPath.close();
        canvas.drawPath(mArrowPath, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions go through handleMeasure, and setMeasuredDimension replaces whatever
        // super.onMeasure set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = handleMeasure(widthMeasureSpec);
        int measuredHeight = handleMeasure(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // For a 100 x 60 view, minValue is 30, so close style gets offset 10 and back style gets
        // 7.5. Both get arm length 18.9.
        float minValue = Math.min(w, h) / 2.0F;
        if (mArrowStyle == ARROW_STYLE_CLOSE) {
            mArrowStartDistance = minValue / 3.0F;
        } else if (mArrowStyle == ARROW_STYLE_BACK) {
            mArrowStartDistance = minValue / 4.0F;
        }
        mArrowLineLength = minValue * 0.63f;
    }

    /**
     * The paint already exists from init, so the colour applies directly.
     * postInvalidateOnAnimation redraws on the next frame and can be called from any thread.
     */
    public void setmColor(int mColor) {
        this.mColor = mColor;
        mPaint.setColor(mColor);
        postInvalidateOnAnimation();
    }
}
