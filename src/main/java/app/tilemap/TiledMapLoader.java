/*
 * Loads Tiled TMX maps and queues extra assets for them through the asset manager.
 * getDependencyAssetDescriptors reads the map XML already parsed into the inherited root field.
 * From it, it queues tileset and image-layer textures, music named by a map property, and a
 * skeleton when a flag is set. It also queues the skeletons, sounds and atlases named by the tile
 * properties of objects placed in object groups. loadAsync then builds the map with an image
 * resolver that takes those textures from the asset manager. loadObject turns tile objects into
 * FlippedTileMapObject and merges the tile's properties into each object's properties.
 */
package app.tilemap;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.esotericsoftware.spine.SkeletonData;

import app.context.DebugLog;
import app.ui2.AnimationCache;
import app.ui2.SoundManager;
import assets.AssetLoader;
import app.audio.MusicData;
import app.audio.SoundData;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public  class TiledMapLoader  extends TmxMapLoader {

  /**
   * Asset path resolver, used for .tmx names when externalTmx is set and passed to the base loader
   * as its file resolver.
   */
  private AssetLoader resolver; 
  private boolean externalTmx = false;
  
  public TiledMapLoader(AssetLoader resolver, boolean externalTmx) {
    super(resolver);
    this.resolver = resolver; 
    this.externalTmx = externalTmx;
  }
  
  
  
  /**
   * Builds one Texture descriptor per image. That is a tileset's single image, or each tile's own
   * image for tilesets without one, plus each image layer's image. Images of external tilesets
   * resolve relative to the .tsx file, and embedded ones relative to the .tmx. Only external
   * tilesets are checked for loadIgnore; when it is true, that tileset adds no textures.
   */
  private Array getImageDescriptors(FileHandle tmxFile, TextureLoader.TextureParameter imageParameter) {
    Array imageParameters = new Array();
    boolean ignore;

    {
        for (Element tileset : root.getChildrenByName("tileset")) {
          String source = tileset.getAttribute("source", null);
          if (source != null) {
            FileHandle tsxFile = getRelativeFileHandle(tmxFile, source);
            // Replaces the loop variable with the parsed .tsx root, so every lookup below reads
            // the external tileset rather than the reference element in the map.
            tileset = xml.parse(tsxFile);
            Element properties = tileset.getChildByName("properties");
            if(properties != null){
              Array<Element> propertyList = properties.getChildrenByName("property");
              ignore = false;
              if(propertyList != null){
                for(int i = 0; i < propertyList.size; i++){
                  Element property = propertyList.get(i);
                  // The first property named loadIgnore decides; a missing value attribute counts
                  // as false.
                  if(property.getAttribute("name", "").equals("loadIgnore")){
                    ignore = property.getBooleanAttribute("value", false);
                    break;
                  }
                }
              }

              if(ignore){
                DebugLog.log("ignore tileset: " + tileset.getAttribute("name", ""));
                continue;
              }
            }

            Element image = tileset.getChildByName("image");
            if (image != null) {
              String imageSource = tileset.getChildByName("image").getAttribute("source");
              FileHandle image2 = getRelativeFileHandle(tsxFile, imageSource);
              imageParameters.add(new AssetDescriptor(image2, Texture.class, imageParameter));
            } else {
              for (Element tile : tileset.getChildrenByName("tile")) {
                String imageSource = tile.getChildByName("image").getAttribute("source");

                FileHandle image2 = getRelativeFileHandle(tsxFile, imageSource);
                imageParameters.add(new AssetDescriptor(image2, Texture.class, imageParameter));
              }
            }
          } else {
            Element image = tileset.getChildByName("image");
            if (image != null) {
              String imageSource = tileset.getChildByName("image").getAttribute("source");
              FileHandle image2 = getRelativeFileHandle(tmxFile, imageSource);
              imageParameters.add(new AssetDescriptor(image2, Texture.class, imageParameter));
            } else {
              for (Element tile : tileset.getChildrenByName("tile")) {
                String imageSource = tile.getChildByName("image").getAttribute("source");

                FileHandle image2 = getRelativeFileHandle(tmxFile, imageSource);
                imageParameters.add(new AssetDescriptor(image2, Texture.class, imageParameter));
              }
            }
          }
        }
    }
    
    
    {
      for (Element imageLayer : root.getChildrenByName("imagelayer")) {
        String imageSource = imageLayer.getChildByName("image").getAttribute("source", null);
        // Image layers without a source attribute add nothing.
        if (imageSource != null) {

          FileHandle image = getRelativeFileHandle(tmxFile, imageSource);
          imageParameters.add(new AssetDescriptor(image, Texture.class, imageParameter));
        }
      }
      
    }
    
    return imageParameters;
  }
  
  
  /**
   * Splits the comma-separated animations, atlases and sounds properties and adds each piece to
   * its set. Sets drop duplicates, so "a,b,a" adds two names. Pieces are not trimmed, so "a, b"
   * yields "a" and " b", and the second will not match a name without the space.
   */
  private void collectObjectAssets(int gid, ObjectMap properties, ObjectSet sounds, ObjectSet atlases, ObjectSet animations ) {

    String groupName = (String)properties.get("name", null);
    String s = (String)properties.get("animations", null);
    if(s !=null){
      String[] arr = s.split(",");
      if(arr != null && arr.length > 0){
        for(String e: arr){
          animations.add(e);
          
        }
      }
    }
    
    s = (String)properties.get("atlases");
    if(s !=null){
      String[] arr = s.split(",");
      if(arr != null && arr.length > 0){
        for(String e: arr){
          atlases.add(e);
        }
      }
    }
    
    s = (String)properties.get("sounds", null);
    if(s !=null){
      String[] arr = s.split(",");
      if(arr != null && arr.length > 0){
        for(String e: arr){
          sounds.add(e);
        }
      }
    }

  }
  
  /**
   * Scans the skeleton JSON text as a string rather than parsing it. The pattern only matches
   * compact JSON with no spaces between keys and values, and it allows any number of float fields
   * before the string field. The match stops at the closing quote because the character class
   * excludes it.
   */
  private void collectSfxNames(ObjectSet sfx, String animationPath) {
    
    // Collects the string values of "sfx" events from the skeleton JSON.
    String json = resolve(animationPath).readString();
    Pattern pattern = Pattern.compile("name\":\"sfx\"(,\"float\":[.0-9]+)*,\"string\":\"[-_0-9a-zA-Z]+"); 
    Matcher matcher = pattern.matcher(json);  
    while (matcher.find()) {  
      String tmp = matcher.group();
      if(tmp != null){
        // Adding 9 skips the word string plus the quote, colon and quote after it;
        // "name\":\"sfx\",\"string\":\"door_open" yields "door_open".
        tmp = tmp.substring(tmp.indexOf("string") + 9);
        sfx.add(tmp);
      }else{
        DebugLog.log("sfx missing: " + animationPath);
      }
    }
  
  }

  /**
   * Starts from the texture descriptors, then adds assets driven by map properties, and then adds
   * assets named by tile properties of placed objects. Sound names found in skeleton events are
   * collected before the sound descriptors are built, so the sound loop must stay after the
   * animation loop.
   */
  @Override
  protected Array getDependencyAssetDescriptors (FileHandle tmxFile, TextureLoader.TextureParameter textureParameter) {
    Array<AssetDescriptor> descriptors = getImageDescriptors(tmxFile, textureParameter);
    Element properties = root.getChildByName("properties");
    if (properties != null) {
      for (Element property : properties.getChildrenByName("property")) {
        String name = property.get("name");
        // The music value is a name looked up in SoundManager; an unknown name queues nothing.
        if ("music".equals(name)) {
          String value = property.get("value");
          MusicData music = SoundManager.getInstance().getMusic(value);
          if (music != null) {
            DebugLog.log("load music: " + music.path);
            descriptors.add(new AssetDescriptor(music.path, Music.class));
          }
        }else if("ignoreTools".equals(name)){
        // Any non-zero value queues the "gui/think-appear" skeleton with the loader parameters the
        // animation cache stores for its path.
        if (property.getInt("value") != 0) {
            AnimationCache animCache = AnimationCache.getInstance();
            AnimationCache.Entry entryCloud = animCache.getEntry("gui/think-appear");
            if(entryCloud != null){
              descriptors.add(new AssetDescriptor(entryCloud.skeletonPath, SkeletonData.class, (AssetLoaderParameters)animCache.sources.get(entryCloud.skeletonPath)));
            }
          }
        }
      }
    }
    
    
    Array<Element> tilesets = root.getChildrenByName("tileset");
    // Maps global tile id to that tile's properties, and is filled only from external tilesets;
    // embedded tilesets contribute nothing here.
    IntMap<ObjectMap<String, String>> tiledPropertiesByGid = new IntMap<ObjectMap<String, String>>();
    for (Element tileElement : tilesets) {
      try {
        String source = tileElement.getAttribute("source");
        int firstgid = tileElement.getIntAttribute("firstgid", 1);
        if (source != null) {
          FileHandle tsx = getRelativeFileHandle(tmxFile, source);
          Element root = xml.parse(tsx);
          Iterator<Element> it = root.getChildrenByName("tile").iterator();
          while (it.hasNext()) {
            Element tile = it.next();
            int tid = tile.getIntAttribute("id", -1);
            // Tiles without an id attribute are skipped.
            if (tid == -1)
              continue;
            ObjectMap<String, String> propmap;
            // Local id plus the tileset's firstgid gives the global id used by objects: firstgid
            // 101 and id 4 give 105.
            tid += firstgid;
            Element propertiesElement = tile.getChildByName("properties");
            if (propertiesElement == null)
              continue;
            Array<Element> elements = propertiesElement.getChildrenByName("property");
            if (elements == null)
              continue;
            propmap = new ObjectMap<String, String>();
            Iterator<Element> iter = elements.iterator();
            while (iter.hasNext()) {
              Element element = iter.next();
              String propk = element.getAttribute("name");
              String propv = element.getAttribute("value", null);
              // Properties without a value attribute are left out of the map.
              if (propk != null && propv != null)
                propmap.put(propk, propv);
            }
            tiledPropertiesByGid.put(tid, propmap);
          }
        }
      } catch (Exception e) {
        // a broken tileset only skips its remaining tiles
      }
    }

    // When no external tile carries properties, the object groups are not scanned, and no
    // animations, sounds or atlases are queued.
    if(tiledPropertiesByGid.size > 0){


      ObjectSet animationPaths = new ObjectSet();
      ObjectSet sounds = new ObjectSet();
      ObjectSet atlases = new ObjectSet();
      ObjectMap groupProperties;

      {
        // Reused for every object: it is cleared, filled with the tile's properties, then overlaid
        // with the object's own, so object values win over tile values.
        ObjectMap tileProperties = new ObjectMap<String, String>();
        for (Element layerOrObjectGroup : root.getChildrenByName("objectgroup")) {
          try {
            for (Element e : layerOrObjectGroup.getChildrenByName("object")) {
              // The flip flags are masked off, as the map loader does for the object itself.
              int gid = (int) (Long.parseLong(e.getAttribute("gid", "0")) & 0x1FFFFFFFL);

              if (gid != 0) {
                 // Objects whose tile has no properties are skipped, even if the object itself
                 // names assets.
                 groupProperties = tiledPropertiesByGid.get(gid);
                 if (groupProperties == null)
                   continue;
                 tileProperties.clear();
                 tileProperties.putAll(groupProperties);
                 Element propertiesElement = e.getChildByName("properties");
                 if (propertiesElement != null) {
                   Array<Element> elements = propertiesElement.getChildrenByName("property");
                   if (elements != null) {
                     Iterator<Element> iter = elements.iterator();
                     while (iter.hasNext()) {
                       Element element = iter.next();
                       String propk = element.getAttribute("name");
                       String propv = element.getAttribute("value", null);
                       if (propk != null && propv != null)
                         tileProperties.put(propk, propv);
                     }
                   }
                 }

                 collectObjectAssets(gid, tileProperties, sounds, atlases, animationPaths);
              }
            }
          } catch (Exception e) {
            // a broken object group only skips its remaining objects
          }
        }
      }

      
      // Names not known to the animation cache are dropped without a descriptor.
      for (Object animation : animationPaths) {
        AnimationCache.Entry entry = AnimationCache.getInstance().getEntry( (String)animation);
        if(entry != null){
          String skeletonPath = entry.skeletonPath;
          SkeletonConfig.Settings skeletonLoaderParameters = AnimationCache.getInstance().sources.get(skeletonPath);
          
          
          // the skeleton loads its own atlas
          String atlas = skeletonLoaderParameters.atlasPath;
          if(atlas != null){
            atlases.remove(atlas);
          }
  
          // Adds the skeleton's sfx event names to the same set, so those sounds are queued by the
          // sound loop below.
          collectSfxNames(sounds, skeletonPath);

          descriptors.add(new AssetDescriptor(skeletonPath, SkeletonData.class, skeletonLoaderParameters));
        }
      }
      
    
        // Sound names unknown to SoundManager queue nothing.
        for (Object snd : sounds) {
          SoundData entry =  SoundManager.getInstance().getSound((String)snd);
          if(entry != null){
            descriptors.add(new AssetDescriptor(entry.path, Sound.class));
          }

        }

        for (Object atlas : atlases) {
          // Atlas names go through this loader's resolve, so they follow the same path rules as
          // other files.
          FileHandle atlasFile = resolve((String)atlas);
          descriptors.add(new AssetDescriptor(atlasFile, TextureAtlas.class));
        }
    }
    
    
    return descriptors;
  }

  @Override
  protected void loadObject(TiledMap map, MapObjects objects, Element element, float mapHeight) {
    if (element.getName().equals("object")) {
      // With conversion to tile space, pixel values are divided by the tile size: x 64 with
      // 32-pixel tiles becomes 2.
      float scaleX = convertObjectToTileSpace ? 1f / mapTileWidth : 1;
      float scaleY = convertObjectToTileSpace ? 1f / mapTileHeight : 1;

      float x = element.getFloatAttribute("x", 0) * scaleX;
      // With flipY, y is measured from the bottom: map height 320 and y 64 give 256.
      float y = flipY ? (mapHeight - element.getFloatAttribute("y", 0)) : element.getFloatAttribute("y", 0);
      if (convertObjectToTileSpace) y *= scaleY;

      float width = element.getFloatAttribute("width", 0) * scaleX;
      float height = element.getFloatAttribute("height", 0) * scaleY;

      MapObject object = null;

      if (element.getChildCount() > 0) {
        Element child = null;
        if ((child = element.getChildByName("polygon")) != null) {
          String[] points = child.getAttribute("points").split(" ");
          float[] vertices = new float[points.length * 2];
          for (int i = 0; i < points.length; i++) {
            String[] point = points[i].split(",");
            vertices[i * 2] = Float.parseFloat(point[0]) * scaleX;
            // Point y values are offsets from the object origin, so they are negated under flipY
            // to match the flipped axis.
            vertices[i * 2 + 1] = Float.parseFloat(point[1]) * scaleY * (flipY ? -1 : 1);
          }
          Polygon polygon = new Polygon(vertices);
          polygon.setPosition(x, y);
          object = new PolygonMapObject(polygon);
        } else if ((child = element.getChildByName("polyline")) != null) {
          String[] points = child.getAttribute("points").split(" ");
          float[] vertices = new float[points.length * 2];
          for (int i = 0; i < points.length; i++) {
            String[] point = points[i].split(",");
            vertices[i * 2] = Float.parseFloat(point[0]) * scaleX;
            vertices[i * 2 + 1] = Float.parseFloat(point[1]) * scaleY * (flipY ? -1 : 1);
          }
          Polyline polyline = new Polyline(vertices);
          polyline.setPosition(x, y);
          object = new PolylineMapObject(polyline);
        } else if ((child = element.getChildByName("ellipse")) != null) {
          // Under flipY the top-edge y minus the height gives the bottom-left corner.
          object = new EllipseMapObject(x, flipY ? y - height : y, width, height);
        }
      }
      if (object == null) {

        String gid = null;
        if ((gid = element.getAttribute("gid", null)) != null) {

          // Parsed as long because a set top flag bit pushes the value past int range; the cast
          // keeps the bits. "2147483653" is 0x80000005, so flip horizontal is true and the tile id
          // is 5.
          int id = (int)Long.parseLong(gid);
          boolean flipHorizontally = ((id & 0x80000000) != 0);
          boolean flipVertically = ((id & 0x40000000) != 0);


          // The mask clears the top three flag bits before looking up the tile.
          TiledMapTile tile = map.getTileSets().getTile(id & 0x1fffffff);
          object = new FlippedTileMapObject(tile, flipHorizontally, flipVertically);
          TextureRegion textureRegion = ((TextureMapObject) object).getTextureRegion();

          // The stored gid keeps the flag bits, so readers can recover the flips from it.
          object.getProperties().put("gid", id);

          ((TextureMapObject) object).setX(x);
          ((TextureMapObject) object).setY(flipY ? y : y - height);

          if (textureRegion != null) {
            // Scale is the object's size over the region's size: a 32-pixel region drawn 64 wide
            // gives scaleX 2, times the tile-space scale.
            float tileWidth = element.getFloatAttribute("width", textureRegion.getRegionWidth());
            float tileHeight = element.getFloatAttribute("height", textureRegion.getRegionHeight());

            ((TextureMapObject) object).setScaleX(scaleX * (tileWidth / textureRegion.getRegionWidth()));
            ((TextureMapObject) object).setScaleY(scaleY * (tileHeight / textureRegion.getRegionHeight()));
          }

          ((TextureMapObject) object).setRotation(element.getFloatAttribute("rotation", 0));
        } else {
          object = new RectangleMapObject(x, flipY ? y - height : y, width, height);
        }
      }

      object.setName(element.getAttribute("name", null));

      String rotation = element.getAttribute("rotation", null);
      if (rotation != null) {
        object.getProperties().put("rotation", Float.parseFloat(rotation));
      }
      String type = element.getAttribute("type", null);

      if (type != null) {
        object.getProperties().put("type", type);
      }

      int id = element.getIntAttribute("id", 0);
      if (id != 0) {
        object.getProperties().put("id", id);
      }
      object.getProperties().put("x", x);
      // Tile objects store y as read, while other shapes store the bottom-left y under flipY,
      // matching where each was placed.
      if (object instanceof TiledMapTileMapObject || object instanceof FlippedTileMapObject) {
        object.getProperties().put("y", y);
      } else {
        object.getProperties().put("y", flipY ? y - height : y);
      }

      object.getProperties().put("width", width);
      object.getProperties().put("height", height);
      object.setVisible(element.getIntAttribute("visible", 1) == 1);

      Element properties = element.getChildByName("properties");
      if (properties != null) {
        // Custom properties are loaded after the built-in keys, so a custom property named x,
        // width or type replaces the computed value.
        loadProperties(object.getProperties(), properties);
      }
      objects.add(object);

      MapProperties props = object.getProperties();

      TiledMapTile tile = null;
      if (object instanceof TiledMapTileMapObject) {
        TiledMapTileMapObject tileMapObject = (TiledMapTileMapObject) object;
        tile = tileMapObject.getTile();
        props.put("flipX", tileMapObject.isFlipHorizontally());
        props.put("flipY", tileMapObject.isFlipVertically());
      } else if (object instanceof FlippedTileMapObject) {
        FlippedTileMapObject tileMapObject = (FlippedTileMapObject) object;
        tile = tileMapObject.getTile();
        props.put("flipX", tileMapObject.isFlipHorizontally());
        props.put("flipY", tileMapObject.isFlipVertically());

      }
      // Tile properties are copied only for keys the object lacks, so built-in and object values
      // take precedence over tile defaults.
      if (tile != null) {

        // READ WHOLE TILE PROPS
        MapProperties tileProperties = tile.getProperties();
        Iterator<String> tiledKeys = tileProperties.getKeys();
        while (tiledKeys.hasNext()) {
          String tiledKey = tiledKeys.next();
          if (props.containsKey(tiledKey))
            continue;
          props.put(tiledKey, tileProperties.get(tiledKey));
        }
      }

    }
  }
  
  
  @Override
  public FileHandle resolve (String fileName) {
    // Only names ending in "tmx" go through AssetLoader while externalTmx is set; the second
    // argument is false for names starting with "editor".
    if(externalTmx && fileName.endsWith("tmx")){
      return resolver.resolve(fileName, !fileName.startsWith("editor"));
    }
    
    return super.resolve(fileName); 
  }

  @Override
  public void loadAsync (AssetManager manager, String fileName, FileHandle tmxFile, TmxMapLoader.Parameters parameter) {
    // Sets the inherited map field. The resolver finds textures only if the dependency descriptors
    // queued them and they have finished loading.
    map = loadTiledMap(tmxFile, parameter,new AssetManagerImageResolver(manager));
  }

  static public class AssetManagerImageResolver implements ImageResolver {
    private final AssetManager assetManager;

    /** Creates a new {@link AssetManagerImageResolver}. The given {@link AssetManager} will be used to retrieve the images.
     * It needs to contain the images used for loading the map. */
    public AssetManagerImageResolver (AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    @Override
    public TextureRegion getImage (String name) {
      // Returns a new region spanning the whole texture on each call, and null when the name is
      // not loaded, leaving the caller to handle the missing image.
      if (assetManager.isLoaded(name)) {
        return new TextureRegion(assetManager.get(name, Texture.class));
      } else {
        return null;
      }
    }
  }



  /**
   * Holds the tile so loadObject can read its properties, and keeps the flip flags for the flipX
   * and flipY properties. The constructor flips a copy of the tile's region, leaving the shared
   * tile region unchanged. When the tile has no region, no texture region is set.
   */
  public class FlippedTileMapObject extends TextureMapObject {

    private boolean flipHorizontal;
    private boolean flipVertical;
    private TiledMapTile tile;

    public FlippedTileMapObject(TiledMapTile tile, boolean flipHorizontal, boolean flipVertical) {
      this.flipHorizontal = flipHorizontal;
      this.flipVertical = flipVertical;
      this.tile = tile;

      if (tile.getTextureRegion() != null) {
        TextureRegion region = new TextureRegion(tile.getTextureRegion());
        region.flip(flipHorizontal, flipVertical);
        setTextureRegion(region);
      }
    }

    public TiledMapTile getTile() {
      return this.tile;
    }
    
    public boolean isFlipHorizontally () {
      return flipHorizontal;
    }
    
    public boolean isFlipVertically () {
      return flipVertical;
    }
  }

}
