/*
 * Draws one square number tile. Its text size, text colour and background colour follow the tile's
 * value, and a 0 shows as an empty tile.
 */
package peldalor.itplus.vn.game2048;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class OVuong extends TextView {
    public OVuong(Context context) {
        super(context);
    }

    public OVuong(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OVuong(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // keep the tile square
        int width = getMeasuredWidth();
        // Uses the measured width as the height, so tiles stay square at any grid column width.
        setMeasuredDimension(width, width);
    }

    public void setSo(int so) {
        // Sizes step down as digits grow: 64 gets 40, 128 gets 35 and 2048 gets 30.
        if (so < 100) {
            setTextSize(40);
        } else if (so < 1000) {
            setTextSize(35);
        } else setTextSize(30);
        // Values above 8 get white text and values up to 8 get black, so 8 is black and 16 is
        // white.
        if (so > 8) {
            setTextColor(Color.WHITE);
        } else setTextColor(Color.BLACK);
        // The layout's background must be a GradientDrawable. mutate gives this tile its own copy,
        // so recoloring it does not change other tiles that share the drawable.
        GradientDrawable background = (GradientDrawable) getBackground().mutate();
        background.setColor(Data.getDATA().color(so));
        setBackground(background);
        // A space is shown for 0, so empty cells show no digit.
        if (so == 0) setText(" ");
        else setText(so + "");
    }

}
