/*
 * A catalog entry for a playable profile with capacity and regen counters, VIP avatar strings, and
 * a SkinPreview avatar built from two skin names. read and write extend CatalogEntry's JSON form;
 * settings is not part of it.
 */
package app.catalog;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import app.hud.CharacterSettings;
import app.ui2.SkinPreview;
import app.util.Counter;

public class UserProfile extends CatalogEntry {
  public SkinPreview avatar;
  /** The level-side settings of this character (Level.characterSettings). */
  public CharacterSettings settings;
  public Counter capacity;
  public Counter regen;
  public String vipAvatar;
  public String vipAvatarUrl;

  public UserProfile(int id, String name, String internalDrawable, String urlDrawable, String vipAvatar,
                     String vipAvatarUrl, int capacity, int regen, String avatarHumanSkin, String avatarHairSkin) {
    super(id, name, internalDrawable, urlDrawable);
    // The two skin names go straight to SkinPreview; the JSON form stores the resulting object
    // under avatar.
    this.avatar = new SkinPreview(avatarHumanSkin, avatarHairSkin);
    this.capacity = new Counter(capacity);
    this.regen = new Counter(regen);
    this.vipAvatar = vipAvatar;
    this.vipAvatarUrl = vipAvatarUrl;
  }

  @Override
  public void read(Json json, JsonValue jsonData) {
    super.read(json, jsonData);
    this.capacity.set(json.readValue("capacity", int.class, 0, jsonData));
    this.regen.set(json.readValue("regen", int.class, 0, jsonData));
    // Missing VIP keys read as null.
    this.vipAvatar = json.readValue("vipAvatar", String.class, (String) null, jsonData);
    this.vipAvatarUrl = json.readValue("vipAvatarUrl", String.class, (String) null, jsonData);
    // Unlike the counters, the avatar is assigned a fresh object rather than updated in place,
    // which is why the no-argument constructor does not create one.
    this.avatar = json.readValue("avatar", SkinPreview.class, jsonData);
  }

  @Override
  public void write(Json json) {
    super.write(json);
    json.writeValue("capacity", capacity.get());
    json.writeValue("regen", regen.get());
    json.writeValue("vipAvatar", vipAvatar);
    json.writeValue("vipAvatarUrl", vipAvatarUrl);
    json.writeValue("avatar", avatar, SkinPreview.class);
  }

  /**
   * The counters must exist before read(), which sets them in place.
   */
  public UserProfile() {
    this.capacity = new Counter();
    this.regen = new Counter();
  }
}
