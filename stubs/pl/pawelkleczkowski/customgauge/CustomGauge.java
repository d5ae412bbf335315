// Stand-in for pl.pawelkleczkowski.customgauge CustomGauge (not served here): draws a 270-degree arc filled from the start value to the value.
package pl.pawelkleczkowski.customgauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomGauge extends View {
    private int startValue = 0;
    private int endValue = 100;
    private int value = 0;
    private int pointStartColor = Color.WHITE;
    private int pointEndColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CustomGauge(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes are ignored in this stub: the 135-degree start, the 270-degree sweep, a
     * stroke of one twelfth of the smaller side and the faint white track are fixed, while
     * CustomGauge reads gaugeStartAngle, gaugeSweepAngle, gaugeStrokeWidth and its colours from
     * XML.
     */
    public CustomGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setStartValue(int startValue) {
        this.startValue = startValue;
        invalidate();
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
        invalidate();
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public void setPointStartColor(int color) {
        this.pointStartColor = color;
        invalidate();
    }

    public void setPointEndColor(int color) {
        this.pointEndColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(getPaddingLeft() + stroke, getPaddingTop() + stroke,
                getWidth() - getPaddingRight() - stroke, getHeight() - getPaddingBottom() - stroke);

        paint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawArc(oval, 135, 270, false, paint);

        int range = endValue - startValue;
        float fraction = range > 0 ? Math.max(0f, Math.min(1f, (value - startValue) / (float) range)) : 0f;
        if (fraction > 0f) {
            paint.setColor(pointStartColor == pointEndColor ? pointStartColor : blend(pointStartColor, pointEndColor, fraction));
            canvas.drawArc(oval, 135, 270 * fraction, false, paint);
        }
    }

    private static int blend(int from, int to, float f) {
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
