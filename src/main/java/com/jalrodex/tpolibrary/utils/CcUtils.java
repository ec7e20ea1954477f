/*
 * Static helpers for the UI: converting dp to pixels, reading the screen size, cropping a bitmap
 * to an oval, small character and string splitting routines, and building highlighted text. Both
 * highlight paths apply the same style, white text on the tpo_highlight background color, using
 * offsets into the text they build. highlightText passes its semicolon-separated ranges to
 * applyHighlights. highlightBracketed instead finds its offsets from 【】 markers and strips them.
 */
package com.jalrodex.tpolibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dalririo.tpo.application.TPOAppclication;
import com.jalrodex.tpolibrary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CcUtils
{
  private static final AtomicInteger idGenerator = new AtomicInteger(1);
  private static String packageName = "";

  /**
   * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 5dp at density 2.75 gives
   * 13.75 + 0.5 = 14.25, returned as 14.
   */
  public static int dp2px(Context context, int dp)
  {
    return (int)(0.5F + dp * context.getResources().getDisplayMetrics().density);
  }

  /**
   * Any dimension other than "w" returns the height; a null dimension throws NullPointerException
   * from equals.
   */
  public static int getScreenSize(Context context, String dimension)
  {
    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(metrics);
    if (dimension.equals("w"))
      return metrics.widthPixels;
    return metrics.heightPixels;
  }

  /**
   * The source is recycled here, so callers must not use it afterward; a non-square source yields
   * an ellipse rather than a circle.
   */
  public static Bitmap toCircleBitmap(Bitmap source)
  {
    Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
    RectF rectF = new RectF(rect);
    // Clears the canvas to fully transparent so pixels outside the oval stay see-through.
    canvas.drawARGB(0, 0, 0, 0);
    canvas.drawOval(rectF, paint);
    // SRC_IN keeps source pixels only where the oval was painted, cutting the bitmap to that
    // shape.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(source, rect, rectF, paint);
    source.recycle();
    return output;
  }

  /**
   * Returns null when context is null or either string is empty; otherwise returns a builder with
   * one highlight per ';' separated range.
   */
  public static SpannableStringBuilder highlightText(Context context, String text, String ranges)
  {
    if ((context == null) || (TextUtils.isEmpty(text)) || (TextUtils.isEmpty(ranges)))
      return null;
    return applyHighlights(context, text, ranges.split(";"));
  }

  // Each range is a comma separated list whose first and last values are the inclusive bounds.
  private static SpannableStringBuilder applyHighlights(Context context, String text, String... ranges)
  {
    SpannableStringBuilder builder = new SpannableStringBuilder(text);
    // Both branches set the same spans; split always yields at least one element, so the else
    // branch covers a single range.
    if (ranges.length > 1)
    {
      for (int j = 0; j < ranges.length; j++)
      {
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.WHITE);
        BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.tpo_highlight));
        String[] bounds = ranges[j].split(",");
        int start = Integer.parseInt(bounds[0]);
        // Middle values are ignored: "3,5,7" becomes start 3 and end 7, and end + 1 makes the
        // exclusive span include offset 7, so "3,7;10,12" colors offsets 3 to 7 and 10 to 12. A
        // non-numeric bound throws NumberFormatException and an offset past the text makes setSpan
        // throw.
        int end = Integer.parseInt(bounds[bounds.length - 1]);
        builder.setSpan(foregroundSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(backgroundSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    else
    {
      ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.WHITE);
      BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.tpo_highlight));
      String[] bounds = ranges[0].split(",");
      int start = Integer.parseInt(bounds[0]);
      int end = Integer.parseInt(bounds[bounds.length - 1]);
      builder.setSpan(foregroundSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.setSpan(backgroundSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return builder;
  }

  public static String getAppPackageName()
  {
    // Uses the application instance rather than a passed Context.
    return TPOAppclication.getInstance().getPackageName();
  }

  /**
   * Replaces only the first occurrence and returns an unchanged copy if target is absent;
   * replaceFirst("a.b.c", '.', '-') gives "a-b.c".
   */
  public static String replaceFirst(String text, char target, char replacement)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; ; i++)
    {
      if (i >= chars.length)
        return String.valueOf(chars);
      if (chars[i] == target)
      {
        chars[i] = replacement;
        return String.valueOf(chars);
      }
    }
  }

  /**
   * Scans from the end, so replaceLast("a.b.c", '.', '-') gives "a.b-c"; empty text returns "".
   */
  public static String replaceLast(String text, char target, char replacement)
  {
    char[] chars = text.toCharArray();
    for (int i = chars.length - 1; ; i--)
    {
      if (i < 0)
        return String.valueOf(chars);
      if (chars[i] == target)
      {
        chars[i] = replacement;
        return String.valueOf(chars);
      }
    }
  }

  /**
   * The dollars are escaped because split takes a regex; "a$$b$$" yields ["a", "b"], as trailing
   * empty strings are dropped.
   */
  public static String[] splitOnDoubleDollar(String text)
  {
    return text.split("\\$\\$");
  }

  // Splits the text into segments at opening parentheses, then into words; "#" ends each segment.
  public static List<String> parseSegments(String text)
  {
    List<String> segments = new ArrayList<String>();
    char[] chars = text.toCharArray();
    String current = "";
    for (int i = 0; i < chars.length; i++)
    {
      if (i != chars.length - 1)
      {
        // Both the ASCII '(' and the fullwidth '（' start a new segment.
        if ((chars[i] != '(') && (chars[i] != '（'))
        {
          current = current + chars[i];
        }
        else
        {
          segments.add(current.trim());
          // The paren and the two characters after it are skipped (i += 2 plus the loop step), so
          // "x(1)y" gives segments "x" and "y" and words ["x", "#", "y", "#"].
          i += 2;
          current = "";
        }
      }
      else
      {
        // The final character always lands here, even a paren, and closes the last segment.
        current = (current + chars[i]).trim();
        segments.add(current);
      }
    }
    List<String> words = new ArrayList<String>();
    for (int k = 0; k < segments.size(); k++)
    {
      // Splitting on single spaces keeps empty strings for repeated spaces; newlines inside a word
      // become spaces.
      String[] parts = segments.get(k).trim().split(" ");
      String[] cleaned = new String[parts.length];
      for (int m = 0; m < parts.length; m++)
        cleaned[m] = parts[m].replace("\n", " ");
      words.addAll(Arrays.asList(cleaned));
      words.add("#");
    }
    if (!words.get(words.size() - 1).equals("#"))
      words.remove(words.size() - 1);
    return words;
  }

  // Removes the 【】 brackets and highlights the text they enclosed.
  public static SpannableStringBuilder highlightBracketed(Context context, String text)
  {
    int k = 0;
    char[] chars = text.toCharArray();
    List<Integer> starts = new ArrayList<Integer>();
    List<Integer> ends = new ArrayList<Integer>();
    for (int i = 0; i < chars.length; i++)
    {
      if (chars[i] == '【')
        starts.add(Integer.valueOf(i));
    }
    // The k-th 【 is paired with the k-th 】; an extra 【 makes ends.get(k) throw
    // IndexOutOfBoundsException.
    for (int j = 0; j < chars.length; j++)
    {
      if (chars[j] == '】')
        ends.add(Integer.valueOf(j - 1));
    }
    String plain = text.replace("【", "").replace("】", "");
    SpannableStringBuilder builder = new SpannableStringBuilder(plain);
    for (; k < starts.size(); k++)
    {
      ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.WHITE);
      BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.tpo_highlight));
      // For "【a】【b】" the first pair spans 0 to 1 unshifted, and the second stores 3 and 4, shifted
      // to 1 and 2, covering "b" in "ab".
      if (k == 0)
      {
        builder.setSpan(foregroundSpan, starts.get(k).intValue(), ends.get(k).intValue(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(backgroundSpan, starts.get(k).intValue(), ends.get(k).intValue(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      else
      {
        // every earlier pair removed two characters before this one
        builder.setSpan(foregroundSpan, starts.get(k).intValue() - 2 * k, ends.get(k).intValue() - 2 * k, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(backgroundSpan, starts.get(k).intValue() - 2 * k, ends.get(k).intValue() - 2 * k, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    return builder;
  }
}
