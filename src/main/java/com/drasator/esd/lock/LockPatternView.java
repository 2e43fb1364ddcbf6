/*
 * Draws a 3×3 grid and turns touches into an ordered list of Cells. onTouchEvent routes down, move
 * and up events to handlers that hit-test each point, add new cells (plus any skipped middle cell)
 * to pattern and patternDrawLookup together, and report progress to the PatternListener. Callers
 * drive the display through setPattern, setDisplayMode, clearPattern and enableInput or
 * disableInput. onDraw renders from that shared state and schedules its own next frame while in
 * Animate mode.
 */
package com.drasator.esd.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格。
 * <p>
 * 九宫格占满去掉 padding 后的区域：第 r 行第 c 列的圆心为
 * (paddingLeft + w*(c+0.5)/3, paddingTop + h*(r+0.5)/3)，w、h 为去掉 padding 后的宽高。
 * 手指经过的点按顺序加入图案，每个点只加入一次；两个点之间直线上跳过的点会自动加入。
 */
public class LockPatternView extends View {

    /** 绘制过程中的颜色 */
    private static final int COLOR_IN_PROGRESS = Color.parseColor("#46C1FC");
    /** 正确（及演示）的颜色 */
    private static final int COLOR_CORRECT = Color.parseColor("#2FB380");
    /** 错误的颜色 */
    private static final int COLOR_WRONG = Color.parseColor("#E84C3D");
    /** 未选中的点 */
    private static final int COLOR_IDLE = Color.parseColor("#BBBBBB");

    /** 圆圈半径占格子短边的比例 */
    private static final float CIRCLE_FACTOR = 0.30f;
    /** 中心圆点半径占格子短边的比例 */
    private static final float DOT_FACTOR = 0.09f;
    /** 触摸点距离圆心多近算选中（占格子短边的比例） */
    private static final float HIT_FACTOR = 0.35f;

    /** 演示动画每个点的时长 */
    private static final int ANIMATE_STEP_MS = 700;
    /**
     * About 60 frames per second; onDraw schedules a redraw at this interval only while animating.
     */
    private static final int ANIMATE_FRAME_MS = 16;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * Cells in the order they were reached; the capacity is 9 because each cell appears at most
     * once.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    /**
     * Mirror of pattern indexed [row][column], used to check in constant time whether a cell is
     * already used; it must always change together with pattern.
     */
    private final boolean[][] patternDrawLookup = new boolean[3][3];

    private PatternListener onPatternListener;
    private PatternDisplayMode displayMode = PatternDisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean tactileFeedbackEnabled = true;
    /**
     * True from the first hit of a gesture until the finger lifts or the pattern is reset; onDraw
     * uses it to pick the in-progress colour and to draw the trailing line to the finger.
     */
    private boolean patternInProgress = false;

    /** 当前手指位置（绘制中） */
    private float inProgressX = -1;
    private float inProgressY = -1;

