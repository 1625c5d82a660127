package com.weldator.iosapp.kulauncher.hiddenapps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3×3 gesture lock. A pattern is a list of its cells: a finger drawn over the dots picks
 * them in order, each at most once, and lifting it hands the pattern to the listener.
 */
public class LockPatternView extends View {

    /** Told when a pattern begins and when the finger lifts with one drawn. */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternDetected(List<PatternCell> pattern);
    }

    private final List<PatternCell> pattern = new ArrayList<PatternCell>();
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener onPatternListener;
    private boolean tactileFeedbackEnabled;
    private boolean wrong;
    private boolean drawing;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        onPatternListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /** Shows the drawn pattern in red, as a wrong one, until it is cleared. */
    public void setWrong() {
        wrong = true;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
        wrong = false;
        drawing = false;
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
    }

    /** The dot whose circle holds the point, or null. */
    private PatternCell hitCell(float x, float y) {
        float radius = cellSize() / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (Math.hypot(x - centerX(column), y - centerY(row)) < radius) {
                    return PatternCell.of(row, column);
                }
            }
        }
        return null;
    }

    /** Adds the cell, and first the dot half-way to it when the line passes over one. */
    private void addCell(PatternCell cell) {
        if (!pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            if ((cell.row - last.row) % 2 == 0 && (cell.column - last.column) % 2 == 0) {
                PatternCell middle = PatternCell.of((cell.row + last.row) / 2, (cell.column + last.column) / 2);
                if (!drawn[middle.row][middle.column]) {
                    addCell(middle);
                }
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        PatternCell cell = hitCell(touchX, touchY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                if (cell != null) {
                    addCell(cell);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing && cell != null && !drawn[cell.row][cell.column]) {
                    addCell(cell);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    if (!pattern.isEmpty() && onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<PatternCell>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = wrong ? Color.rgb(229, 57, 53) : Color.rgb(67, 160, 71);
        paint.setStrokeWidth(cellSize() / 12);
        paint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell a = pattern.get(i - 1);
            PatternCell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        if (drawing && !pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setColor(drawn[row][column] ? color : Color.WHITE);
                canvas.drawCircle(centerX(column), centerY(row), cellSize() / (drawn[row][column] ? 5 : 8), paint);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), GesturePasswordStore.patternToString(pattern));
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        clearPattern();
        for (PatternCell cell : GesturePasswordStore.stringToPattern(saved.pattern)) {
            addCell(cell);
        }
    }

    /** The drawn pattern, kept across a restart of the activity. */
    static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        final String pattern;

        SavedState(Parcelable superState, String pattern) {
            super(superState);
            this.pattern = pattern;
        }

        SavedState(Parcel in, byte unused) {
            super(in);
            pattern = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(pattern);
        }
    }

    /** One dot of the grid; there are nine, shared. */
    public static final class PatternCell {
        private static final PatternCell[][] cells = new PatternCell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    cells[row][column] = new PatternCell(row, column);
                }
            }
        }

        public final int row;
        public final int column;

        private PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static PatternCell of(int row, int column) {
            return cells[row][column];
        }
    }
}
