/*
 * Builds the character profile table: an editable name, three energy info rows and a login row,
 * all driven by the stored UserData. The constructor renders the current userInfo once and then
 * subscribes to "userInfo" changes. Both paths swap the login cell between the login button and a
 * 50x50 avatar and refresh the name through updateUser. The edit button floats outside the table
 * cells and is placed over the name label in layout. Name edits go through a lazily created
 * NameInputDialog whose callback writes the new name into userInfo and sends it to the remote
 * manager.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.zalnerex.diamond.remote.data.UserInfo;

import app.context.MainGame;
import app.event.EventBus;
import app.game.UserData;
import app.ui.LocalizedTextButton;
import game.ui.ClickSoundListener;
import game.ui.PooledActor;
import game.ui.PooledImage;
import gameconfig.RemoteSettings;
import ui.journey.JourneyCapacityLabel;
import ui.journey.JourneyEnergyPerHourLabel;
import ui.journey.JourneyFullTimeLabel;

/**
 * Character panel displays profile, energy stats and login status.
 */
public class CharacterPanel extends PooledActor implements NameInputDialog.NameCallback {

  /**
   * Shared profile store: read for the initial state, subscribed to for changes and written by
   * onNameEntered.
   */
  private UserData userData;
  private Button editButton;
  private Label nameLabel;
  /**
   * Created on the first edit and reused for every later one.
   */
  private NameInputDialog nameDialog;

  private PooledActor loginPanel;
  private PooledImage avatar;
  private TextButton loginButton;
  /**
   * Login row cell that holds either loginButton or avatar, kept so the actor can be swapped
   * without rebuilding the row.
   */
  private Cell avatarCell;
  private Label facebookNameLabel;

  public CharacterPanel() {
    userData = ((MainGame)context).dataStore.get(UserData.PREF_NAME, UserData.class);

    left().top();
    defaults().left();
    // Character name
    nameLabel = new Label("", ((MainGame)context).atlas, "character/name");
    add(nameLabel).padLeft(5).padRight(60).height(42).expandX().fillX();
    nameLabel.setAlignment(Align.center);
    // Wrapping plus ellipsis lets a long name be cut off inside the 42 px tall cell.
    nameLabel.setWrap(true);
    nameLabel.setEllipsis(true);

    row().spaceTop(19);

    // Put various states such as max energy, energy regeneration
    Table energyBox = (Table) add(createInfoRow("character/info")).fillX().expandX().getActor();
    energyBox.left();
    energyBox.add(new JourneyCapacityLabel("equip/Max_Energy"));
    row().spaceTop(6);
    Table energyRegenBox = (Table) add(createInfoRow("character/info")).fillX().expandX().getActor();
    energyRegenBox.left();
    energyRegenBox.add(new JourneyEnergyPerHourLabel("equip/Energy_Hour"));
    row().spaceTop(6);

    Table fullTimeBox = (Table) add(createInfoRow("character/info")).fillX().expandX().getActor();
    fullTimeBox.left();
    fullTimeBox.add(new JourneyFullTimeLabel());
    row().spaceTop(6);

    loginPanel = add(createInfoRow("character/info")).fillX().expandX().getActor();
    // The whole login row is hidden when the remote setting disables Facebook, but it is still
    // built and kept updated.
    boolean facebook = ((MainGame)context).remoteConfig.get(RemoteSettings.class).enableFacebook;
    loginPanel.setVisible(facebook);
    loginPanel.left();
    loginPanel.addStyledLabel("plain/Save_Account", "label/medium-stroke");

    loginButton = new LocalizedTextButton("plain/login", ((MainGame)context).atlas, "text-button/facebook");

    avatar = new PooledImage();
    avatar.setSkin(((MainGame)context).atlas);
    avatar.setImageOrLoad("common/avatar", null);

    loginButton.left();
    // The returned cell starts with the login button and later receives the avatar, so its size is
    // reset on every swap.
    avatarCell = loginPanel.add(loginButton).spaceLeft(10);
    facebookNameLabel = loginPanel.add("", "label/medium-stroke").fillX().expandX().spaceLeft(10).getActor();
    facebookNameLabel.setEllipsis(true);
    facebookNameLabel.setWrap(true);

    loginButton.addListener(new ClickSoundListener() {
      @Override
      public void onClick(InputEvent event, float x, float y) {
        super.onClick(event, x, y);
        onLoginClick();
      }
    });

    userData.subscribe("userInfo", new EventBus.EventHandler() {
      @Override
      public void handle(EventBus bus, String key, Object previous, Object current) {
        onUserInfoChanged(bus, key, (UserInfo)previous, (UserInfo)current);
      }
      public void onUserInfoChanged(EventBus bus, String key, UserInfo old, UserInfo newUser) {

        // Only user info of type 1 shows an avatar and Facebook name; null or any other type falls
        // back to the login button with an empty name.
        if (newUser != null && newUser.type == 1) {

          avatar.setImageOrLoad(null, newUser.avatar);
          avatarCell.setActor(avatar).size(50, 50);

          facebookNameLabel.setText(newUser.fbName != null ? newUser.fbName : "");
        } else {
          facebookNameLabel.setText("");
          // The size must go back to the button's preferred size because the avatar branch forced
          // this cell to 50x50.
          avatarCell.setActor(loginButton).size(loginButton.getPrefWidth(), loginButton.getPrefHeight());
        }

        // Update correspondingly
        updateUser(newUser);
      }
    });

    // Update initial status here
    UserInfo userInfo = userData.userInfo;
    // Same branching as the event handler, applied once so the panel is correct before any change
    // event arrives.
    if (userInfo != null && userInfo.type == 1) {
      avatar.setImageOrLoad(null, userInfo.avatar);
      avatarCell.setActor(avatar).size(50, 50);
      facebookNameLabel.setText(userInfo.fbName != null ? userInfo.fbName : "");
    } else {
      avatarCell.setActor(loginButton).size(loginButton.getPrefWidth(), loginButton.getPrefHeight());
      facebookNameLabel.setText("");
    }

    // Sized from the table's preferred size; the edit button is added with addActor, not as a
    // cell, so it takes no part in this size.
    setSize(getPrefWidth(), getPrefHeight());

    editButton = new ImageButton(((MainGame)context).atlas, "character/edit");
    addActor(editButton);

    // Must run after editButton exists, because updateUser toggles its visibility.
    updateUser(userData.userInfo);

    editButton.addListener(new ClickSoundListener() {
      @Override
      public void onClick(InputEvent event, float x, float y) {
        super.onClick(event, x, y);
        openNameEditor();
      }
    });
  }

