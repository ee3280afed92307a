/*
 * Draws a spinner of twelve dots on a circle and animates it without end. startAnim runs mX from 1
 * to 0 over 800 ms. When mX reaches 0, endAnim runs it back from 0 to 1 and then calls startAnim
 * again; each phase sets mAnimator and isAnimStart. onDraw turns mX and isAnimStart into an angle
 * scale shared by all dots, and onMeasure sizes the circle. The window attach and detach callbacks
 * restart and stop the cycle.
 */
package com.bridanex.ztfbos.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.sin

class LoadingView : View {


    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        Init()
        //初始化绘图画笔
        startAnim()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        Init()
        //初始化绘图画笔
        startAnim()
    }

    constructor(context: Context?, attrs: AttributeSet?)
            : super(context, attrs) {
        Init()
        //初始化绘图画笔
        startAnim()
    }

    constructor(context: Context?) : super(context) {
        Init()
        //初始化绘图画笔
        startAnim()
    }

    private var mPaint: Paint? = null
    private var mX = 1F
    private var mRadius = 100F
    /**
     * True during startAnim's 1-to-0 run, false during endAnim's 0-to-1 run; onDraw uses it to
     * pick the sign of the offset.
     */
    private var isAnimStart = true
    private var mAnimator: ValueAnimator? = null
    private val animTime = 800L


    private fun Init() {
        mPaint = Paint().apply {
            color = Color.parseColor("#2592e0")
            strokeWidth = 2F
            isAntiAlias = true //去锯齿
        }
    }

    private fun startAnim() {
        val alpha = ValueAnimator.ofFloat(1F, 0F)
        alpha.setDuration(animTime)
        alpha.repeatMode = ValueAnimator.RESTART
        alpha.addUpdateListener {
            mX = it.animatedValue as Float

            invalidate()
            if (mX == 0f) {

                endAnim()
            }
        }
        alpha.start()
        mAnimator = alpha
        isAnimStart = true
    }

    private fun endAnim() {
        val alpha = ValueAnimator.ofFloat(0F, 1F)
        alpha.setDuration(animTime)
        alpha.repeatMode = ValueAnimator.RESTART
        alpha.addUpdateListener {
            mX = it.animatedValue as Float

            invalidate()
            if (mX == 1f) {
                startAnim()
            }
        }
        alpha.start()
        mAnimator = alpha
        isAnimStart = false

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts only after onDetachedFromWindow has cancelled and cleared the animator, so the
        // run begun in the constructor is not doubled on first attach.
        if (mAnimator == null) {
            startAnim()
        }
    }

    override fun onDetachedFromWindow() {
        mAnimator?.cancel()
        mAnimator = null
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        var mWidthSize = MeasureSpec.getSize(widthMeasureSpec)
        val mHeightMode = MeasureSpec.getMode(heightMeasureSpec)
        var mHeightSize = MeasureSpec.getSize(heightMeasureSpec)
        // The radius is half the smaller side less 50 px; a 400 by 300 spec gives (300 - 50) / 2 =
        // 125.
        mRadius = if (mWidthSize > mHeightSize) {
            mHeightSize -= 50
            (mHeightSize / 2).toFloat()
        } else {
            mWidthSize -= 50
            (mWidthSize / 2).toFloat()
        }


    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        for (i in 1..12) {
            mPaint?.let { paint ->
                // 12 dots spaced 30 degrees apart, rotated by the animation progress
                val angle = Math.PI / 6 * i
                // Both phases scale every dot's angle between 0 and its full value. At offset 0
                // all twelve dots sit at the bottom point (sin 0, cos 0). At magnitude 1, dot i
                // lands at i times 30 degrees and the dots form the full ring.
                val offset = if (isAnimStart) mX - 1 else 1 - mX
                canvas?.drawCircle(
                    ((width / 2).toFloat() + sin(offset * angle) * mRadius).toFloat(),
                    ((height / 2).toFloat() + cos(angle * offset) * mRadius).toFloat(),
                    10F,
                    paint
                )
            }
        }

    }


}
