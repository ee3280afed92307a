/*
 * Draws one step of a vertical timeline: a grey connector above a small circle, another from the
 * circle down to the bottom edge, and a label to the right. The text, text size, text colour and
 * whether each connector shows come from the NodeView styleable attributes. The setters change the
 * label or the connectors and redraw. All positions come from the stored measure sizes, the radius
 * and the text size.
 */
package com.bridanex.ztfbos.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.bridanex.ztfbos.R

class NodeView : View {

    private var mPaint: Paint? = null
    private var mTextPaint: Paint? = null
    private var mViewWidth: Int = 0
    private var mViewHeight: Int = 0

    //圆圈大小
    private var radius = 10F
    private var haveLast: Boolean = true
    private var haveNext: Boolean = true
    private var mText = ""
    private var mTextSize = 16
    private var mTextColor = Color.parseColor("#333333")


    constructor(context: Context?) : super(context) {
        initPaint()
    }

    /**
     * Paints are created only through init here, so with a null attrs or context they stay null
     * and the let blocks in onDraw draw nothing.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null && context != null) {
            init(context, attrs)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (attrs != null && context != null) {
            init(context, attrs)
        }
    }


    private fun init(context: Context, attrs: AttributeSet) {
        val nodeArray = context.obtainStyledAttributes(attrs, R.styleable.NodeView)
        mText = nodeArray.getString(R.styleable.NodeView_node_text) ?: ""
        mTextSize =
            nodeArray.getDimensionPixelSize(
                R.styleable.NodeView_node_text_size, 16
            )
        mTextColor =
            nodeArray.getColor(
                R.styleable.NodeView_node_text_color,
                Color.parseColor("#333333")
            )
        haveLast = nodeArray.getBoolean(R.styleable.NodeView_node_have_last, true)
        haveNext = nodeArray.getBoolean(R.styleable.NodeView_node_have_next, true)
        // The typed array is recycled after all reads. initPaint runs last because the text paint
        // copies mTextSize and mTextColor when it is built.
        nodeArray.recycle()
        initPaint()
    }

    private fun initPaint() {
        mPaint = Paint().apply {
            color = Color.parseColor("#e4e4e4")
            strokeWidth = 5F
            isAntiAlias = true //去锯齿
        }
        mTextPaint = Paint().apply {
            color = mTextColor
            textSize = mTextSize.toFloat()
            isAntiAlias = true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Keeps the spec sizes; onDraw divides the width to place the column and uses the height
        // as the end of the bottom connector.
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //绘制顶部竖线
        if (haveLast) {
            mPaint?.let {
                canvas?.drawLine(
                    (mViewWidth / 5).toFloat() - radius - 10,
                    0F,
                    (mViewWidth / 5).toFloat() - radius - 10,
                    (mTextSize / 2 + 20).toFloat(),
                    it
                )
            }
        }
        //绘制圆圈
        mPaint?.let {
            // The column x is mViewWidth / 5 - radius - 10, so a 500 px width gives 80. With text
            // size 16, the top line ends at y 28 and the circle centre is at 38, spanning 28 to
            // 48. The bottom line starts at 48, so both lines meet the circle's edge.
            canvas?.drawCircle(
                (mViewWidth / 5).toFloat() - radius - 10,
                radius + (mTextSize / 2) + 10 + 10,

                radius,
                it
            )
        }
        //绘制底部的竖线
        if (haveNext) {
            mPaint?.let {
                canvas?.drawLine(
                    (mViewWidth / 5).toFloat() - radius - 10,
                    (mTextSize / 2) + 2 * radius + 10 + 10,
                    (mViewWidth / 5).toFloat() - radius - 10,
                    mViewHeight.toFloat(),
                    it
                )
            }
        }
        // 绘制文字

        mTextPaint?.let {
            // Text starts at mViewWidth / 5, 10 px right of the circle's edge for radius 10, with
            // its baseline at text size + 20, which is 36 for size 16.
            canvas?.drawText(
                mText,
                (mViewWidth / 5).toFloat(),
                (mTextSize + 10 + 10).toFloat(),
                it
            )
        }
    }

    fun isHaveLast(isHave: Boolean) {
        haveLast = isHave
        invalidate()
    }

    fun isHaveNext(isHave: Boolean) {
        haveNext = isHave
        invalidate()
    }

    fun setText(text: String) {
        mText = text
        invalidate()
    }

}
