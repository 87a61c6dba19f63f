/*
 * Draws its text twice to give it a raised look. The first pass draws a gray, blurred copy, and
 * the second draws the text again in its own colour with an emboss mask filter on top. On
 * Honeycomb and later the view is put on a software layer, and only then does onDraw add the blur
 * and emboss passes; older devices get a single plain draw.
 */
package velravan.alexey.my_util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ReliefTextView extends AutoResizeTextView{
 /**
  * Light comes from direction (0.5, 0.8, 1), with ambient 0.8, specular 3 and an emboss blur
  * radius of 1.
  */
 EmbossMaskFilter filter = new EmbossMaskFilter
          (new float[] {0.5f, 0.8f, 1f}, .8f, 3, 1f);
 /**
  * A 5 px normal blur softens the gray shadow pass.
  */
 BlurMaskFilter blur = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
 
boolean honeyComb;

@SuppressLint("NewApi")
public ReliefTextView(Context context) {
  super(context);
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
  honeyComb = true;
  }
  if (honeyComb){
   setLayerType(View.LAYER_TYPE_SOFTWARE,null); 
  }
 }
@SuppressLint("NewApi")
public ReliefTextView(Context context, AttributeSet attrs) {
  super(context, attrs);
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
  honeyComb = true;
  }
  if (honeyComb){
   setLayerType(View.LAYER_TYPE_SOFTWARE,null); 
  }
 }

@SuppressLint("NewApi")
public ReliefTextView(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
  honeyComb = true;
  }
  if (honeyComb){
   setLayerType(View.LAYER_TYPE_SOFTWARE,null); 
  }
 }
 /**
  * The text colour is saved and restored around the shadow pass. The emboss filter is left on the
  * paint, so the final super.onDraw uses it, and the next frame swaps it back to the blur.
  */
 @Override
 protected void onDraw(Canvas canvas){
  if (honeyComb){
   int currentColor = getPaint().getColor();
   getPaint().setColor(Color.GRAY);
   getPaint().setMaskFilter(blur);
   super.onDraw(canvas);
   getPaint().setColor(currentColor);
   getPaint().setMaskFilter(filter);
  }
  super.onDraw(canvas);
 }
}
