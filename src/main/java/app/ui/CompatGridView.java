/*
 * Grid view that records whether it is between a measure pass and the following layout. It exposes
 * the column width on every platform level, reading the private field by reflection below API 16.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

import java.lang.reflect.Field;

public class CompatGridView
  extends GridView
{
  /**
   * True from the start of onMeasure until the next onLayout begins.
   */
  public boolean inMeasure = false;
  
  public CompatGridView(Context context)
  {
    super(context);
  }
  
  public CompatGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public CompatGridView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    this.inMeasure = false;
    super.onLayout(changed, left, top, right, bottom);
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    this.inMeasure = true;
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  
  @SuppressLint({"NewApi"})
  public int getColumnWidth()
  {
    if (Build.VERSION.SDK_INT >= 16) {
      return super.getColumnWidth();
    }
    // older platforms have no public getter, read the private field
    try
    {
      Field field = GridView.class.getDeclaredField("mColumnWidth");
      field.setAccessible(true);
      int width = ((Integer)field.get(this)).intValue();
      // Access is turned off again after the read; a missing field or denied access is rethrown as
      // an unchecked exception.
      field.setAccessible(false);
      return width;
    }
    catch (NoSuchFieldException e)
    {
      throw new RuntimeException(e);
    }
    catch (IllegalAccessException e)
    {
      throw new RuntimeException(e);
    }
  }
}
