/*
 * Contract for drawing an indicator on an Android Canvas: the background within a rectangle, and
 * an item of a given size at a point.
 */
package indicator;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.yandex.div.internal.widget.indicator.IndicatorParams;

public interface IndicatorRenderer {

    void drawBackground(Canvas canvas, RectF rectF);

    void drawIndicator(Canvas canvas, float xOrientation, float yOrientation, IndicatorParams.ItemSize config, int normalizedViewPosition, float strokeWidth, int strokeRadius);
}
