/*
 * Stand-in for DrawingView-Android 1.0.x by mukeshsolanki (not served here): a view that draws the
 * user's finger strokes with a pen and saves them as a PNG file.
 */
package com.mukesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {

    // Pen width in dp.
    private static final float PEN_WIDTH = 4f;

    // Each stroke keeps the pen it was drawn with, so changing the pen colour does not recolour
    // earlier strokes.
    private final List<Path> mPaths = new ArrayList<>();
    private final List<Paint> mPaints = new ArrayList<>();

    private Paint mPen;
    private Path mCurrentPath;

    public DrawingView(Context context) {
        super(context);
        initializePen();
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializePen();
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializePen();
    }

    /**
     * Resets the pen to a round black stroke. Strokes already drawn are kept.
     */
    public void initializePen() {
        mPen = new Paint();
        mPen.setAntiAlias(true);
        mPen.setDither(true);
        mPen.setColor(Color.BLACK);
        mPen.setStyle(Paint.Style.STROKE);
        mPen.setStrokeJoin(Paint.Join.ROUND);
        mPen.setStrokeCap(Paint.Cap.ROUND);
        mPen.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PEN_WIDTH,
                getResources().getDisplayMetrics()));
    }

    public void setPenColor(int color) {
        mPen.setColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPath = new Path();
                mCurrentPath.moveTo(x, y);
                mPaths.add(mCurrentPath);
                mPaints.add(new Paint(mPen));
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentPath == null)
                    return false;
                for (int i = 0; i < event.getHistorySize(); i++)
                    mCurrentPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                mCurrentPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentPath == null)
                    return false;
                // A tap without movement still leaves a dot thanks to the round cap.
                mCurrentPath.lineTo(x, y);
                mCurrentPath = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                mCurrentPath = null;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mPaths.size(); i++)
            canvas.drawPath(mPaths.get(i), mPaints.get(i));
    }

    /**
     * Renders the view on a white background and writes it to dir/name + ".png", creating the
     * directory if needed. Returns false when the view has no size yet or the file cannot be
     * written.
     */
    public boolean saveImage(String dir, String name, Bitmap.CompressFormat format, int quality) {
        if (getWidth() <= 0 || getHeight() <= 0)
            return false;

        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs())
            return false;

        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name + ".png"));
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
            bitmap.recycle();
        }
    }
}
