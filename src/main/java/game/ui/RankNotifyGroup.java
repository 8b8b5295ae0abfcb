/*
 * Toast panel that animates a leaderboard rank change for two users and then removes itself. show
 * takes a group from the game pools and calls showRankChange. That attaches the group to the toast
 * layer, fills two RankRow lines, counts each rank from old to new, swaps the rows' heights on
 * screen, and schedules a fade-out and removal. Removal returns the group to its pool through
 * remove, so instances are reused, and each showing clears earlier actions and resets positions
 * first.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.zalnerex.diamond.remote.data.UserInfo;
import com.zalnerex.diamond.remote.message.leaderboard.SCRankNotify;
import app.pool.Poolable;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedLabel;
import app.context.MainGame;
import app.animation.CountActions;
import app.game.UserData;
import hud.FlagLoader;
import app.core.Game;

public class RankNotifyGroup extends AnchorWidgetGroup implements Poolable {
  private RankRow currentRow;
  private RankRow previousRow;
  private LocalizedLabel newRankLabel;

  private Image background;
  private Pool pool;

  public static void show(SCRankNotify notify) {
    // The notify's below user and ranks fill the first three parameters and so go to previousRow;
    // the above user goes to currentRow.
    RankNotifyGroup group = ((MainGame)Game.getInstance()).pools.obtain(RankNotifyGroup.class);
    group
        .showRankChange(notify.below, notify.rankBelowFrom, notify.rankBelowTo, notify.above, notify.rankAboveFrom, notify.rankAboveTo);
  }

  public RankNotifyGroup() {
    background = new Image(((MainGame)context).atlas, "gradient/notify");
    addActor(background);

    background.setFillParent(true);

    currentRow = new RankRow();
    previousRow = new RankRow();

    addActor(currentRow);
    addActor(previousRow);

    // Initial stacking only; showRankChange sets both Y positions again every time it runs.
    previousRow.setPosition(0, currentRow.getHeight() + 10);

    // With touch disabled, the toast never catches input meant for widgets beneath it.
    setTouchable(Touchable.disabled);

    newRankLabel = new LocalizedLabel("plain/new-rank", ((MainGame)context).atlas, "label/medium-stroke");
    newRankLabel.setFitToText(true);
    addActor(newRankLabel);
  }

  public void showRankChange(UserInfo aboveUser, long aboveFrom, long aboveTo, UserInfo belowUser, long belowFrom, long belowTo) {
    ((MainGame)context).toastLayer.addActor(this);
    // The width follows the toast layer, which is why the group is attached first; the height is
    // fixed at 500.
    setSize(((MainGame)context).toastLayer.getWidth(), 500);

    // Clearing first stops a previous showing's counts and moves from running on against the new
    // values.
    previousRow.clearActions();
    currentRow.clearActions();

    currentRow.setInfo(belowUser, belowFrom);
    previousRow.setInfo(aboveUser, aboveFrom);

    // Both counts last 0.6s, the same as the row moves below, so the numbers settle as the rows
    // arrive.
    previousRow.animateRank(aboveFrom, aboveTo, 0.6f);
    currentRow.animateRank(belowFrom, belowTo, 0.6f);

    clearActions();
    // Alpha starts at 0 so the 0.2s fade-in starts from fully transparent.
    getColor().a = 0;
    addAction(Actions.fadeIn(0.2f));

    // the two rows swap places while their ranks count
    previousRow.setY(((MainGame)context).stage.bottomInset + 10);
    // With rows 60 high and a bottom inset of 0, previousRow starts at 10 and currentRow at 80.
    // Each then moves 70 the other way, ending at 80 and 10.
    currentRow.setY(previousRow.getY() + previousRow.getHeight() + 10);

    currentRow.addAction(Actions.moveBy(0, -currentRow.getHeight() - 10, 0.6f));
    previousRow.addAction(Actions.moveBy(0, previousRow.getHeight() + 10, 0.6f));

    // The group stays about 2.9s in all, a 2.6s delay plus a 0.3s fade. removeActor goes through
    // the overridden remove, which frees the group to its pool.
    addAction(Actions.delay(2.6f, Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor())));
  }

  @Override
  public void layout() {
    super.layout();


    // Only X is set here, right-aligned with a 10-unit margin, so layout passes do not disturb the
    // Y moves running as actions.
    currentRow.setX(getWidth() - currentRow.getWidth() - 10);
    previousRow.setX(getWidth() - previousRow.getWidth() - 10);

    newRankLabel.setPosition(getWidth() - newRankLabel.getWidth() - 10, ((MainGame)context).stage.bottomInset + 200);
  }

  @Override
  public boolean remove() {
    // Frees to the pool only on an actual detach and clears the reference so the group is never
    // freed twice.
    boolean removed = super.remove();
    if (removed && pool != null) {
      pool.free(this);
      pool = null;
    }
    return removed;
  }

  @Override
  public void onObtained(Pool pool) {
    this.pool = pool;
  }

  /**
   * One line of the notification, laid out right-aligned as rank badge, country flag, then name.
   */
  public static class RankRow extends PooledActor {
    private ShrinkLabel rankBadge;
    private Label nameLabel;
    private Image flagImage;

    // caps the name width at 300
    private Value nameWidthValue = new Value() {
      @Override
      public float get(Actor context) {
        Label label = (Label)context;
        if (label.getPrefWidth() > 300) {
          return 300;
        } else {
          return label.getPrefWidth();
        }
      }
    };

    public RankRow() {
      right();
      rankBadge = new ShrinkLabel("1", ((MainGame)context).atlas, "leader/rank-notify");
      add(rankBadge).spaceRight(10);
      rankBadge.setAlignment(Align.center);

      flagImage = new Image();
      add(flagImage).spaceRight(10);

      nameLabel = add("name", "label/ext-stroke").width(nameWidthValue).getActor();
      // Because the name cell's width is capped, names wider than 300 are cut with an ellipsis
      // instead of spilling out.
      nameLabel.setEllipsis(true);

      // Moves the badge to the end of the child list so it draws over the flag and name if they
      // overlap.
      rankBadge.toFront();
    }

    public void animateRank(long from, long to, float duration) {
      rankBadge.clearActions();
      // The long ranks are narrowed to int for CountActions.count, which counts the badge text
      // from one to the other over the duration.
      rankBadge.addAction(CountActions.count((int)from, (int)to, duration));
    }

    public void setInfo(UserInfo info, long rank) {
      nameLabel.setWrap(false);
      // The local player's own entry shows the localized 'You' instead of the stored name.
      if (info.isSame(((MainGame)context).dataStore.get(UserData.PREF_NAME, UserData.class).userInfo)) {
        nameLabel.setText(((MainGame)context).locale.get("plain/You"));
      } else {
        nameLabel.setText(info.name);
      }
      FlagLoader.getInstance().load(flagImage, info.country);
      rankBadge.setText(rank + "");
      // pack resizes the row to its new content, and RankNotifyGroup.layout reads that width to
      // right-align it.
      pack();
    }
  }
}
