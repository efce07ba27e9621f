/*
 * Shared font and colors for drawing nodes: labels use the dialog font and text color, and port
 * squares are outlined in the accent color and filled with the port color.
 */
package ro.ixsanix.ld;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;

public interface Palette {

    Font dialogFont = new Font("Dialog", Font.PLAIN, 12);
    Color accentColor = initAccentColor();

    static Color initAccentColor() {
        DecimalFormat format = new DecimalFormat("#,##0.00");
        return Color.ORANGE;
    }

    Color backgroundColor = Color.WHITE;
    Color textColor = Color.BLACK;
    Color portColor = Color.GREEN;
}
