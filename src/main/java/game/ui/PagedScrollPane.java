/*
 * Scroll pane that pages through a row or column of actors and snaps to one item after each drag
 * or fling. add and addWithSize put each actor in the content table and in the items list, in the
 * same order. act watches panning and dragging, and on the first frame after both stop it calls
 * snapToNearest, which picks an item and calls scrollToIndex. scrollToIndex centers that item,
 * records the scroll position as the baseline for the next snap, and tells the listener only when
 * the index actually changes.
 */
package game.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Array;

public class PagedScrollPane extends ScrollPane {
  public Table content;
  private OnIndexChangedListener listener;
  private int index;
  private boolean scrolling;
  /**
   * Holds the same actors in the same order as the cells in content; the snap and offset math
   * index into this list.
   */
  private Array items;

  private float lastScrollPosition;
  /**
   * Distance, in scroll units, that a drag must cover to move one item on even when the pane's
   * centre still lies over the current item.
   */
  private float snapThreshold;

  private Value widthValue;
  private Value heightValue;
  private boolean horizontal;

  public PagedScrollPane() {
    this(true);
  }

  public PagedScrollPane(boolean horizontal) {
    super(null);
    scrolling = false;
    this.horizontal = horizontal;
    items = new Array();
    snapThreshold = 100;

    content = new Table();
    content.defaults().space(0);
    setActor(content);
    // Only the paging axis scrolls: horizontal mode disables Y scrolling and vertical mode
    // disables X.
    setScrollingDisabled(!horizontal, horizontal);

    // Cells given these values through addWithSize match the pane's own width or height, so each
    // item fills one page.
    widthValue = new Value() {
      @Override
      public float get(Actor context) {
        return getWidth();
      }
    };

    heightValue = new Value() {
      @Override
      public float get(Actor context) {
        return getHeight();
      }
    };
  }

  /**
   * Picks the scroll offset that centers an item, clamped to the scrollable range. An item at x
   * 800, width 400, in a 600-wide pane gives 800+200-300 = 700, capped at getMaxX. Indexes before
   * the start map to 0 and indexes past the end map to the far end.
   */
  private float scrollOffsetFor(int index) {
    if (index < 0) {
      return 0;
    }

    if (index >= items.size) {
      return horizontal ? getMaxX() : getMaxY();
    }

    Actor item = (Actor)items.get(index);
    if (horizontal) {
      return MathUtils.clamp(item.getX() + item.getWidth()/2 - getWidth()/2, 0, getMaxX());
    } else {
      return MathUtils.clamp(item.getY() + item.getHeight()/2 - getHeight()/2, 0, getMaxY());
    }
  }
  private void setCurrentIndex(int newIndex) {
    if (index != newIndex) {
      index = newIndex;
      if (listener != null) {
        listener.onIndexChanged(newIndex);
      }
    }
  }

  private void snapToNearest() {
    // Zeroing the fling drops leftover velocity so it cannot carry the pane past the position
    // chosen below.
    fling(0, 0, 0);

    float offset = horizontal ? getScrollX() : getScrollY();
    // mark is the pane's centre in content coordinates; the item whose range contains it is
    // chosen, and index 0 is used if no range does.
    float mark = (horizontal ? getWidth() : getHeight())/2 + offset;
    int indexOfClosestCard = 0;
    for (int i = 0; i < items.size; i++) {
      Actor item = (Actor)items.get(i);
      boolean inThisRange;
      if (horizontal) {
        float itemStart = item.getX();
        float itemEnd = item.getRight();
        // Each item owns the span from the middle of the gap before it to the middle of the gap
        // after it; items at 0-400 and 420-820 split at 410. The first span starts at 0 and the
        // last ends at the content's edge.
        float rangeStart = i > 0 ? (itemStart + ((Actor)items.get(i - 1)).getRight())/2 : 0;
        float rangeEnd = i < items.size - 1 ? (itemEnd + ((Actor)items.get(i + 1)).getX())/2 : content.getWidth();

        inThisRange = mark >= rangeStart && mark < rangeEnd;
      } else {
        float itemStart = item.getY();
        float itemEnd = item.getTop();
        float rangeStart = i > 0 ? (itemStart + ((Actor)items.get(i - 1)).getTop())/2 : 0;
        float rangeEnd = i < items.size - 1 ? (itemEnd + ((Actor)items.get(i + 1)).getY())/2 : content.getHeight();

        inThisRange = mark >= rangeStart && mark < rangeEnd;
      }

      if (inThisRange) {
        indexOfClosestCard = i;
        break;
      }
    }
    if (index == indexOfClosestCard) {
      // if the user scrolled past the threshold but still points to the current item,
      // move one item in the scroll direction.
      if (Math.abs(offset - lastScrollPosition) >= snapThreshold) {
        // With threshold 100, a drag from 0 to 150 that still leaves the centre over the current
        // item moves on to index+1; scrollToIndex clamps this at either end.
        if (offset > lastScrollPosition) {
          scrollToIndex(index + 1);
        } else {
          scrollToIndex(index - 1);
        }
      } else {
        // A drag shorter than the threshold snaps back to the current item.
        scrollToIndex(index);
      }
    } else {
      scrollToIndex(indexOfClosestCard);
    }
  }

  public Cell add(Actor actor) {
    return addWithSize(actor, false, false);
  }

  public Cell addWithSize(Actor actor, boolean expandX, boolean expandY) {
    items.add(actor);
    Cell cell = content.add(actor);

    if (!horizontal) {
      content.row();
    }

    if (expandX) {
      cell.width(widthValue);
    }

    if (expandY) {
      cell.height(heightValue);
    }

    return cell;
  }
  /**
   * Resets index to 0 without notifying the listener and leaves the scroll position as it is.
   */
  public void clearItems() {
    content.clearChildren();
    items.clear();
    index = 0;
  }
  /**
   * Needs at least one item, since Array.get throws for an index outside the list.
   */
  public Actor getSelected() {
    return (Actor)items.get(index);
  }

  public int getIndex() {
    return index;
  }
  public int size() {
    return items.size;
  }
  /**
   * True once the smoothed visual scroll has reached the target scroll on both axes.
   */
  public boolean isScrollSettled() {
    return getVisualScrollX() == getScrollX() && getVisualScrollY() == getScrollY();
  }

  public void scrollToIndex(int newIndex) {
    // Requests past either end land on the first or last item.
    newIndex = MathUtils.clamp(newIndex, 0, items.size - 1);
    if (horizontal) {
      setScrollX(scrollOffsetFor(newIndex));
      // Baseline that snapToNearest measures against when deciding whether a drag passed the
      // threshold.
      lastScrollPosition = getScrollX();
    } else {
      setScrollY(scrollOffsetFor(newIndex));
      lastScrollPosition = getScrollY();
    }
    setCurrentIndex(newIndex);
  }

  public void setListener(OnIndexChangedListener listener) {
    this.listener = listener;
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    // scrolling remembers that a touch scroll was under way, so the snap runs once, on the first
    // frame after panning and dragging have both ended.
    if (scrolling && !isPanning() && !isDragging()) {
      scrolling = false;
      snapToNearest();
    } else if (isPanning() || isDragging()) {
      scrolling = true;
    }
  }

  @Override
  protected void sizeChanged() {
    super.sizeChanged();
    // content is null until the constructor assigns it, so size changes before then are skipped.
    // Afterwards, invalidating content lets cells bound to the width and height values take up the
    // new size.
    if (content != null) {
      content.invalidate();
    }
  }
}
