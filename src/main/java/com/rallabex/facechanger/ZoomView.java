/*
 * Draws an oval overlay holding a bitmap on top of the view's image, and lets touch move, resize,
 * rotate and mirror that overlay while a two-finger pinch pans and zooms the image itself. onTouch
 * sorts each gesture: ACTION_DOWN picks a target through face, rotate and getHit, ACTION_MOVE
 * feeds deltas to handleMotion (then growBy or moveBy) or to rotation, and onDraw repaints from
 * rectF, drawRect and degree. rectF is the one stored shape; computeLayout derives drawRect and
 * the handle rects from it. The anthr_ fields repeat this for a second mode, chosen by turnCustom.
 * setName_Bitmap must run before the first draw, and onDraw must run before the first ACTION_DOWN,
 * since face only exists after a draw.
 */
package com.rallabex.facechanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.swapimagefaces.TransferUtilPhoto;

public class ZoomView extends ImageView implements View.OnTouchListener {
    /**
     * Bit flags that getHit ORs together. GROW_NONE is bit 0, so a touch near both the left and
     * the top edge gives 1 | 2 | 8 = 11. MOVE replaces the whole value with 32, and handleMotion
     * tests it by equality, so it is never combined with edge bits.
     */
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = (1 << 1);
    public static final int GROW_RIGHT_EDGE = (1 << 2);
    public static final int GROW_TOP_EDGE = (1 << 3);
    public static final int GROW_BOTTOM_EDGE = (1 << 4);
    public static final int MOVE = (1 << 5);
    public static final int MOVE_LEFT_EYE = (1 << 6);
    public static final int MOVE_RIGHT_EYE = (1 << 7);
    public static final int MOVE_MOUTH = (1 << 8);

    /**
     * Pixels of slack on each side of an edge inside which a touch counts as grabbing that edge.
     */
    final float hysteresis = 20.0f;

    /**
     * Selects which overlay gets touches: FACE (0), SMOKE (1), or 2 for neither. onTouch sets 2
     * after ACTION_UP and after a down outside face, so later moves reach neither branch.
     */
    int turnCustom = FACE;
    boolean check = true;
    private static final int FACE = 0;
    private static final int SMOKE = 1;
    Context context;
    private float lastX;
    private float lastY;
    /**
     * Never changed here, so it stays the identity and computeLayout's rect is just rectF rounded
     * to ints.
     */
    private Matrix matrix = new Matrix();
    /**
     * The hit flags saved at ACTION_DOWN. Every ACTION_MOVE of the gesture reuses them until
     * ACTION_UP resets them to GROW_NONE.
     */
    private int motionEdge;
    /**
     * flip and rotate are handle hit boxes that each computeLayout call rebuilds. face is rebuilt
     * on every draw and is the area in which ACTION_DOWN accepts a touch.
     */
    Rect flip, rotate, drawRotate, face;
    /**
     * The oval's bounds in view pixels. It stays null until the first onDraw builds it.
     */
    RectF rectF = null;
    Rect drawRect;
    /**
     * True draws apple and false draws the mirrored appleInverse. getHit toggles it on each tap on
     * the flip handle.
     */
    boolean inverse = true;
    Bitmap apple, appleInverse, gBitmap, flipBmp, rotateBmp, crossBmp;
    /**
     * While true, onDraw paints no overlay and ACTION_DOWN ignores face. setName_Bitmap clears it.
     */
    boolean cancel = false;
    Paint linePaint, handleInnerPaint, handleOuterPaint, borderPaint, alphaPaint, blurPaint;
    /**
     * Refilled on every draw with the view corners (0,0) and (width,height), mapped through the
     * image matrix.
     */
    public float[] m_transformedPoints = new float[4];
    //rotation
    PointF last = new PointF();
    /**
     * Angle in degrees. onDraw rotates only the overlay bitmap and its glow by this angle, around
     * the centre of drawRect.
     */
    float degree;
    Handler handler;
    Runnable runnable;
    /**
     * Static, so shared by every instance. While run is true, ACTION_MOVE does nothing at all.
     * While validLine is true, onDraw skips the outline and the handles.
     */
    public static boolean run;
    public static boolean validLine;
    //another
    Bitmap anthr_apple, anthr_appleInverse, anthr_gBitmap, anthr_flipBmp, anthr_rotateBmp, anthr_crossBmp;
    Rect anthr_cross, anthr_drawRect, anthr_drawRotate, anthr_rotate, anthr_flip;
    Paint anthr_linePaint, anthr_handleInnerPaint;
    RectF anthr_rectF;
    Handler anthr_handler;
    Runnable anthr_runnable;
    /**
     * valid is true while the gesture began on the rotate handle, so moves rotate instead of
     * resizing. first lets rotation zero the angle on its first call.
     */
    boolean anthr_inverse = true, anthr_cancel, valid, first, anthr_valid, anthr_first;
    PointF anthr_last;
    float anthr_degree;
    public static boolean anthr_validLine;
    private float anthr_lastX, anthr_lastY;
    private int anthr_motionEdge;
    /**
     * Reused on every draw to hold rectF inset by 10 px on each side.
     */
    private RectF rectd = new RectF();
    private Matrix anthr_matrix = new Matrix();

