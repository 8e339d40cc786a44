package com.fenraren.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenraren.R;

/**
 * Crop screen for a new avatar or background. The picture at extra "imagePath" can be moved with
 * one finger and zoomed with two under a fixed frame; "确定" cuts out what the frame shows, writes
 * it back to imagePath and returns RESULT_CROP. Extra "type" 2 gives the avatar frame (3:4),
 * anything else the background frame (6:5).
 */
public class ImageViewZoomActivity extends Activity implements View.OnTouchListener, View.OnClickListener {

    public static final int RESULT_CROP = 11000;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private ImageView photoView;
    private View frameView;
    private Bitmap bitmap;
    private String imagePath;
    private float ratio;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;
    private RectF frame = new RectF();
    private boolean placed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageview_zoom);
        imagePath = getIntent().getStringExtra("imagePath");
        ratio = getIntent().getIntExtra("type", 1) == 2 ? 3f / 4f : 6f / 5f;

        photoView = (ImageView) findViewById(R.id.photoView);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);

        bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        photoView.setScaleType(ImageView.ScaleType.MATRIX);
        photoView.setImageBitmap(bitmap);
        photoView.setOnTouchListener(this);

        // The frame sits over the picture; it takes no touches, so moves reach the picture.
        frameView = new View(this);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setStroke(3, Color.WHITE);
        frameView.setBackgroundDrawable(border);
        ((ViewGroup) photoView.getParent()).addView(frameView, new FrameLayout.LayoutParams(0, 0));
        photoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                if (!placed && right - left > 0 && bottom - top > 0) {
                    placed = true;
                    placeFrame(right - left, bottom - top);
                }
            }
        });
    }

    /**
     * Centres the frame at 80% of the view width (or height, for a tall frame on a flat view) and
     * fits the picture so that it covers the frame.
     */
    private void placeFrame(int viewWidth, int viewHeight) {
        float w = viewWidth * 0.8f;
        float h = w / ratio;
        if (h > viewHeight * 0.8f) {
            h = viewHeight * 0.8f;
            w = h * ratio;
        }
        float left = (viewWidth - w) / 2;
        float top = (viewHeight - h) / 2;
        frame.set(left, top, left + w, top + h);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) w, (int) h);
        lp.leftMargin = (int) left;
        lp.topMargin = (int) top;
        frameView.setLayoutParams(lp);

        float scale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2,
                (viewHeight - bitmap.getHeight() * scale) / 2);
        photoView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
            default:
                break;
        }
        photoView.setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                if (saveCrop()) {
                    setResult(RESULT_CROP);
                } else {
                    Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.quit:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the frame back onto the picture and writes the part it covers (clipped to the picture)
     * to imagePath.
     */
    private boolean saveCrop() {
        Matrix inverse = new Matrix();
        if (frame.isEmpty() || !matrix.invert(inverse)) {
            return false;
        }
        RectF src = new RectF(frame);
        inverse.mapRect(src);
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int right = Math.min(bitmap.getWidth(), Math.round(src.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
        if (right <= left || bottom <= top) {
            return false;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        return PhotoUtil.writeToFile(imagePath, cropped, 100);
    }
}
