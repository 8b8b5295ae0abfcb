/*
 * Reads a gate's disable flag and tool mask from map properties and passes both to the stage on
 * init. The animation shows deny or accept to match the flag.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class BoardGate extends BattleActor {
  private boolean disabled;
  private int tools;

  @Override
  public void loadFromMapProperties(MapProperties properties) {
    super.loadFromMapProperties(properties);
    // Missing properties default to enabled with no tools.
    disabled = properties.get("disable", false, boolean.class);
    tools = properties.get("tools", 0, int.class);
  }

  @Override
  protected void onInit() {
    stage.setIgnoredTools(tools, disabled);
  }

  @Override
  public void syncView() {
    super.syncView();
    setOffset(1f, 0f);
    setAnimation(disabled ? "board/deny" : "board/accept");
  }

  @Override
  public int getKind() {
    return 1;
  }
}
