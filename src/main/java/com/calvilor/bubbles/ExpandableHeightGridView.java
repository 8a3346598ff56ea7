package com.calvilor.bubbles;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * This is a GridView that sets its height to fit the rows of its items.
 *
 */
public class ExpandableHeightGridView extends GridView {
  /**
   * Defaults to 1, so one row is reserved before a count is set.
   */
  int numberOfItemsInGrid = 1;
	  
  public ExpandableHeightGridView(Context context) {
    super(context);
  }

  public ExpandableHeightGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * The height comes from the count given to setNumberOfItemsInGrid, not from the adapter, at 20
   * dp per row. For example, a 300 px grid with 100 px children fits 3 per row, so 7 items make 3
   * rows; at density 2 that is 3 × 40 = 120 px.
   */
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	    // Default to using 70 dp for each image in the grid view
	    int imageWidthPixels = 70; 

	    // The default number of rows in the grid
	    int numRows = 1;
	    
	    // Grid width in pixels
	    int gridWidthPixels = getMeasuredWidth();
	    
	    // An item was found in the view so use the actual width of the image
        View listItem = getChildAt(0);
        if (listItem != null)
        	imageWidthPixels = listItem.getMeasuredWidth();	
	    
	    Resources r = getResources();
	    double itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidthPixels, r.getDisplayMetrics());
	    // A measured child's width is already in pixels, so the dp conversion above is dropped.
	    if (listItem != null)
	    	itemWidth = imageWidthPixels; 
	    
	    double rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
	    
	    // At least one image per row, also on the first pass, before the grid has a width
	    int numImagesPerRow = Math.max(1, (int)Math.floor(gridWidthPixels/itemWidth));

	    numRows = (int)Math.ceil(getNumberOfItemsInGrid() / ((double) numImagesPerRow) );

	    // The view needs layout params from its parent. This call does not change the
	    // heightMeasureSpec that was already passed in, so the new height applies on the parent's
	    // next measure pass.
	    final ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = (int)Math.ceil(numRows * rowHeight);

	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
	    
  
  public void onMeasureOld(int widthMeasureSpec, int heightMeasureSpec) {
  }

public int getNumberOfItemsInGrid() {
	return numberOfItemsInGrid;
}

public void setNumberOfItemsInGrid(int numberOfItemsInGrid) {
	this.numberOfItemsInGrid = numberOfItemsInGrid;
}
  
}
