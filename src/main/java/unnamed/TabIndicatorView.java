package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Strip holding the tab views, drawing an indicator under the selected tab
 * and a thin underline along its bottom edge.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to
 * provide an array of colors via {@link #setSelectedIndicatorColors(int...)}.
 * The alternative is via the {@link ColorProvider} which can be used to
 * provide different colors for different positions.
 * </p>
 */
public class TabIndicatorView extends LinearLayout {

  /**
   * Strip holding the tab views, with the selection indicator drawn on top.
   */
  private final int indicatorHeight;
  private final Paint indicatorPaint;
  private final Paint underlinePaint;
  private final int underlineHeight;

  private int position;
  private float positionOffset;

  private final ColorCycle defaultColors;
  private ColorProvider colorProvider;
  private final int foregroundColor;

  public TabIndicatorView(Context context) {
    this(context, null);
  }

  TabIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Without this the LinearLayout skips onDraw and no indicator is drawn.
    setWillNotDraw(false);

    final float density = getResources().getDisplayMetrics().density;

    TypedValue outValue = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue,
        true);
    // Alpha 0x26 is 38 of 255, about 15% opacity of the theme foreground.
    foregroundColor = withAlpha(outValue.data, (byte) 0x26);

    // Default values
    defaultColors = new ColorCycle();
    defaultColors.setColors(0xFF33B5E5);

    // Zero height, so the full-width underline drawn in onDraw covers no pixels.
    underlineHeight = (int) (0 * density);
    underlinePaint = new Paint();
    underlinePaint.setColor(foregroundColor);

    // Converts dp to px, e.g. density 2 gives 6 px.
    indicatorHeight = (int) (3 * density);
    indicatorPaint = new Paint();
  }

  /**
   * Set the {@link ColorProvider} which is used to
   * return colors for providing
   * each tab indicator. This allows complete control over the colors drawn.
   */
  public void setCustomTabColorizer(ColorProvider tabColorizer) {
    colorProvider = tabColorizer;
    invalidate();
  }

  /**
   * Sets the colors to be used for tab indicators and removes any custom
   * ColorProvider. Effectively, the array passed here will be used in the return of
   * {@link ColorProvider#getColor(int)}.
   *
   * @param colors
   *          which will be used for tab indicators
   */
  public void setSelectedIndicatorColors(int... colors) {
    // Make sure that the custom colorizer is removed
    colorProvider = null;
    // Needs at least one color, since ColorCycle takes the position modulo the array length.
    defaultColors.setColors(colors);
    invalidate();
  }

  /**
   * position must stay below the child count, because onDraw reads getChildAt(position) without a
   * null check.
   */
  void setScrollPosition(int indexPos, float positionOffsetPos) {
    position = indexPos;
    positionOffset = positionOffsetPos;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    final int height = getHeight();
    final int childCount = getChildCount();
    final ColorProvider tabColorizer = colorProvider != null ? colorProvider
        : defaultColors;

    // Thick colored underline below the current selection
    if (childCount > 0) {
      View selectedTitle = getChildAt(position);
      int left = selectedTitle.getLeft();
      int right = selectedTitle.getRight();
      int color = tabColorizer.getColor(position);

      // Interpolates only mid-swipe and never past the last tab, because position + 1 must exist.
      if (positionOffset > 0f && position < (getChildCount() - 1)) {
        int nextColor = tabColorizer.getColor(position + 1);
        if (color != nextColor) {
          color = blendColors(nextColor, color, positionOffset);
        }

        // Draw the selection partway between the tabs
        View nextTitle = getChildAt(position + 1);
        // Moves linearly toward the next tab, e.g. offset 0.25 from left 0 to 200 gives 50.
        left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset)
            * left);
        right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset)
            * right);
      }

      indicatorPaint.setColor(color);

      canvas.drawRect(left, height - indicatorHeight, right,
          height, indicatorPaint);
    }

    // Thin underline along the entire bottom edge
    canvas.drawRect(0, height - underlineHeight, getWidth(), height,
        underlinePaint);
  }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha}
     * value.
     */
  private static int withAlpha(int color, byte alpha) {
    return Color.argb(alpha, Color.red(color), Color.green(color),
        Color.blue(color));
  }

  /**
   * Blend {@code color1} and {@code color2} using the given ratio.
   *
   * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will
   *              give an even blend, 0.0 will return {@code color2}.
   */
  private static int blendColors(int color1, int color2, float ratio) {
    // ratio weights color1, and onDraw passes nextColor first, so the color drifts toward the next
    // tab as the offset grows. For example, red 255 and 0 at 0.25 give 63. The result is always
    // opaque.
    final float inverseRatio = 1f - ratio;
    float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
    float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
    float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);

        /* Convert float to int for setting color */
    return Color.rgb((int) r, (int) g, (int) b);
  }

}