    /**
     * Starts in FIT_CENTER with a blank 500x500 ARGB bitmap as the image. It registers itself as
     * its own touch listener and loads the flip and rotate icons, whose sizes computeLayout reads.
     * No anthr_ bitmaps are loaded here.
     */
    public ZoomView(Context context, AttributeSet atr){

        super(context,atr);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setOnTouchListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.context = context;
        // A freshly created ARGB_8888 bitmap is fully transparent, so only the overlay is visible
        // until a real image is set.
        setImageBitmap(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
        flipBmp = BitmapFactory.decodeResource(getResources(), R.drawable.flip_new);
        rotateBmp = BitmapFactory.decodeResource(getResources(), R.drawable.rotate_new);
        last = new PointF();
        //layout
        linePaint = new Paint();
        anthr_linePaint = new Paint();
        handleInnerPaint = new Paint();
        anthr_handleInnerPaint = new Paint();
        handleOuterPaint = new Paint();
        borderPaint = new Paint();
        handleOuterPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        // The dash pattern matches linePaint, but with a phase of 18, so each 12px black dash falls
        // in the middle of a 24px white gap. Along the outline this gives white 0 to 12, black 18 to
        // 30, white 36 to 48.
        borderPaint.setPathEffect(new DashPathEffect(new float[]{12, 24}, 18));
        borderPaint.setStrokeWidth(6);
        handleInnerPaint.setColor(Color.WHITE);
        anthr_handleInnerPaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        anthr_linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        anthr_linePaint.setColor(Color.WHITE);
        linePaint.setPathEffect(new DashPathEffect(new float[]{12, 24}, 0));
        anthr_linePaint.setPathEffect(new DashPathEffect(new float[]{12, 24}, 0));
        linePaint.setStrokeWidth(6);
        anthr_linePaint.setStrokeWidth(6);
        blurPaint = new Paint();
        // The OUTER blur paints only a soft 20 px halo outside the oval shape, leaving the inside
        // clear, so the bitmap gets a glowing rim.
        blurPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the overlay lands on top of it.
        super.onDraw(canvas);
        m_transformedPoints[0] = 0.0f;
        m_transformedPoints[1] = 0.0f;
        m_transformedPoints[2] = getWidth();
        m_transformedPoints[3] = getHeight();
        getImageMatrix().mapPoints(m_transformedPoints);
        if (!cancel) {
            // On the first draw the oval starts as a 300x300 square centred in the view. In a
            // 1080x1200 view that gives (390, 450, 690, 750).
            if (rectF == null) {
                rectF = new RectF((getWidth() / 2) - 150, (getHeight() / 2) - 150,
                        (getWidth() / 2) + 150, (getHeight() / 2) + 150);
                drawRect = computeLayout();
            }
            canvas.save();
            // The save/restore pair limits the rotation to the bitmap and glow, so the outline and
            // handles drawn after it stay axis-aligned.
            canvas.rotate(degree, drawRect.exactCenterX(), drawRect.exactCenterY());
            rectd.set(rectF.left + 10, rectF.top + 10, rectF.right - 10, rectF.bottom - 10);
            // Which paint draws the image depends on TransferUtilPhoto.CHECK, where 100 selects
            // linePaint.
            if (TransferUtilPhoto.CHECK == 100) {
                if (inverse) {
                    // The bitmap rect is rectd shrunk by a further 20, so the image sits 30 px
                    // inside rectF on each side. A 300 px oval shows a 240 px image.
                    canvas.drawBitmap(apple, null, new Rect((int) rectd.left + 20, (int) rectd.top + 20,
                            (int) rectd.right - 20, (int) rectd.bottom - 20), linePaint);
                    canvas.drawOval(new RectF((int) rectd.left + 20, (int) rectd.top + 20,
                            (int) rectd.right - 20, (int) rectd.bottom - 20), blurPaint);
                } else {
                    canvas.drawBitmap(appleInverse, null, new Rect((int) rectd.left + 20, (int) rectd.top + 20,
                            (int) rectd.right - 20, (int) rectd.bottom - 20), linePaint);
                    canvas.drawOval(new RectF((int) rectd.left + 20, (int) rectd.top + 20,
                            (int) rectd.right - 20, (int) rectd.bottom - 20), blurPaint);
                }
            } else {
                if (inverse) {
                    canvas.drawBitmap(apple, null, new Rect((int) rectd.left + 20, (int) rectd.top + 20,
                            (int) rectd.right - 20, (int) rectd.bottom - 20), alphaPaint);
                    canvas.drawOval(new RectF((int) rectd.left + 20, (int) rectd.top + 20,
                            (int) rectd.right - 20, (int) rectd.bottom - 20), blurPaint);
                } else {
                    canvas.drawBitmap(appleInverse, null, new Rect((int) rectd.left + 20, (int) rectd.top + 20,
                            (int) rectd.right - 20, (int) rectd.bottom - 20), alphaPaint);
                    canvas.drawOval(new RectF((int) rectd.left + 20, (int) rectd.top + 20,
                            (int) rectd.right - 20, (int) rectd.bottom - 20), blurPaint);
                }
            }
            canvas.restore();
            // The dashed white line and the offset black dashes are drawn over the same oval, so
            // the border alternates white and black.
            if (!validLine) {
                canvas.drawOval(rectF, linePaint);
                canvas.drawOval(rectF, borderPaint);
                drawHandles(canvas);
            }

            // Spans horizontally from the flip icon's left edge to the rotate icon's right edge,
            // and vertically from the oval's top down to the bottom of the icons. This covers the
            // oval and both handles below it.
            face = new Rect(flip.left, drawRect.top, rotate.right, rotate.bottom);
        }

    }

    /**
     * A tap inside the flip box toggles inverse and then still goes on to classify the touch. The
     * edge tests use the layout rectangle, not the oval. With r = (390, 450, 690, 750), a touch at
     * (400, 600) is 10 px from the left edge, so the result is 1 | 2 = 3. A touch at (540, 600) is
     * near no edge but lies inside, so the result is MOVE. A touch at (540, 460) gives 1 | 8 = 9.
     */
    public int getHit(float x, float y) {
        if (flip.contains((int) x, (int) y)) {
            Log.d("check", "flip");
            if (inverse) {
                inverse = false;
            } else {
                inverse = true;
            }
            invalidate();
        }
        Rect r = null;
            if (turnCustom == FACE)
                r = computeLayout();
            if (turnCustom == SMOKE)
                r = anthr_computeLayout();
        //small region
        boolean horizontalCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);
        boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
        int result = GROW_NONE;
        if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) {
            result |= GROW_LEFT_EDGE;
        }
        if (Math.abs(r.right - x) < hysteresis && verticalCheck) {
            result |= GROW_RIGHT_EDGE;
        }
        if (Math.abs(r.top - y) < hysteresis && horizontalCheck) {
            result |= GROW_TOP_EDGE;
        }
        if (Math.abs(r.bottom - y) < hysteresis && horizontalCheck) {
            result |= GROW_BOTTOM_EDGE;
        }
        // MOVE is chosen only when no edge was hit, so touches near an edge resize rather than
        // drag.
        if (result == GROW_NONE && r.contains((int) x, (int) y))
            result = MOVE;