    /**
     * Uptime at which Animate mode began; onDraw measures the animation's elapsed time from it.
     */
    private long animatingPeriodStart;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockPatternView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stroke widths are given in dp and converted once with the screen density, so a density
        // of 3 gives a 6 px circle outline and a 12 px path.
        float density = getResources().getDisplayMetrics().density;

        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);

        dotPaint.setStyle(Paint.Style.FILL);

        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(PatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /** 选中点时是否震动反馈 */
    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /** 允许绘制 */
    public void enableInput() {
        inputEnabled = true;
    }

    /** 禁止绘制（触摸被忽略） */
    public void disableInput() {
        inputEnabled = false;
    }

    /**
     * 设置显示方式：Correct 正常颜色，Wrong 红色，Animate 逐个点演示当前图案。
     */
    public void setDisplayMode(PatternDisplayMode displayMode) {
        this.displayMode = displayMode;
        // Entering Animate records the start time so the demo always begins from the first cell,
        // and it ends any in-progress state so the demo colour applies.
        if (displayMode == PatternDisplayMode.Animate) {
            animatingPeriodStart = SystemClock.uptimeMillis();
            patternInProgress = false;
        }
        invalidate();
    }

    /**
     * 显示给定的图案
     */
    public void setPattern(PatternDisplayMode displayMode, List<Cell> pattern) {
        this.pattern.clear();
        clearPatternDrawLookup();
        for (Cell cell : pattern) {
            // Duplicates in the given list are dropped through the lookup, so [A, B, A] is shown
            // as A, B.
            if (!patternDrawLookup[cell.getRow()][cell.getColumn()]) {
                this.pattern.add(cell);
                patternDrawLookup[cell.getRow()][cell.getColumn()] = true;
            }
        }
        patternInProgress = false;
        // Goes through setDisplayMode so Animate gets its start time and the view is redrawn.
        setDisplayMode(displayMode);
    }

    /**
     * 清除图案，恢复正常显示，并通知 onPatternCleared
     */
    public void clearPattern() {
        // Unlike resetPattern, this also notifies the listener; the touch handlers reset silently
        // and decide for themselves whether to notify.
        resetPattern();
        notifyPatternCleared();
    }

    private void resetPattern() {
        pattern.clear();
        clearPatternDrawLookup();
        patternInProgress = false;
        // A reset always returns to Correct, so a red Wrong display ends with the next reset.
        displayMode = PatternDisplayMode.Correct;
        invalidate();
    }

    private void clearPatternDrawLookup() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                patternDrawLookup[i][j] = false;
            }
        }
    }

    // ------------------------------------------------------------------ 测量与坐标

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The 300 dp size is used only when the parent sets no limit.
        int desired = (int) (300 * getResources().getDisplayMetrics().density);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = resolveMeasured(widthMeasureSpec, desired);
        int height = resolveMeasured(heightMeasureSpec, desired);

        // 尽量保持正方形
        if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            // When neither side is fixed, both take the smaller, so AT_MOST 400×600 gives 400×400;
            // when one side is fixed it is kept and only the free side shrinks to match it.
            width = height = Math.min(width, height);
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            height = Math.min(width, height);
        } else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            width = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * AT_MOST is treated like EXACTLY, so the view takes all the offered space and onMeasure then
     * squares it.
     */
    private static int resolveMeasured(int measureSpec, int desired) {
        int size = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                return desired;
            default:
                // AT_MOST 与 EXACTLY 都占满可用空间
                return size;
        }
    }

    /**
     * The grid splits the padded area into thirds; width and height are independent, so a
     * non-square view spaces the cells unevenly while the circles stay round, sized from the
     * shorter side.
     */
    private float getCellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float getCenterXForColumn(int column) {
        return getPaddingLeft() + getCellWidth() * (column + 0.5f);
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + getCellHeight() * (row + 0.5f);
    }

    /**
     * 坐标落在哪个点上，没有则返回 null
     */
    private Cell checkForHit(float x, float y) {
        float cellWidth = getCellWidth();
        float cellHeight = getCellHeight();
        // Before layout the view has zero size, so nothing can be hit.
        if (cellWidth <= 0 || cellHeight <= 0) {
            return null;
        }
        // floor rather than a cast keeps a touch just left of the grid at column -1; truncation
        // would turn it into column 0.
        int column = (int) Math.floor((x - getPaddingLeft()) / cellWidth);
        int row = (int) Math.floor((y - getPaddingTop()) / cellHeight);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float dx = x - getCenterXForColumn(column);
        float dy = y - getCenterYForRow(row);
        // Only a circle around each centre counts: with 100 px cells the radius is 35, so a touch
        // 30 px right of a centre hits and one 40 px right misses, which lets a finger pass
        // between cells.
        float hitRadius = Math.min(cellWidth, cellHeight) * HIT_FACTOR;
        if (dx * dx + dy * dy > hitRadius * hitRadius) {
            return null;
        }
        return Cell.of(row, column);
    }

    /**
     * 检查坐标是否选中一个新点，选中则（连同直线上跳过的中间点）加入图案
     *
     * @return 是否加入了新点
     */
    private boolean detectAndAddHit(float x, float y) {
        Cell cell = checkForHit(x, y);
        // A miss or an already-used cell adds nothing, so dragging back over a used cell changes
        // nothing.
        if (cell == null || patternDrawLookup[cell.getRow()][cell.getColumn()]) {
            return false;
        }
        // The first new cell of a gesture starts it: the mode returns to Correct and the listener
        // hears onPatternStart before any cell is added.
        if (!patternInProgress) {
            patternInProgress = true;
            displayMode = PatternDisplayMode.Correct;
            notifyPatternStarted();
        }
        if (!pattern.isEmpty()) {
            // 两点在同一直线（横、竖、对角）上隔了一个点时，中间的点也算经过
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // Both offsets being even means the cells are two apart on a row, column or diagonal
            // (a zero offset counts as even): (0,0) to (2,2) gives middle (1,1), while (0,0) to
            // (1,2) has an odd offset and adds nothing.
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
                // The middle cell is added before the new one so the list keeps the order the
                // finger passed them; it is skipped if it is already used.
                if (!patternDrawLookup[middle.getRow()][middle.getColumn()]) {
                    addCellToPattern(middle);
                }
            }
        }
        addCellToPattern(cell);
        return true;
    }

    private void addCellToPattern(Cell cell) {
        patternDrawLookup[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            // These flags make the vibration happen even when the view or the system setting has
            // haptic feedback turned off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        notifyCellAdded();
    }

    // ------------------------------------------------------------------ 触摸

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With input or the view disabled it returns false, so the touch is not consumed and can
        // reach other views.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                return true;
            // An UP event goes through the move handler first, so a cell under the final position
            // is still added before the pattern is reported.
            case MotionEvent.ACTION_UP:
                handleActionMove(event);
                handleActionUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is discarded entirely, and it is reported only when there
                // was something to clear.
                if (patternInProgress || !pattern.isEmpty()) {
                    resetPattern();
                    notifyPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void handleActionDown(float x, float y) {
        ViewParent parent = getParent();
        if (parent != null) {
            // Stops a scrolling parent from taking over the drag once it has started.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        boolean hadPattern = !pattern.isEmpty();
        resetPattern();
        inProgressX = x;
        inProgressY = y;
        // The previous pattern is wiped first; onPatternCleared is sent only if there was one and
        // this touch did not start on a cell, because a hit already reports onPatternStart.
        if (!detectAndAddHit(x, y) && hadPattern) {
            notifyPatternCleared();
        }
        invalidate();
    }

    private void handleActionMove(MotionEvent event) {
        // Historical points between events are tested too, so a fast swipe does not skip a cell it
        // crossed between two move events.
        int historySize = event.getHistorySize();
        for (int i = 0; i < historySize; i++) {
            detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
        }
        inProgressX = event.getX();
        inProgressY = event.getY();
        detectAndAddHit(inProgressX, inProgressY);
        invalidate();
    }

    /**
     * Only a non-empty pattern is reported; lifting without having touched any cell just ends the
     * in-progress state.
     */
    private void handleActionUp() {
        if (!pattern.isEmpty()) {
            patternInProgress = false;
            invalidate();
            notifyPatternDetected();
        } else {
            patternInProgress = false;
            invalidate();
        }
    }

    private void notifyPatternStarted() {
        if (onPatternListener != null) {
            onPatternListener.onPatternStart();
        }
    }

    private void notifyCellAdded() {
        if (onPatternListener != null) {
            // Listeners get a copy, so changing the list they receive leaves the view's pattern as
            // it is.
            onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    private void notifyPatternDetected() {
        if (onPatternListener != null) {
            onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
        }
    }

    private void notifyPatternCleared() {
        if (onPatternListener != null) {
            onPatternListener.onPatternCleared();
        }
    }

    // ------------------------------------------------------------------ 绘制

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getCellWidth();
        float cellHeight = getCellHeight();
        // Nothing is drawn before the view has a size.
        if (cellWidth <= 0 || cellHeight <= 0) {
            return;
        }
        float size = Math.min(cellWidth, cellHeight);
        float circleRadius = size * CIRCLE_FACTOR;
        float dotRadius = size * DOT_FACTOR;

        // 演示时只显示前几个点，最后一段线跟随动画移动
        int shownCount = pattern.size();
        float partial = 0f;
        boolean animating = displayMode == PatternDisplayMode.Animate && !pattern.isEmpty();
        if (animating) {
            long elapsed = SystemClock.uptimeMillis() - animatingPeriodStart;
            int steps = pattern.size() + 1;
            // Each cycle lasts one step per cell plus one more: with 3 cells it is 2800 ms. At
            // 1050 ms shownCount is 2 and partial is 0.5, so the line reaches halfway to the third
            // cell; from 2100 ms all three are held until the cycle wraps back to one cell.
            long inCycle = elapsed % ((long) steps * ANIMATE_STEP_MS);
            shownCount = (int) (inCycle / ANIMATE_STEP_MS) + 1;
            partial = (inCycle % ANIMATE_STEP_MS) / (float) ANIMATE_STEP_MS;
            if (shownCount > pattern.size()) {
                shownCount = pattern.size();
                partial = 0f;
            }
        }

        int color;
        // The in-progress colour overrides the mode; Animate and Correct both use the correct
        // colour.
        if (patternInProgress) {
            color = COLOR_IN_PROGRESS;
        } else if (displayMode == PatternDisplayMode.Wrong) {
            color = COLOR_WRONG;
        } else {
            color = COLOR_CORRECT;
        }

        // Only cells within shownCount light up, so during the demo the later cells stay grey.
        boolean[][] shown = new boolean[3][3];
        for (int i = 0; i < shownCount; i++) {
            Cell cell = pattern.get(i);
            shown[cell.getRow()][cell.getColumn()] = true;
        }

        // 连线
        if (shownCount > 0) {
            pathPaint.setColor(color);
            // setColor also sets alpha, so the translucency has to be applied after it.
            pathPaint.setAlpha(160);
            path.rewind();
            Cell first = pattern.get(0);
            float lastX = getCenterXForColumn(first.getColumn());
            float lastY = getCenterYForRow(first.getRow());
            path.moveTo(lastX, lastY);
            for (int i = 1; i < shownCount; i++) {
                Cell cell = pattern.get(i);
                lastX = getCenterXForColumn(cell.getColumn());
                lastY = getCenterYForRow(cell.getRow());
                path.lineTo(lastX, lastY);
            }
            // While drawing, the line continues to the finger; in the demo it grows toward the
            // next cell by the fraction partial.
            if (patternInProgress) {
                path.lineTo(inProgressX, inProgressY);
            } else if (animating && shownCount < pattern.size() && partial > 0f) {
                Cell next = pattern.get(shownCount);
                float nextX = getCenterXForColumn(next.getColumn());
                float nextY = getCenterYForRow(next.getRow());
                path.lineTo(lastX + (nextX - lastX) * partial, lastY + (nextY - lastY) * partial);
            }
            canvas.drawPath(path, pathPaint);
        }

        // 九个点
        for (int row = 0; row < 3; row++) {
            float centerY = getCenterYForRow(row);
            for (int column = 0; column < 3; column++) {
                float centerX = getCenterXForColumn(column);
                int cellColor = shown[row][column] ? color : COLOR_IDLE;
                circlePaint.setColor(cellColor);
                canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
                dotPaint.setColor(cellColor);
                canvas.drawCircle(centerX, centerY, dotRadius, dotPaint);
            }
        }

        // Each animated frame schedules the next one, so the demo keeps looping until the mode
        // leaves Animate or the pattern is emptied.
        if (animating) {
            postInvalidateDelayed(ANIMATE_FRAME_MS);
        }
    }
}
