package com.weldator.iosapp.kulauncher.hiddenapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The 3×3 gesture lock. A pattern is a list of its cells.
 */
public class LockPatternView extends View {

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
