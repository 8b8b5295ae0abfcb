/*
 * Creates Spine region and mesh attachments whose atlas lookup path gets an optional prefix put
 * before it and an optional suffix put after it. The two values are set once by a constructor and
 * applied the same way on every call.
 */
package app.tilemap;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Skin;

import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/** Attachment factory that adds an optional prefix and suffix to every attachment path. */
public class PrefixSuffixAtlasResolver extends AtlasAttachmentLoader {

  private String prefix;
  private String suffix;


  /**
   * A null prefix or suffix leaves that side of the path unchanged; the one-argument constructor
   * passes null for both, so paths reach the atlas exactly as given.
   */
  public PrefixSuffixAtlasResolver(TextureAtlas atlas,String prefix, String sufix){
    super(atlas);

    this.prefix = prefix;
    this.suffix = sufix;

  }

  public PrefixSuffixAtlasResolver(TextureAtlas atlas){
    this(atlas, null, null);
  }

  @Override
  public RegionAttachment newRegionAttachment (Skin skeleton, String slotName, String path) {
    // The prefix goes on first, then the suffix: prefix "hd/" and suffix "_2" turn path "arm" into
    // "hd/arm_2".
    if(prefix != null){
      path = prefix + path;
    }
    if(suffix != null){
      path = path + suffix;
    }
    return super.newRegionAttachment (skeleton, slotName, path);
  }

  @Override
  public MeshAttachment newMeshAttachment (Skin skeleton, String slotName, String path) {
    if(prefix != null){
      path = prefix + path;
    }
    if(suffix != null){
      path = path + suffix;
    }
    return super.newMeshAttachment (skeleton, slotName, path);
  }
}
