/*
 * Slides an inventory panel with a shop button up over a GameScreen, and slides it away when the
 * shadow behind it is tapped. attachTo shows the popup and records the host screen, whose board
 * the shop button disables and run re-enables. The hiding flag marks a running open or close slide
 * so repeated calls don't restart it. It is cleared when the open slide ends, on remove, and when
 * hide finds no parent. The popup is passed to ShopScreen as its close callback, so run refreshes
 * the panel when the shop closes.
 */
package app.dialogs;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;
import app.shop.ShopScreen;
import game.ui.ClickSoundListener;
import game.ui.LabelWithBadge;

public class ShopPopup extends AnchorWidgetGroup implements Runnable {
   private InventoryPanel shopGrid;
   /**
    * Ends the open slide's guard so the popup can be hidden or attached again.
    */
   private Runnable clearHiding = new Runnable() {
      @Override
      public void run() {
         hiding = false;
      }
   };
   private Group content;
   private GameScreen host;
   private boolean hiding = false;
   private Button shopButton;
   private Image shadow = new Image(((MainGame)this.context).atlas, "common/dialog-shadow");

   public ShopPopup() {
      this.shadow.setFillParent(true);
      this.addActor(this.shadow);
      this.shadow.addListener(new ClickSoundListener() {
         @Override
         public void onClick(InputEvent event, float x, float y) {
            super.onClick(event, x, y);
            hide();
         }
      });
      this.content = new Group();
      this.addActor(this.content);
      this.shopGrid = new InventoryPanel();
      this.content.addActor(this.shopGrid);
      this.shopButton = new Button(new LabelWithBadge("plain/Shop", "label/large-stroke", "menu/tab-shop-icon"), ((MainGame)this.context).atlas, "button/large-green");
      this.shopButton.padLeft(20.0F).padRight(20.0F);
      this.shopButton.setSize(this.shopButton.getPrefWidth(), this.shopButton.getPrefHeight());
      this.content.addActor(this.shopButton);
      this.shopButton.addListener(new ClickSoundListener() {
         @Override
         public void onClick(InputEvent event, float x, float y) {
            super.onClick(event, x, y);
            host.board.setEnabled(false);
            ((MainGame)context).screens.show(ShopScreen.class).setOnClose(ShopPopup.this).content.onShown();
         }
      });
   }

   /**
    * Without a parent there is nothing to animate, so only the flag is reset. Otherwise the
    * content slides down by its height while the shadow fades out over 0.3, and the same sequence
    * then removes the popup.
    */
   private void hide() {
      if (this.getParent() == null) {
         this.hiding = false;
      } else {
         if (!this.hiding) {
            this.hiding = true;
            this.content.addAction(Actions.sequence(Actions.moveBy(0.0F, -this.content.getHeight(), 0.3F), Actions.removeActor(this)));
            this.shadow.addAction(Actions.fadeOut(0.3F));
         }

      }
   }

   /**
    * Removes the popup at once without the slide, clearing pending open or close actions so none
    * of them runs afterwards.
    */
   public void dismiss() {
      this.content.clearActions();
      this.shadow.clearActions();
      this.remove();
   }

   public void attachTo(GameScreen screen) {
      this.host = screen;
      if (Gdx.app.getType() == Application.ApplicationType.iOS) {
         // On iOS the shop button is always shown until two days after the fixed timestamp.
         if (System.currentTimeMillis() - 1733631100932L >= 172800000L) {
            // A replay screen shows no shop button.
            this.shopButton.setVisible(!screen.replay);
         } else {
            this.shopButton.setVisible(true);
         }
      } else {
         this.shopButton.setVisible(!screen.replay);
      }

      // Ignored while a slide is running, which also prevents a second attach during the open
      // animation.
      if (!this.hiding) {
         this.hiding = true;
         this.setSize(screen.getWidth(), screen.getHeight());
         // Content spans the board's width and runs from the bottom inset up to below the frame,
         // leaving room above the grid for the shop button plus 10.
         this.align(this.content).alignLeftEdge(screen.board).alignToRight(screen.board, 0).alignBottomOf(screen, ((MainGame)this.context).stage.bottomInset).alignBelow(screen.frame, this.shopButton.getHeight() + 10.0F).apply();
         // validate runs layout now, so the grid has its final size before refresh and before the
         // content height is read for the slide.
         this.validate();
         this.shopGrid.refresh();
         screen.addActor(this);
         // Starts one content height below its place and rises by that height plus the bottom
         // inset, ending at the bottom inset.
         this.content.setY(-this.content.getHeight());
         this.content.addAction(Actions.sequence(Actions.moveBy(0.0F, this.content.getHeight() + ((MainGame)this.context).stage.bottomInset, 0.3F), Actions.run(this.clearHiding)));
         this.shadow.getColor().a = 0.0F;
         this.shadow.addAction(Actions.fadeIn(0.3F));
      }

   }

   @Override
   public void layout() {
      super.layout();
      // The button is at least 200 wide. The grid fills the content minus the button's height and
      // a 10 gap, and the button sits on top of the grid.
      this.shopButton.setSize(Math.max(200.0F, this.shopButton.getPrefWidth()), this.shopButton.getPrefHeight());
      this.align(this.shopGrid).alignLeftEdge(this.content).alignToRight(this.content, 0).alignBottomOf(this.content).alignAbove(this.content, -10.0F - this.shopButton.getHeight()).apply();
      this.align(this.shopButton).alignCenterX(this.content).alignToTop(this.shopGrid, 10.0F).apply();
   }

   @Override
   public boolean remove() {
      this.hiding = false;
      return super.remove();
   }

   /**
    * Called when the shop screen closes: returns input to the board that the shop button disabled.
    */
   @Override
   public void run() {
      this.host.board.setEnabled(true);
      this.shopGrid.refresh();
   }
}
