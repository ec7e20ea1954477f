/*
 * Looks up one Android resource by id and returns it as a plain Object, with the kind of lookup
 * chosen by a ResType value. Callers must cast the result to match the kind they asked for, for
 * example Integer for Color or String[] for StringArray.
 */
package com.jalrodex.tpolibrary.bean;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.jalrodex.tpolibrary.enums.ResType;

public class ResLoader {

  /**
   * Returns null when context is null, when resId is below 1, or when resType matches no case. If
   * context is set and resId is at least 1, a null resType throws NullPointerException at the
   * switch, and an unknown id throws Resources.NotFoundException from the lookup.
   */
  public static Object loadResource(ResType resType, Context context, int resId) {
    Object object = null;
    // The id test rejects 0 and every negative value before Resources is touched, so for example
    // loadResource(ResType.Color, ctx, 0) returns null instead of throwing.
    if (null != context && resId >= 1) {
      switch (resType) {

        case Text:
          object = context.getResources().getText(resId);
          break;
        case Animation:
          object = AnimationUtils.loadAnimation(context, resId);
          break;
        case Boolean:
          // Primitive results are autoboxed here and in the Color, Dimension and Integer cases, so
          // callers get Boolean, Integer or Float objects.
          object = context.getResources().getBoolean(resId);
          break;
        case Color:
          object = context.getResources().getColor(resId);
          break;
        case ColorStateList:
          object = context.getResources().getColorStateList(resId);
          break;
        case Dimension:
          object = context.getResources().getDimension(resId);
          break;
        case DimensionPixelOffset:
          object = context.getResources().getDimensionPixelOffset(resId);
          break;
        case DimensionPixelSize:
          object = context.getResources().getDimensionPixelSize(resId);
          break;
        case Drawable:
          object = context.getResources().getDrawable(resId);
          break;
        case Integer:
          object = context.getResources().getInteger(resId);
          break;
        case IntArray:
          object = context.getResources().getIntArray(resId);
          break;
        case Movie:
          object = context.getResources().getMovie(resId);
          break;
        case String:
          object = context.getResources().getString(resId);
          break;
        case StringArray:
          object = context.getResources().getStringArray(resId);
          break;
        case TextArray:
          object = context.getResources().getTextArray(resId);
          break;
        case Xml:
          object = context.getResources().getXml(resId);
          break;
        default:
          break;
      }
    }

    return object;
  }

}
