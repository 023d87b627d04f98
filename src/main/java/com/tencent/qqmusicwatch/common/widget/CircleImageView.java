/*
 * ImageView that draws its image clipped to a circle, with an optional ring border. It does this
 * by drawing a circle whose paint is filled through a BitmapShader. Every image setter converts
 * the new image to a Bitmap and calls updateShader; size changes and border-width changes call it
 * as well. updateShader rebuilds the shader, the two radii and a matrix that center-crops the
 * bitmap into the inner circle, and onDraw only draws the circles that result. The scale type is
 * fixed to CENTER_CROP and adjustViewBounds(true) is refused.
 */
package com.tencent.qqmusicwatch.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.qqmusicwatch.AppResources;

@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {
    private static final int DEFAULT_TILE_MODE_ID = 2;
    /**
     * Also used as the default border width and as the "no border" value tested in onDraw.
     */
    private static final int DEFAULT_DEF_STYLE = 0;
    private static final int DEFAULT_BORDER_COLOR = 0xFF000000;
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * The area inside the border where the image is drawn; viewRect is the whole view.
     */
    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_DEF_STYLE;

    private Bitmap bitmap;

    private BitmapShader shader;

    /**
     * Bitmap size cached by updateShader for the matrix computation.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * circleRadius is the radius of the image circle; borderRadius is the radius of the centre
     * line of the border stroke.
     */
    private float circleRadius;
    private float borderRadius;

    private ColorFilter colorFilter;

    /**
     * These have no initialisers on purpose. An image setter can run inside the superclass
     * constructor, before this class's field initialisers, and an initialiser here would erase the
     * pendingSetup flag and the bitmap that setter stored.
     */
    private boolean ready;
    private boolean pendingSetup;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attribute index 1 supplies the border width in pixels, defaulting to 0, which means no
        // border.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.CircleImageView, defStyle, DEFAULT_DEF_STYLE);

        borderWidth = a.getDimensionPixelSize(1, DEFAULT_DEF_STYLE);
        borderColor = DEFAULT_BORDER_COLOR;
        a.recycle();

        init();
    }

    /**
     * A BitmapDrawable reuses its own bitmap, a ColorDrawable becomes a 2x2 fill, and any other
     * drawable is rendered at its intrinsic size, or yields null if it has none. Only
     * OutOfMemoryError is caught, and it yields null.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, DEFAULT_BITMAP_CONFIG);
            } else if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                return null;
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), DEFAULT_BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Uses super.setScaleType because this class's own override accepts only CENTER_CROP and does
     * nothing when given it.
     */
    private void init() {
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;

        // Replays a shader setup that an image setter requested before ready became true.
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    private void updateShader() {
        // Before init has run, this only records that setup is owed.
        if (!ready) {
            pendingSetup = true;
            return;
        }

        // With no bitmap, the paint, radii and matrix stay as they were.
        if (bitmap == null) {
            return;
        }

        // CLAMP repeats the edge pixels outside the bitmap; the matrix below scales the bitmap to
        // cover the whole circle.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // Uses the view's current size; before layout it is 0, and onSizeChanged runs this again
        // once the real size is known.
        viewRect.set(0, 0, getWidth(), getHeight());
        // The stroke is centred on this radius, so half of it lies inside the image circle.
        // Example: a 104x104 view with border 2 gives borderRadius 51 and circleRadius 50, so the
        // stroke covers radii 50 to 52.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

        imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        circleRadius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying, so no division is needed. A relatively
        // wider bitmap is fitted to the height and centred horizontally; otherwise it is fitted to
        // the width and centred vertically. Example: a 400x200 bitmap in a 100x100 imageRect gives
        // 40000 > 20000, so scale 0.5 and dx -50.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Rounds the offset to whole pixels and shifts it past the border. Continuing the example
        // with border 2, x becomes (int)(-49.5) + 2 = -47 and y becomes 0 + 2 = 2.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Always reports CENTER_CROP, whatever the superclass holds.
     */
    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        // Nothing is drawn until a drawable is set, even if a bitmap was kept from earlier.
        if (drawable == null) {
            return;
        }

        // Centres use integer halves of the view size, e.g. a width of 105 gives x 52.
        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, circleRadius, imagePaint);

        if (borderWidth != DEFAULT_DEF_STYLE) {
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    /**
     * Only the paint colour changes, because the border geometry does not depend on colour; no
     * shader rebuild is needed.
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;

        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderColorResource(int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    /**
     * The width changes both radii and the inner rect, so the whole shader setup is rebuilt.
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updateShader();
    }

    /**
     * The filter goes on the image paint only, so the border keeps its plain colour.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;

        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    /**
     * The drawable is read back after the superclass has loaded the resource, then converted to a
     * bitmap.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    /**
     * Passing CENTER_CROP is accepted but does nothing, since init has already set it.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}