  private void onLoginClick() {
    ((MainGame) context).remoteManager.loginFacebook();
  }

  private PooledActor createInfoRow(String bg) {
    PooledActor infoBox = new PooledActor();
    infoBox.pad(10);
    infoBox.setBackground(bg);
    return infoBox;
  }

  /**
   * Each open registers this panel as the callback again and pre-fills the field with what the
   * name label shows, which is empty when no user info is loaded.
   */
  private void openNameEditor() {
    if (nameDialog == null) {
      nameDialog = new NameInputDialog("title/input", "input/name", "message/name-empty");
    }
    nameDialog.setCallback(this);
    nameDialog.showWithText(nameLabel.getText().toString());
  }

  /**
   * With info present the name is shown and can be edited; with null the edit button is hidden and
   * the name cleared.
   */
  public void updateUser(UserInfo info) {
    // Update the edit button visibility and name status
    if (info != null) {
      nameLabel.setText(info.name);
      editButton.setVisible(true);
    } else {
      editButton.setVisible(false);
      // Reset name
      nameLabel.setText("");
    }
  }

  @Override
  public void layout() {
    // The edit button is placed after the table layout so nameLabel already has its final bounds.
    super.layout();
    // To anchor the button
    editButton.setSize(editButton.getPrefHeight(), editButton.getPrefHeight());
    wrapActor(editButton).alignCenterY(nameLabel).alignInsideLeft(nameLabel, 0).apply();
  }

  /**
   * Callback from name editing dialog
   */
  @Override
  public void onNameEntered(String s) {
    // The local copy changes only when user info exists and is stored back through setUserInfo;
    // the remote update is sent in every case.
    UserInfo userInfo = userData.userInfo;
    if (userInfo != null) {
      userInfo.name = s;
      userData.setUserInfo(userInfo);
    }

    ((MainGame)context).remoteManager.updateName(s);
  }
}
