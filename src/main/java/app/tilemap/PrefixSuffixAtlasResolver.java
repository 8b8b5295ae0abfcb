package app.tilemap;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.s_2;

import attachments.AtlasAttachmentFactory;
import attachments.AtlasMeshAttachment;
import attachments.AtlasRegionAttachment;

/** Attachment factory that adds an optional prefix and suffix to every attachment path. */
public class PrefixSuffixAtlasResolver extends AtlasAttachmentFactory {

  private String prefix;
  private String suffix;


  /**
   * A null prefix or suffix leaves that side of the path unchanged.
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
  public AtlasRegionAttachment createRegionAttachment (s_2 skeleton, String slotName, String path) {
    // The prefix is applied first. For example, prefix "hd/" and suffix "_x" turn "arm" into
    // "hd/arm_x".
    if(prefix != null){
      path = prefix + path;
    }
    if(suffix != null){
      path = path + suffix;
    }
    return super.createRegionAttachment (skeleton, slotName, path);
  }

  @Override
  public AtlasMeshAttachment createMeshAttachment (s_2 skeleton, String slotName, String path) {
    if(prefix != null){
      path = prefix + path;
    }
    if(suffix != null){
      path = path + suffix;
    }
    return super.createMeshAttachment (skeleton, slotName, path);
  }
}
