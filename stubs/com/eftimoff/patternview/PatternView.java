// Small stand-in for the unserved com.eftimoff.patternview library, written from this app's callers.
package com.eftimoff.patternview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A square grid of dots (3x3) that the user connects with a finger. XML attributes are not read;
 * everything is configured through the setters.
 * <p>
 * Pattern string format ({@link #getPatternString()}): the index of every chosen cell, in the
 * order chosen, as a decimal number (index = row * 3 + column, 0..8), joined by '&amp;'.
 * Example: top row left to right, then centre = "0&amp;1&amp;2&amp;4". No pattern = "".
 */
public class PatternView extends View {

    public interface OnPatternDetectedListener {
        void onPatternDetected();
    }

    public interface OnPatternStartListener {
        void onPatternStart();
    }

    public interface OnPatternCellAddedListener {
        void onPatternCellAdded();
    }

    public enum DisplayMode { Correct, Animate, Wrong }

    /** Which dots {@link #applyColor} tints. */
    public enum ApplyColorType { ALL, DEFAULT, SELECTED }

    /** One cell of the grid. */
    public static final class Cell {
        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getIndex() {
            return row * GRID + column;
        }
    }

    /**
     * The grid is fixed at 3 by 3 in this stub, unlike the library, whose row and column counts
     * can be set from XML. Indexes, hit testing and the pattern string all assume this size.
     */
    private static final int GRID = 3;

    private final List<Cell> pattern = new ArrayList<Cell>();
    private final boolean[][] selected = new boolean[GRID][GRID];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    // Main-thread handler rather than View.post, so a delayed clear also fires while detached.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    private OnPatternDetectedListener detectedListener;
    private OnPatternStartListener startListener;
    private OnPatternCellAddedListener cellAddedListener;
    private BitmapProvider bitmapProvider;
    private LineInfo lineInfo;
    private Drawable activeOverlay;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedback = true;
    private boolean overridePath;
    private boolean drawLineBehind;
    private boolean inProgress;
    private int circleColor = Color.GRAY;
    private int pathColor = Color.WHITE;
    private int errorColor = Color.RED;
    private float pathWidth;
    private int horizontalSpacing;
    private int verticalSpacing;
    private PorterDuffColorFilter tint;
    private ApplyColorType tintType = ApplyColorType.ALL;
    private float touchX;
    private float touchY;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        pathWidth = 4 * density;
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
        detectedListener = listener;
    }

    public void setOnPatternStartListener(OnPatternStartListener listener) {
        startListener = listener;
    }

    public void setOnPatternCellAddedListener(OnPatternCellAddedListener listener) {
        cellAddedListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /** When false the path uses the built-in colour and width instead of setPathColor/Radius. */
    public void setOverridePath(boolean override) {
        overridePath = override;
        invalidate();
    }

    public void setPathColor(int color) {
        pathColor = color;
        invalidate();
    }

    /** Stroke width of the path in pixels. */
    public void setPathRadius(float width) {
        pathWidth = width;
        invalidate();
    }

    public void setDrawLineBehind(boolean behind) {
        drawLineBehind = behind;
        invalidate();
    }

    public void setLineInfo(LineInfo info) {
        lineInfo = info;
        attach(info == null ? null : info.getDrawable());
        invalidate();
    }

    /** Drawn on top of every selected dot. */
    public void setActiveOverlay(Drawable overlay) {
        activeOverlay = attach(overlay);
        invalidate();
    }

    public void setBitmapProvider(BitmapProvider provider) {
        bitmapProvider = provider;
        invalidate();
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = Math.max(0, spacing);
        invalidate();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = Math.max(0, spacing);
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode == null ? DisplayMode.Correct : mode;
        invalidate();
    }

    /**
     * Tints dots with {@code color} (plain circles take it as their colour; drawables of the kinds
     * named by {@code type} get a colour filter) and, if {@code applyToPath}, sets the path colour.
     */
    public void applyColor(int color, ApplyColorType type, boolean applyToPath, int pathColor) {
        circleColor = color;
        tintType = type == null ? ApplyColorType.ALL : type;
        tint = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (applyToPath) {
            this.pathColor = pathColor;
            overridePath = true;
        }
        invalidate();
    }

    public void startAnimateDots() {
        if (bitmapProvider != null) {
            bitmapProvider.startAnimation();
        }
    }

    /** The chosen cells, in order (a copy). */
    public List<Cell> getPattern() {
        return new ArrayList<Cell>(pattern);
    }

    /** See the class comment for the format. */
    public String getPatternString() {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(cell.getIndex());
        }
        return sb.toString();
    }

    public void clearPattern() {
        handler.removeCallbacks(clearRunnable);
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        inProgress = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    /** Clears the pattern after {@code delay} milliseconds. */
    public void clearPattern(int delay) {
        handler.removeCallbacks(clearRunnable);
        handler.postDelayed(clearRunnable, delay);
    }

    /** Square: the smaller of the two offered sizes (240dp for a side that is unconstrained). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(offered(widthMeasureSpec), offered(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    private int offered(int spec) {
        return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? (int) (240 * density) : MeasureSpec.getSize(spec);
    }

    private float cellWidth() {
        return Math.max(1f, (getWidth() - getPaddingLeft() - getPaddingRight()
                - (GRID - 1) * horizontalSpacing) / (float) GRID);
    }

    private float cellHeight() {
        return Math.max(1f, (getHeight() - getPaddingTop() - getPaddingBottom()
                - (GRID - 1) * verticalSpacing) / (float) GRID);
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * (cellWidth() + horizontalSpacing) + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * (cellHeight() + verticalSpacing) + cellHeight() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                inProgress = true;
                if (startListener != null) {
                    startListener.onPatternStart();
                }
                track(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    track(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                track(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                invalidate();
                if (!pattern.isEmpty() && detectedListener != null) {
                    detectedListener.onPatternDetected();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void track(float x, float y) {
        touchX = x;
        touchY = y;
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.4f;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                if (!selected[row][col]
                        && Math.hypot(x - centerX(col), y - centerY(row)) <= hitRadius) {
                    addWithSkipped(row, col);
                }
            }
        }
        invalidate();
    }

    /** Adds a cell, first adding any unselected cell lying exactly between it and the last one. */
    private void addWithSkipped(int row, int col) {
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dr = row - last.getRow();
            int dc = col - last.getColumn();
            int steps = gcd(Math.abs(dr), Math.abs(dc));
            for (int k = 1; k < steps; k++) {
                int r = last.getRow() + dr / steps * k;
                int c = last.getColumn() + dc / steps * k;
                if (!selected[r][c]) {
                    addCell(r, c);
                }
            }
        }
        addCell(row, col);
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    private void addCell(int row, int col) {
        selected[row][col] = true;
        pattern.add(new Cell(row, col));
        if (bitmapProvider != null && bitmapProvider.animationType == BitmapProvider.AnimationType.ON_SELECTED) {
            bitmapProvider.handleAnimation(bitmapProvider.getSelectedBitmapFor(row, col));
        }
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (cellAddedListener != null) {
            cellAddedListener.onPatternCellAdded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawLineBehind) {
            drawPath(canvas);
        }
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                drawDot(canvas, row, col);
            }
        }
        if (!drawLineBehind) {
            drawPath(canvas);
        }
    }

    private void drawDot(Canvas canvas, int row, int col) {
        boolean isSelected = selected[row][col];
        boolean wrong = displayMode == DisplayMode.Wrong;
        float cx = centerX(col);
        float cy = centerY(row);
        Drawable dot = null;
        if (bitmapProvider != null) {
            drawDrawable(canvas, bitmapProvider.getBackgroundBitmap(), cx, cy, null);
            if (isSelected) {
                dot = wrong ? bitmapProvider.getErrorBitmapFor(row, col)
                        : bitmapProvider.getSelectedBitmapFor(row, col);
            }
            if (dot == null) {
                dot = bitmapProvider.getDefaultBitmapFor(row, col);
            }
        }
        boolean tinted = tintType == ApplyColorType.ALL
                || (tintType == ApplyColorType.SELECTED) == (isSelected && !wrong);
        if (dot != null) {
            drawDrawable(canvas, dot, cx, cy, tinted && !(isSelected && wrong) ? tint : null);
        } else {
            dotPaint.setColor(isSelected ? (wrong ? errorColor : currentPathColor()) : circleColor);
            canvas.drawCircle(cx, cy, Math.min(cellWidth(), cellHeight()) / 6f, dotPaint);
        }
        if (isSelected && !wrong) {
            drawDrawable(canvas, activeOverlay, cx, cy, null);
        }
    }

    private void drawDrawable(Canvas canvas, Drawable d, float cx, float cy, PorterDuffColorFilter filter) {
        if (d == null) {
            return;
        }
        int max = (int) Math.min(cellWidth(), cellHeight());
        int w = bitmapProvider != null && bitmapProvider.getBitmapWidth() > 0 ? bitmapProvider.getBitmapWidth() : d.getIntrinsicWidth();
        int h = bitmapProvider != null && bitmapProvider.getBitmapHeight() > 0 ? bitmapProvider.getBitmapHeight() : d.getIntrinsicHeight();
        w = Math.min(w > 0 ? w : max / 2, max);
        h = Math.min(h > 0 ? h : max / 2, max);
        d.setBounds((int) cx - w / 2, (int) cy - h / 2, (int) cx - w / 2 + w, (int) cy - h / 2 + h);
        if (filter != null) {
            d.setColorFilter(filter);
        }
        d.draw(canvas);
        if (filter != null) {
            d.setColorFilter(null);
        }
    }

    private int currentPathColor() {
        return overridePath ? pathColor : Color.WHITE;
    }

    private void drawPath(Canvas canvas) {
        if (pattern.isEmpty()) {
            return;
        }
        float width = overridePath ? pathWidth : 4 * density;
        pathPaint.setStrokeWidth(width);
        pathPaint.setColor(displayMode == DisplayMode.Wrong ? errorColor : currentPathColor());
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            drawSegment(canvas, centerX(a.getColumn()), centerY(a.getRow()),
                    centerX(b.getColumn()), centerY(b.getRow()), width);
        }
        if (inProgress) {
            Cell last = pattern.get(pattern.size() - 1);
            drawSegment(canvas, centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, width);
        }
    }

    private void drawSegment(Canvas canvas, float x1, float y1, float x2, float y2, float width) {
        Drawable connector = lineInfo == null ? null : lineInfo.getDrawable();
        if (connector == null) {
            canvas.drawLine(x1, y1, x2, y2, pathPaint);
            return;
        }
        int length = (int) Math.hypot(x2 - x1, y2 - y1);
        int h = connector.getIntrinsicHeight() > 0 ? connector.getIntrinsicHeight() : (int) Math.max(1, width);
        canvas.save();
        canvas.translate(x1, y1);
        canvas.rotate((float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)));
        connector.setBounds(0, -h / 2, length, h - h / 2);
        connector.draw(canvas);
        canvas.restore();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == activeOverlay
                || (lineInfo != null && who == lineInfo.getDrawable())
                || (bitmapProvider != null && bitmapProvider.contains(who));
    }

    private Drawable attach(Drawable d) {
        if (d != null) {
            d.setCallback(this);
        }
        return d;
    }
}
