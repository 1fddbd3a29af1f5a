/*
 * Places children left to right and starts a new row when the next child, margins included, would
 * pass the layout's width; each row is as tall as its tallest child. onMeasure runs this wrapping
 * to size the layout, and onLayout runs it again with the final width, storing rows in
 * mAllChildViews and their heights in mLineHeight before placing each child. Both passes cast
 * child params to MarginLayoutParams.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局，<br>
 * extends ViewGroup <br>
 * 1,得到一行孩子的宽高之和之后，我们又要和父控件的宽相比较，每行至少有一个。 <br>
 * 2，当前行的孩子宽高之和测量完毕之后，我们要进到下一行继续测量，也是设置每一行孩子的坐标。
 * 
 */
public class XCFlowLayout extends ViewGroup {
	// 记录所有的孩子View
	private List<List<View>> mAllChildViews = new ArrayList<List<View>>();
	// 记录每一行item View的高度
	private List<Integer> mLineHeight = new ArrayList<Integer>();

	public XCFlowLayout(Context context) {
		this(context, null);
	}

	public XCFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XCFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// First, so that the size set below, from the rows, is the one that stays.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The width from the spec is the wrap limit; when its size is 0, every child with nonzero
		// width starts its own row.
		int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// 当前流式布局的宽高
		int layoutWidth = 0;
		int layoutHeight = 0;
		// 当前行item view宽高之和
		int lineWidth = 0;
		int lineHeight = 0;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// 测量每一个View
			measureChild(child, widthMeasureSpec, heightMeasureSpec);

			// 获取子View的Margin之后的宽高
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			// measureChild does not subtract margins from the space it offers; margins are only
			// added here for the row sums.
			int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

			// 前宽度+widthSum是否超出父容器
			if (lineWidth + childWidth > selfWidth) {
				// Example with width 300 and children 120x40, 150x50, 100x30 including margins:
				// the first two fit in a row 270 wide and 50 tall, the third starts a row, and the
				// total is 270 by 80. A child wider than the row still gets a row of its own,
				// since the empty row before it adds 0.
				layoutWidth = Math.max(layoutWidth, lineWidth);
				layoutHeight += lineHeight;
				// 换行，新的一行从当前item开始
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				// 未超出
				lineWidth += childWidth;
				// 取较大值
				lineHeight = Math.max(lineHeight, childHeight);
			}
			// 当最后一个item view的时候
			if (i == childCount - 1) {
				// 取较大值
				layoutWidth = Math.max(layoutWidth, lineWidth);
				// The last child closes the open row; with no children the size is 0 by 0 unless a
				// spec is EXACTLY.
				layoutHeight += lineHeight;
			}
		}
		// 测量出来宽高，就是设置整个ViewGroup的宽度
		setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? selfWidth : layoutWidth,
				(heightMode == MeasureSpec.EXACTLY) ? selfHeight : layoutHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 清空之前所有的View
		mAllChildViews.clear();
		// Rows are rebuilt on every layout pass from the current measured sizes.
		mLineHeight.clear();

		// The break rule matches onMeasure but uses the assigned width, so rows follow the final
		// width rather than the spec size.
		int selfWidth = getWidth();
		// 当前行item View宽高之和
		int lineWidth = 0;
		int lineHeight = 0;
		// 当前行所有的View集合
		List<View> lineViews = new ArrayList<View>();

		// 获取当前ViewGroup的孩子数量
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

			// 获取item View的宽高
			int childWidth = child.getMeasuredWidth(); // 不包含外边距的宽高
			int childHeight = child.getMeasuredHeight();

			// 如果已经需要换行
			if (childWidth + lineWidth + params.leftMargin + params.rightMargin > selfWidth) {
				// 记录当前行所有的高度,每一行的高度都不一样
				mLineHeight.add(lineHeight);
				// 存在集合中
				mAllChildViews.add(lineViews);

				// 重置当前行的宽高
				lineWidth = 0;
				// If the first child is wider than the row, an empty row of height 0 is stored
				// before it and takes no space.
				lineHeight = childHeight + params.topMargin + params.bottomMargin;

				// 重置集合，因为是换行的导致
				lineViews = new ArrayList<View>();

			}

			lineWidth += childWidth + params.leftMargin + params.rightMargin;
			lineHeight = Math.max(lineHeight, childHeight + params.topMargin + params.bottomMargin);
			lineViews.add(child);
		}
		// 保存，因为最后一行，前面添加时没有换行，需要在以下来添加进去
		mLineHeight.add(lineHeight);
		// 保存
		mAllChildViews.add(lineViews);

		// 记录当前的坐标位置
		int left = 0;
		// Positions start at 0,0, so this view's own padding does not offset the children.
		int top = 0;

		// 记录当前所有行数
		int lineNum = mAllChildViews.size();
		for (int i = 0; i < lineNum; i++) {
			// 当前行views
			lineViews = mAllChildViews.get(i);
			// 此行需要的高度
			lineHeight = mLineHeight.get(i);

			for (int j = 0; j < lineViews.size(); j++) {
				View child = lineViews.get(j);
				// 判断是否显示
				if (child.getVisibility() == View.GONE) {
					// GONE children are skipped only here; they still counted toward row breaks
					// and heights above.
					continue;
				}
				MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
				int lc = left + params.leftMargin;
				int tc = top + params.topMargin;
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();

				child.layout(lc, tc, rc, bc);

				left += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			}
			left = 0;
			top += lineHeight;
		}
	}

	/**
	 * Children inflated from XML get MarginLayoutParams here, which keeps the casts in both passes
	 * valid.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
