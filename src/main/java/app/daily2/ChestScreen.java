/*
 * Turns the inherited game screen into a chest-challenge view. Its constructor zeroes the alpha of
 * the inherited HUD actors, adds hint click targets, and builds a title banner and a subtitle
 * banner. setLevel fills the name and subtitle labels from the loaded map's "name" and "text"
 * properties before delegating to the superclass. layout then places every banner relative to the
 * board. Action point 1 goes to the level list, and all other points keep the inherited handling.
 */
package app.daily2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.context.MainGame;
import app.dialogs.GameScreen;
import game.ui.ClickSoundListener;

public class ChestScreen extends GameScreen{
    private Label nameLabel;
    private Label titleLabel;
    private Label subLabel;
    private Image nameBackground;
    private Image subBackground;

    public ChestScreen(){
        // Only the alpha channel is zeroed, so these actors are not drawn but stay in the tree.
        // They keep their hit areas, because scene2d hit testing checks visibility and
        // touchability, not colour alpha.
        Actor[] actors = new Actor[]{lockedStage, menuArea, backButton, overlayPanel, compass, frame, levelLabel,
            goldKey, silverKey, gem, redDiamond, chapterName};
        for(Actor a: actors) a.getColor().a = 0;

        // This actor has no drawable and acts as a 75x75 click area. Neither this code nor layout
        // positions it, so it stays at the group origin (0,0). Each click sets the board's enabled
        // flag to the opposite of its running flag.
        Actor boosterHint = new Actor();
        boosterHint.setSize(75, 75);
        boosterHint.addListener(new ClickSoundListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                board.setEnabled(!board.isRunning);
            }
        });
        addActor(boosterHint);

        // The two hints use different hooks. Hint A uses a plain ClickListener and overrides
        // clicked. Hint B uses ClickSoundListener and overrides its onClick.
        energyHintA.setVisible(true);
        energyHintB.setVisible(true);
        energyHintA.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                board.canPayHint("energyBoost");
            }
        });
        energyHintB.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);

                ((MainGame) context).spend(-100, -100);
            }
        });

        // The text starts empty and is filled per level by setLevel. With touch disabled, the
        // label does not take clicks meant for actors behind it.
        nameLabel = new Label("", ((MainGame) context).atlas, "label/extra-stroke");
        nameLabel.setTouchable(Touchable.disabled);

        nameBackground = new Image(((MainGame) context).atlas, "gradient/notify");
        titleLabel = new Label("Can you open the chest?", ((MainGame) context).atlas, "label/title-stroke");
        // The banner is 720 wide and 40 taller than the title. Because layout centres it on the
        // title, this leaves 20 px above and 20 px below the text.
        nameBackground.setSize(720, titleLabel.getHeight() + 40);

        subBackground = new Image(((MainGame) context).atlas, "gradient/notify");
        subLabel = new Label("100% players open it", ((MainGame) context).atlas, "label/ext-stroke");
        subLabel.setColor(Color.GREEN);
        subLabel.setTouchable(Touchable.disabled);

        // The banner is sized the same way as the title banner, using the subtitle's height.
        subBackground.setSize(720, subLabel.getHeight() + 40);

        // Add order sets draw order: each background is added before its label, so the label is
        // drawn on top of it.
        addActor(nameBackground);
        addActor(titleLabel);
        addActor(nameLabel);
        addActor(subBackground);
        addActor(subLabel);
    }

    @Override
    public GameScreen setLevel(String mapPath, int episode, boolean playerTurn) {
        // The map must already be in the asset manager; AssetManager.get throws for an asset that
        // is not loaded. A missing property yields "".
        TiledMap map = ((MainGame) context).assetManager.get(mapPath, TiledMap.class);

        nameLabel.setText(map.getProperties().get("name", "", String.class));
        // pack resizes the label to its new text so the alignments in layout use the real width
        // and height.
        nameLabel.pack();

        subLabel.setText(map.getProperties().get("text", "", String.class));
        subLabel.pack();
        // The labels are filled before super.setLevel. invalidate then forces a new layout pass so
        // positions follow the new label sizes.
        GameScreen instance = super.setLevel(mapPath, episode, playerTurn);

        invalidate();

        return instance;
    }

    @Override
    public void select(int point){
        // Action point 1 goes back to the map list with the main menu's fade; every other point
        // keeps the inherited behaviour.
        if(point == 1){
            ((MainGame) context).screens.navigate(LevelSelectScreen.class, ((MainGame) context).mainMenu);
        }else{
            super.select(point);
        }
    }

    @Override
    public void layout(){
        super.layout();

        // The board is centred first because every later alignment refers to it. Each background
        // is aligned after its label because it centres on the label's final position.
        align(board).alignCenterY(this).alignCenterX(this).apply();
        align(statusBar).alignBelow(board, -10f).apply();
        align(expBar).alignBelow(board, -10f).apply();
        align(nameLabel).alignAbove(board, -20f).alignLeftEdge(board, 20f).apply();
        align(titleLabel).alignCenterX(board).alignAbove(board, -100f).apply();
        align(nameBackground).alignCenter(titleLabel).apply();
        align(subLabel).alignCenterX(board).alignBottomOf(board, 10).apply();
        align(subBackground).alignCenter(subLabel).apply();
    }
}
