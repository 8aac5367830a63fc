/*
 * Supplies indicator colors by cycling through an array, wrapping the tab position with modulo.
 */
package unnamed;

class ColorCycle implements ColorProvider {

 private int[] colors;

 @Override
 public final int getColor(int position) {
        return colors[position % colors.length];
    }

 void setColors(int... colorsInput) {
        colors = colorsInput;
    }
}
