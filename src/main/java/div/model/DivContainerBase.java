/*
 * Read-only view of a container's properties, with most scalar values as Expression objects and
 * nested parts as their own types.
 */
package div.model;

import java.util.List;

import com.yandex.div.json.expressions.Expression;

public interface DivContainerBase
{

    /**
     * The List getters return raw types, so callers must cast each element to its type.
     */
    List getAnimations();

    List getBackground();

    Border getBorder();

    List getDisappearActions();

    Expression getAlpha();

    List getExtensions();

    Focus getFocus();

    Expression getGravity();

    List getItems();

    Expression getLineHeight();

    List getTooltips();

    Expression getOpacity();

    Expression getClipToBounds();

    Separator getSeparator();

    Offset getOffset();

    Focus getFocusedBackground();

    List getTransitions();

    Expression getSelectedAction();

    Transform getTransform();

    List getVariables();

    TextStyle getTextStyle();

    Padding getTopPadding();

    Aspect getAspect();

    Padding getBottomPadding();

    LayoutParams getLayoutParams();

    Size getHeight();

    String getId();

    Expression getVisibility();

    Size getWidth();

}