        //rotate
        if (turnCustom == FACE && result == GROW_NONE && !r.contains((int) x, (int) y) && horizontalCheck && y > r.bottom) {
            if (x > rotate.left && x < rotate.right) {
                Log.d("check", "Rotate");
                invalidate();
            }
        }
        //smoke
        if (turnCustom == SMOKE) {
            //flip
            if (result == GROW_NONE && !r.contains((int) x, (int) y) && horizontalCheck) {
                if (anthr_flip.contains((int) x, (int) y)) {
                    Log.d("check", "flip");
                    if (anthr_inverse) {
                        anthr_inverse = false;
                    } else {
                        anthr_inverse = true;
                    }
                    invalidate();
                }
            }
            //cross
            if (result == GROW_NONE && !r.contains((int) x, (int) y) && horizontalCheck) {
                if (anthr_cross.contains((int) x, (int) y)) {
                    Log.d("check", "cross");
                    anthr_cancel = true;
                    invalidate();
                }
            }
            //rotate
            if (result == GROW_NONE && !r.contains((int) x, (int) y) && horizontalCheck && y > r.bottom) {
                if (x > anthr_rotate.left && x < anthr_rotate.right) {
                    Log.d("check", "Rotate");
                    invalidate();
                }
            }
        }
        return result;
    }

    /**
     * Maps rectF through matrix, rounds it to ints and rebuilds the handle boxes as side effects.
     * The icons are drawn at half their bitmap size. The flip box sits just left of the lower-left
     * corner and the rotate box just right of the lower-right corner, both 10 px below. With a
     * 100x100 flipBmp and rr bottom-left (390, 750), flip is (340, 760, 390, 810).
     */
    private Rect computeLayout() {
        RectF r = new RectF(rectF.left, rectF.top,
                rectF.right, rectF.bottom);
        matrix.mapRect(r);
        Rect rr = new Rect(Math.round(r.left), Math.round(r.top),
                Math.round(r.right), Math.round(r.bottom));
        flip = new Rect(
                rr.left - (flipBmp.getWidth() / 2),
                rr.bottom + 10,
                rr.left,
                rr.bottom + (flipBmp.getHeight() / 2) + 10
        );
        rotate = new Rect(
                rr.right,
                rr.bottom + 10,
                rr.right + (rotateBmp.getWidth() / 2),
                rr.bottom + (rotateBmp.getHeight() / 2) + 10
        );
        //draw rotate Bitmap
        drawRotate = new Rect(rr.right - 70, rr.bottom + 10, rr.right - 10, rr.bottom + 70);
        return rr;
    }

    //another
    private Rect anthr_computeLayout() {
        Log.d("check", "another");
        RectF r = new RectF(anthr_rectF.left, anthr_rectF.top, anthr_rectF.right, anthr_rectF.bottom);
        anthr_matrix.mapRect(r);
        Rect rr = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        anthr_cross = new Rect(rr.left + 10, rr.bottom + 10, rr.left + anthr_crossBmp.getWidth(), rr.bottom + anthr_crossBmp.getHeight());
        anthr_rotate = new Rect(rr.right - anthr_rotateBmp.getWidth(), rr.bottom + 10, rr.right - 10, rr.bottom + anthr_rotateBmp.getHeight());
        //draw rotate Bitmap
        anthr_drawRotate = new Rect(rr.right - 70, rr.bottom + 10, rr.right - 10, rr.bottom + 70);
        return rr;
    }


    /**
     * Each of the four edge-midpoint handles is a white 10 px dot over a black 15 px dot, which
     * reads as a dot with a 5 px black ring. The flip and rotate icons are then scaled into the
     * boxes from computeLayout.
     */
    private void drawHandles(Canvas canvas) {
        int left = drawRect.left;
        int right = drawRect.right;
        int top = drawRect.top;
        int bottom = drawRect.bottom;
        int xMiddle = left + (((right - left) / 2));
        int yMiddle = top + (((bottom - top) / 2));
        canvas.drawCircle(drawRect.left, yMiddle, 15, handleOuterPaint);
        canvas.drawCircle(drawRect.left, yMiddle, 10, handleInnerPaint);
        canvas.drawCircle(xMiddle, drawRect.top, 15, handleOuterPaint);
        canvas.drawCircle(xMiddle, drawRect.top, 10, handleInnerPaint);
        canvas.drawCircle(drawRect.right, yMiddle, 15, handleOuterPaint);
        canvas.drawCircle(drawRect.right, yMiddle, 10, handleInnerPaint);
        canvas.drawCircle(xMiddle, drawRect.bottom, 15, handleOuterPaint);
        canvas.drawCircle(xMiddle, drawRect.bottom, 10, handleInnerPaint);

        //paint bitmap
        canvas.drawBitmap(flipBmp, null, flip, linePaint);
        canvas.drawBitmap(rotateBmp, null, rotate, linePaint);
    }

    //draw another
    private void anthr_drawHandles(Canvas canvas) {
        int left = anthr_drawRect.left;
        int right = anthr_drawRect.right;
        int top = anthr_drawRect.top;
        int bottom = anthr_drawRect.bottom;
        int xMiddle = left + (((right - left) / 2));
        int yMiddle = top + (((bottom - top) / 2));
        anthr_flip = new Rect(xMiddle - (anthr_flipBmp.getWidth() / 2), bottom + 10, xMiddle + (anthr_flipBmp.getWidth() / 2), bottom + anthr_flipBmp.getHeight());
        canvas.drawCircle(anthr_drawRect.left, yMiddle, 10, anthr_handleInnerPaint);
        canvas.drawCircle(xMiddle, anthr_drawRect.top, 10, anthr_handleInnerPaint);
        canvas.drawCircle(anthr_drawRect.right, yMiddle, 10, anthr_handleInnerPaint);
        canvas.drawCircle(xMiddle, anthr_drawRect.bottom, 10, anthr_handleInnerPaint);

        //paint bitmap
        canvas.drawBitmap(anthr_flipBmp, null, anthr_flip, anthr_linePaint);
        canvas.drawBitmap(anthr_crossBmp, null, anthr_cross, anthr_linePaint);
        canvas.drawBitmap(anthr_rotateBmp, null, anthr_rotate, anthr_linePaint);
    }

    /**
     * Ignores its coordinates and just returns the stored hit flags. The call in onTouch discards
     * the result.
     */
    private int gethitchild(float x, float y) {
        return motionEdge;
    }

    private int anthr_gethitchild(float x, float y) {
        return anthr_motionEdge;
    }
    /**
     * Scales the view-pixel delta by rectF size over layout size, which is 1 give or take rounding
     * while the matrix is the identity. For a resize, any axis without a grabbed edge is zeroed. A
     * GROW_NONE edge zeroes both, so growBy then changes nothing. The left and top edges flip
     * their sign, so dragging outward grows the shape: a left-edge drag with dx = -10 reaches
     * growBy as +10.
     */
    private void handleMotion(int edge, float dx, float dy) {
        Rect r = null;
        if (turnCustom == FACE)
            r = computeLayout();
        if (turnCustom == SMOKE)
            r = anthr_computeLayout();
        if (edge == MOVE) {
            if (turnCustom == FACE)
                moveBy((dx * (rectF.width() / r.width())),
                        (dy * (rectF.height() / r.height())));
            //another
            if (turnCustom == SMOKE)
                moveBy(dx * (anthr_rectF.width() / r.width()), dy * (anthr_rectF.height() / r.height()));
        } else {
            if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
                dx = 0;
            }
            if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
                dy = 0;
            }
            float xDelta = 0.F;
            float yDelta = 0.F;
            if (turnCustom == FACE) {
                xDelta = dx * (rectF.width() / r.width());
                yDelta = (dy * (rectF.height() / r.height()));
            }
            //smoke
            if (turnCustom == SMOKE) {
                xDelta = dx * (anthr_rectF.width() / r.width());
                yDelta = (dy * (anthr_rectF.height() / r.height()));
            }
            growBy(edge, (((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta,
                    (((edge & GROW_TOP_EDGE) == 0) ? 1 : -1) * yDelta);
        }
    }

    /**
     * Edits a copy of rectF and writes it back once, after clamping. Horizontal growth is
     * symmetric: inset(-dx, 0) with dx = 10 widens the oval by 10 on each side, 20 in all.
     * Vertical change applies only when dx is 0, and then moves a single edge. Dragging the top
     * edge up 10 arrives as dy = 10, and top += -10 lifts it. A corner grab with horizontal motion
     * therefore ignores the vertical part. Only FACE mode builds r.
     */
    private void growBy(int edge, float dx, float dy) {
        Log.d("dx", dx + "");
        Log.d("dy", dy + "");
        RectF r = null;
        if (turnCustom == FACE)
            r = new RectF(rectF);
        if (dx == 0.0) {
            if ((edge & GROW_TOP_EDGE) == GROW_TOP_EDGE) {
                r.top += -dy;
            } else {
                r.bottom += dy;
            }
        }
        r.inset(-dx, 0);
        //how small
        final int MIN_SIZE = 25;
        if (r.width() < MIN_SIZE) {
            r.inset(-(MIN_SIZE - r.width()) / 2, 0);
        }
        if (r.height() < MIN_SIZE) {
            r.inset(0, -(MIN_SIZE - r.height()) / 2);
        }
        if (turnCustom == FACE) {
            rectF.set(r);
            drawRect = computeLayout();
        }
        invalidate();
    }

    /**
     * Shifts rectF by the delta, rebuilds drawRect and the handle boxes, and redraws the whole
     * view.
     */
    void moveBy(float dx, float dy) {
        Rect invalRect = null;
        if (turnCustom == FACE)
            invalRect = new Rect(drawRect);
        if (turnCustom == FACE) {
            rectF.offset(dx, dy);
            drawRect = computeLayout();
            invalRect.union(drawRect);
            invalRect.inset(-10, -10);
        }
        invalidate();
    }


    protected float getCenterX() {
        return rectF.centerX();
    }

    protected float getCenterY() {
        return rectF.centerY();
    }

    /**
     * Half the oval's width, truncated. A 300 px wide oval gives 150. The height is not used, so
     * for a non-circular oval this is the horizontal half-axis.
     */
    protected int getRadious() {

        return (int) ((rectF.right - rectF.left) / 2);
    }

    /**
     * Scales by independent factors per axis. Taking 200x100 to 100x100 uses 0.5 and 1.0.
     * Filtering is off, so pixels are sampled without smoothing.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    //rotate
    private float rotation(MotionEvent event) {
        float hdegree = (90f / rectF.width()) + 0.05f;
        float vdegree = (90f / rectF.height()) + 0.05f;
        //moving edge
        if (event.getY() <= rectF.top) {
            float dx = event.getX() - last.x;
            degree += hdegree * dx;
        } else if (event.getX() <= rectF.left) {
            float dy = (last.y - event.getY());
            degree += vdegree * dy;
        } else if (event.getX() >= rectF.right) {
            float dy = event.getY() - last.y;
            degree += vdegree * dy;
        } else if (event.getY() >= rectF.bottom) {
            float dx = last.x - event.getX();
            degree += hdegree * dx;
        }
        last.x = event.getX();
        last.y = event.getY();
        // The first call throws away its own sum and starts from 0. Later calls keep adding.
        if (!(first)) {
            degree = 0;
            first = true;
        }
        return degree;
    }

    //another
    private float anthr_rotation(MotionEvent event) {
        float hdegree = (90f / anthr_rectF.width()) + 0.05f;
        float vdegree = (90f / anthr_rectF.height()) + 0.05f;
        //moving edge
        if (event.getY() <= anthr_rectF.top) {
            float dx = event.getX() - anthr_last.x;
            anthr_degree += hdegree * dx;
        } else if (event.getX() <= anthr_rectF.left) {
            float dy = (anthr_last.y - event.getY());
            anthr_degree += vdegree * dy;
        } else if (event.getX() >= anthr_rectF.right) {
            float dy = event.getY() - anthr_last.y;
            anthr_degree += vdegree * dy;
        } else if (event.getY() >= anthr_rectF.bottom) {
            float dx = anthr_last.x - event.getX();
            anthr_degree += hdegree * dx;
        }
        anthr_last.x = event.getX();
        anthr_last.y = event.getY();
        if (!(anthr_first)) {
            anthr_degree = 0;
            anthr_first = true;
        }
        return anthr_degree;
    }

    //set image enter
    public void setName_Bitmap(Bitmap bitmap, boolean load) {
        Matrix sideInversion = new Matrix();
        sideInversion.preScale(-1.0f, 1.0f);
        apple = bitmap;
        appleInverse = Bitmap.createBitmap(apple, 0, 0, apple.getWidth(), apple.getHeight(), sideInversion, false);
        cancel = false;
        invalidate();
    }
    /**
     * Pinch state captured at ACTION_POINTER_DOWN: oldDist is the start midpoint of the two
     * fingers, oldDistSpac their start spacing, mid the fixed zoom pivot, and savedMatrix the
     * image matrix at that moment. turn marks that a second finger came down, and finish that the
     * pinch is live.
     */
    PointF oldDist = new PointF();
    float oldDistSpac = 1.0f;
    Matrix matrixZoom = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF mid = new PointF();
    boolean turn = false, finish = false;
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        setScaleType(ImageView.ScaleType.MATRIX);
        matrixZoom.set(this.getImageMatrix());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A rotate-handle touch only arms valid and seeds last. Any other touch in face
                // goes through getHit, which may also toggle the flip. When getHit returns
                // GROW_NONE, motionEdge keeps its last value, which after an ACTION_UP is
                // GROW_NONE.
                if (!cancel && face.contains((int) event.getX(), (int) event.getY())) {
                    if (!cancel && face.contains((int) event.getX(), (int) event.getY())) {
                        Log.d("check", "Face");
                        turnCustom = FACE;
                        invalidate();
                        //rotate
                        if (rotate.contains((int) event.getX(), (int) event.getY())) {
                            valid = true;
                            Log.d("check", "onDown");
                            last.x = event.getX();
                            last.y = event.getY();
                        } else {
                            gethitchild(event.getX(), event.getY());
                            int edge = getHit(event.getX(), event.getY());
                            if (edge != GROW_NONE) {
                                motionEdge = edge;
                                lastX = event.getX();
                                lastY = event.getY();
                            }
                        }
                    }
                }else{
                    Log.d("check", "No region");
                    turnCustom = 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Clearing finish ends the pinch while turn stays true, so the remaining finger's
                // moves go to the overlay branch.
                finish = false;
                // The finger left down carries the drag on from where it is now.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                last.set(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!run) {
                    // two-finger pinch: pan and zoom the image
                    if (turn && finish) {
                        matrixZoom.set(savedMatrix);
                        PointF mid2 = new PointF();
                        midPoint(mid2, event);
                        matrixZoom.postTranslate(mid2.x - oldDist.x, mid2.y - oldDist.y);
                        float newDist = spacing(event);
                        if (newDist > 5f) {
                            float scale = newDist / oldDistSpac;
                            matrixZoom.postScale(scale, scale, mid.x, mid.y);
                            setImageMatrix(matrixZoom);
                            invalidate();
                        }
                    } else {
                        if (!(cancel) && turnCustom == FACE) {
                            if (valid) {
                                Log.d("check", "onMove");
                                degree = rotation(event);
                                Log.d("check", "Degree=" + degree);
                                invalidate();
                            } else {
                                handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                            }
                            // Updating the last point after each move keeps handleMotion's deltas
                            // incremental, per event.
                            lastX = event.getX();
                            lastY = event.getY();
                        }
                        //another
                        if (!(anthr_cancel) && turnCustom == SMOKE) {
                            if (anthr_valid) {
                                Log.d("check", "onMove");
                                anthr_degree = anthr_rotation(event);
                                Log.d("check", "Degree=" + anthr_degree);
                                invalidate();
                            } else {
                                handleMotion(anthr_motionEdge, event.getX() - anthr_lastX, event.getY() - anthr_lastY);
                            }
                            anthr_lastX = event.getX();
                            anthr_lastY = event.getY();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                turn = false;
                // Arms a one-second delayed task that sets anthr_validLine. Because this branch
                // sets turnCustom to 2, the FACE test below then fails and logs instead.
                if (turnCustom == SMOKE) {
                    Log.d("check", "Up-Smoke");
                    anthr_motionEdge = GROW_NONE;
                    turnCustom = 2;
                    anthr_valid = false;
                    anthr_handler = new Handler();
                    anthr_handler.postDelayed(anthr_runnable = new Runnable() {
                        @Override
                        public void run() {
                            anthr_validLine = true;
                            invalidate();
                        }
                    }, 1000);
                }
                // Ends the face gesture: motionEdge goes back to GROW_NONE, rotation is disarmed
                // and no overlay is selected.
                if (turnCustom == FACE) {
                    Log.d("check", "Up-Face");
                    motionEdge = GROW_NONE;
                    turnCustom = 2;
                    valid = false;
                } else Log.d("check", "No-up");
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger landing 5 px or less from the first starts no pinch, as a start
                // spacing near zero would give a huge scale.
                finish = spacing(event) > 5f;
                turn = true;
                oldDistSpac = spacing(event);
                midPoint(oldDist, event);
                midPoint(mid, event);
                savedMatrix.set(matrixZoom);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Averages pointers 0 and 1, which only pinch events with two fingers down reach.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Straight-line distance between pointers 0 and 1. Offsets of 120 and 160 give 200.
     */
    private float spacing(MotionEvent event){
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x*x + y*y);
    }

}
