/*
 * Lays children out left to right and wraps to a new line when the next child would pass the inner
 * width, or when a line already holds maxRow children. It stops adding lines at maxLine. onMeasure
 * builds the lines, lineHeights and lineWidths lists, and onLayout only replays them, so layout
 * always reflects the last measure pass. Each line is aligned left, centered or right by gravity,
 * and a right-to-left locale swaps the left and right settings. After measuring, children are
 * dropped from the end of the last line until it leaves lastLineMargin free.
 */
package com.jalbeza.baselibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;

import com.jalbeza.baselibrary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FlowLayout extends ViewGroup {
    /**
     * lines, lineHeights and lineWidths are parallel: index i of each describes the same line.
     * Widths and heights include child margins.
     */
    protected List<List<View>> lines = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();

    /**
     * Holds the line being filled during onMeasure. onLayout reuses it as its loop variable.
     */
    protected List<View> currentLine = new ArrayList<>();

    /**
     * -1 is left, 0 is center and 1 is right. Any other value keeps the last position computed in
     * onLayout.
     */
    protected int gravity;

    /**
     * Only values above zero limit anything, so -1 means unlimited. maxRow is the child count
     * allowed per line.
     */
    private int maxLine = -1;
    private int maxRow = -1;

    /**
     * Width kept free at the right of the last line only.
     */
    private float lastLineMargin;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        gravity = ta.getInt(R.styleable.TagFlowLayout_tag_gravity, -1);
        lastLineMargin = ta.getDimension(R.styleable.TagFlowLayout_last_line_margin,0);
        // In a right-to-left locale, left (-1) becomes right. Any other value, center included,
        // becomes left.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            if (gravity == -1) {
                gravity = 1;
            } else {
                gravity = -1;
            }
        }

        ta.recycle();
    }

    /**
     * 如果最后一行宽度超出显示范围，就从末尾移除子View直到放得下
     */
    private void trimLineToWidth(List<View> line,  int maxWidth) {
        // Reads the last lineWidths entry, so the last line must already be appended. The line
        // passed in is the same list stored in lines, so removals change what gets laid out.
        // The last lineWidths entry is updated as children are removed.
        int currentWidth = lineWidths.get(lineWidths.size() - 1);
        // Example: maxWidth 300, 10 padding on each side and lastLineMargin 40 give a limit of
        // 240. A 260-wide line whose last child takes 50 with margins drops that child and stops
        // at 210.
        if (currentWidth > (maxWidth - getPaddingLeft() - getPaddingRight()-lastLineMargin)){
            for (int i=line.size()-1;i>=0;i--){
                View view = line.get(i);
                MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
                currentWidth-=(view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                line.remove(view);
                lineWidths.set(lineWidths.size() - 1, currentWidth);
                if (currentWidth <= (maxWidth - getPaddingLeft() - getPaddingRight()-lastLineMargin)){
                    return;
                }
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Measuring and layout cast every child's params to MarginLayoutParams, so all three
        // factories must produce that type.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Parsing XML into MarginLayoutParams is what makes layout_margin attributes on children
        // take effect.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getWidth();
        int t2 = getPaddingTop();
        int l2 = getPaddingLeft();

        int cCount = lines.size();
        for (int i = 0; i < cCount; i++) {
            currentLine = lines.get(i);
            int lineHeight = lineHeights.get(i);
            int lineWidth = lineWidths.get(i);
            switch (gravity){
                case -1: // 左对齐
                    l2 = getPaddingLeft();
                    break;
                case 0: // 居中
                    // Example: width 300, padding 10 on each side and a 200-wide line start at 10
                    // + (280 - 200) / 2 = 50.
                    l2 = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2;
                    break;
                case 1: // 右对齐
                    // Example: width 300, right padding 10 and a 200-wide line start at 90.
                    l2 = width - lineWidth - getPaddingRight();
                    // Reverses a copy of the stored line, so the first child ends up rightmost.
                    currentLine = new ArrayList<>(currentLine);
                    Collections.reverse(currentLine);
                    break;
            }
            for (int j = 0; j < currentLine.size(); j++) {
                View view = currentLine.get(j);
                if (view.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) view
                        .getLayoutParams();
                // The child sits inside its margins, and the cursor then advances by its full
                // margin-inclusive width, the same amount onMeasure added to lineWidth.
                int lc = l2 + lp.leftMargin;
                int tc = t2 + lp.topMargin;
                int rc = lc + view.getMeasuredWidth();
                int bc = tc + view.getMeasuredHeight();
                view.layout(lc, tc, rc, bc);
                l2 += view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // lineHeight is the tallest child on the line plus its vertical margins.
            t2 += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onMeasure can run several times per layout, so every list is rebuilt from scratch.
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width2 = 0;
        int width1 = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // measureChild subtracts only the parent's padding from the spec, and margins are
            // added afterward.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;

            // Example: with maxRow 3 the fourth child closes the line and starts a new one.
            if (maxRow > 0 && currentLine.size() > maxRow - 1) {
                // lines.size() + 1 counts the line about to close. With maxLine 2 and one stored
                // line, the loop stops here. The remaining children are then never placed, and the
                // open line becomes the last one.
                if (maxLine > 0 && lines.size() + 1 >= maxLine) {
                    break;
                }
                width1 = Math.max(width1, lineWidth);
                height += lineHeight;

                lineHeights.add(lineHeight);
                lineWidths.add(lineWidth);

                lines.add(currentLine);
                currentLine = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
            } else if (lineWidth + childWidth > width - getPaddingLeft() - getPaddingRight()) {
                if (maxLine > 0 && lines.size() + 1 >= maxLine) {
                    break;
                }
                width1 = Math.max(width1, lineWidth);
                height += lineHeight;

                lineHeights.add(lineHeight);
                lineWidths.add(lineWidth);

                lines.add(currentLine);
                currentLine = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
            }

            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);

            currentLine.add(child);

        }

        // The open line is always stored, even when empty, so lines holds at least one entry
        // before onLayout runs.
        width2 = Math.max(lineWidth, width1);
        height += lineHeight;
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);
        // Trimming uses the spec size even when the width is not EXACTLY. It runs after width2 and
        // height are summed, so the measured size still counts the removed children.
        trimLineToWidth(currentLine,width);

        // Outside EXACTLY mode the result is the widest line plus padding, and an AT_MOST cap is
        // not applied.
        width = widthMode == MeasureSpec.EXACTLY ? width : width2
                + getPaddingLeft() + getPaddingRight();
        height = heightMode == MeasureSpec.EXACTLY ? heightSize : height
                + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    public void setMaxLine(int maxLine) {
        // Only stores the value. It takes effect on the next onMeasure.
        this.maxLine = maxLine;
    }

    public void setMaxRow(int maxRow) {
        this.maxRow = maxRow;
    }
}
