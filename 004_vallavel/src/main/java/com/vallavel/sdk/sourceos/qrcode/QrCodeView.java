/*
 * Custom View that renders its content as a QR code into an offscreen bitmap the size of the
 * padded content area, then draws that bitmap in onDraw. onSizeChanged allocates the bitmap and
 * canvas, and setContent stores the text and margin; either one starts a background DrawThread,
 * which fills the bitmap through QRCodeUtils and calls postInvalidate. The isDraw flag keeps a
 * single draw pass running at a time. Detaching recycles the bitmap and stops the thread, and
 * reattaching rebuilds it.
 */
package com.vallavel.sdk.sourceos.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.Px;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * 描述 二维码显示View
 */
public class QrCodeView extends View {

    private Paint paint;
    private String mContent;
    private int mWidth;
    private int mHeight;
    private Bitmap drawBitmap;
    private Canvas drawCanvas;
    /**
     * True while a draw pass is pending: startDraw does nothing while it is set, and the thread
     * clears it after one successful render.
     */
    private final AtomicBoolean isDraw = new AtomicBoolean(false);
    private DrawThread mDrawThread;

    private static final int DEF_MARGIN = 0;
    private int mMargin = DEF_MARGIN;

    public QrCodeView(Context context) {
        this(context, null);
    }

    public QrCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawBitmap != null) {
            // Drawn at the padding offset because the bitmap covers only the content area.
            canvas.drawBitmap(drawBitmap, getPaddingLeft(), getPaddingTop(), paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Content size without padding; the draw thread uses the smaller of the two sides as the
        // square QR size.
        mHeight = h - getPaddingTop() - getPaddingBottom();
        mWidth = w - getPaddingStart() - getPaddingEnd();

        // The bitmap is rebuilt only when the content size changes, and a rebuild triggers a
        // redraw into the new canvas. An empty content area keeps the last bitmap.
        if (mWidth > 0 && mHeight > 0
                && (drawBitmap == null || drawBitmap.isRecycled() || drawBitmap.getWidth() != mWidth || drawBitmap.getHeight() != mHeight)) {
            drawBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawBitmap);
            startDraw();
        }
    }


    /**
     * 设置显示二维码内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        setContent(content, DEF_MARGIN);
    }

    /**
     * 设置显示二维码内容
     *
     * @param content 内容
     * @param margin  二维码边距
     */
    public void setContent(String content, @Px int margin) {
        this.mContent = content;
        this.mMargin = margin;
        startDraw();
    }

    public String getContent() {
        return mContent;
    }


    /**
     * 重新绘制
     */
    public void startDraw() {
        // Before any content is set, for example when called from onSizeChanged, this does
        // nothing, and setContent starts the draw later. A call while a pass is pending is
        // ignored, since that pass reads mContent and mMargin when it draws.
        if (mContent == null || isDraw.get()) return;

        isDraw.set(true);

        mDrawThread = new DrawThread();
        mDrawThread.start();
    }


    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private class DrawThread extends Thread {

        @Override
        public void run() {
            while (isDraw.get()) {
                try {
                    // Until onSizeChanged supplies a canvas the loop keeps retrying; continue
                    // still runs the finally block, which sleeps 200 ms between tries.
                    if (drawCanvas == null) {
                        continue;
                    }
                    // Clearing to transparent first removes the previous code before the new one
                    // is drawn.
                    drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    int size = Math.min(mHeight, mWidth);
                    //绘制二维码
                    QRCodeUtils.createQRCode(drawBitmap, mContent, size, size, mMargin);
                    postInvalidate();
                    // Cleared only after a successful render; an exception leaves the flag set, so
                    // the pass is retried after the 200 ms pause.
                    isDraw.set(false);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (isDraw.get()) {
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again at the same size gets no onSizeChanged: rebuild the bitmap that
        // onDetachedFromWindow recycled.
        if (drawBitmap != null && drawBitmap.isRecycled()) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (drawBitmap != null) {
            drawBitmap.recycle();
        }
        // Clearing the flag ends the loop of a running DrawThread, and the interrupt cuts short
        // its 200 ms sleep.
        isDraw.set(false);
        if (mDrawThread != null) {
            mDrawThread.interrupt();
        }
    }
}
