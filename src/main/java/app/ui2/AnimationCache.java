/*
 * Keeps a registry that maps animation keys either to Spine skeleton entries or to libGDX frame
 * animations, and hands out pooled Spine actors. Entries come from the XML read by loadConfig or
 * from loadAnimations. Frame animations come from addAnimation, from loadAnimations, or are built
 * lazily from an atlas in getAnimation. One SkeletonPool per skeleton path is created on first use
 * by obtain or getDuration, and release returns actors to it. The skeleton data must already be in
 * the asset manager when a pool is first created, because SkeletonPool reads it with get.
 */
package app.ui2;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.XmlReader;

import java.util.Arrays;

import app.context.MainGame;
import app.core.Game;
import assets.AssetLoader;
import app.game.SkeletonData;
import app.tilemap.SkeletonConfig;
import app.util.NaturalOrderComparator;

public class AnimationCache {
    /**
     * Each constructor call overwrites this, so the latest instance wins; getInstance builds one
     * from the running game only when none exists yet.
     */
    private static AnimationCache instance;
    private ObjectMap<String, Entry> entries;
    /**
     * Keyed by skeleton path rather than by animation key, so all keys on one skeleton share a
     * pool.
     */
    private ObjectMap<String, SkeletonPool> pools;
    private ObjectMap<String, Animation> animations;
    /**
     * Load settings per resolved skeleton path, filled by loadConfig whether or not the skeleton
     * is preloaded.
     */
    public ObjectMap<String, SkeletonConfig.Settings> sources;
    private MainGame app;

    public AnimationCache(MainGame app) {
        instance = this;
        this.app = app;
        this.entries = new ObjectMap<>();
        this.pools = new ObjectMap<>();
        this.sources = new ObjectMap<>();
        this.animations = new ObjectMap<>();
    }

    public static AnimationCache getInstance() {
        if (instance == null) {
            instance = new AnimationCache((MainGame) Game.getInstance());
        }
        return instance;
    }

    public void addEntry(String name, String skeletonPath, String animationName, float offsetX, float offsetY, boolean pooled, float scale, boolean flipX, boolean useMesh) {
        entries.put(name, new Entry(skeletonPath, animationName, offsetX, offsetY, pooled, scale, flipX, useMesh));
    }

    public void addAnimation(String name, Animation animation) {
        animations.put(name, animation);
    }

    /**
     * The actor's animation name holds the skeleton path newObject gave it, which selects its
     * pool; an actor whose path has no pool is left alone. Auto play is switched back on before
     * freeing, so a reused actor starts playing again.
     */
    public void release(PoolableSpineActor actor) {
        String skeletonPath = actor.getAnimationName();
        if (skeletonPath != null) {
            SkeletonPool pool = pools.get(skeletonPath);
            if (pool != null) {
                actor.setAutoPlay(true);
                pool.free(actor);
            }
        }
    }
    public Entry getEntry(String name) {
        return entries.get(name, null);
    }

    /**
     * A Spine entry wins over a frame animation of the same key. The Spine duration is divided by
     * the entry scale, so a 2 second animation with scale 0.5 reports 4 seconds, and a scale of
     * zero or less counts as 1. Unknown keys, and entries whose animation name is missing from the
     * skeleton, fall through to the frame animation and then to 0.
     */
    public float getDuration(String name) {
        Entry entry = entries.get(name);
        if (entry != null) {
            SkeletonPool pool = pools.get(entry.skeletonPath);
            if (pool == null) {
                // Creating the pool here means that asking for a duration needs the skeleton asset
                // to be loaded.
                pool = new SkeletonPool(app, entry.skeletonPath, entry.pooled);
                pools.put(entry.skeletonPath, pool);
            }
            com.esotericsoftware.spine.Animation animation = pool.skeletonInstance.getSkeletonData().findAnimation(entry.animationName);
            if (animation != null) {
                float scale = entry.scale > 0 ? entry.scale : 1.0f;
                float duration = animation.getDuration() / scale;
                return duration;
            }
        }

        Animation frameAnimation = animations.get(name);
        if (frameAnimation != null) {
            return frameAnimation.getAnimationDuration();
        }

        return 0f;
    }

    public Animation getAnimation(String name, Array<TextureAtlas> backups) {
        Animation animation = animations.get(name);
        if (animation == null) {
            // A missing animation is built from the first backup atlas when one is given,
            // otherwise from the game atlas, at eight frames per second. It is cached under the
            // key, so later calls reuse it.
            TextureAtlas atlas = backups != null && backups.size > 0 ? backups.get(0) : app.atlas.getAtlas();
            animation = new AtlasAnimation(atlas, name, 1 / 8f);
            animations.put(name, animation);
        }
        return animation;
    }

    /**
     * Shares one SkeletonData and one AnimationStateData among all the actors it creates, while
     * each actor gets its own Skeleton and AnimationState.
     */
    public static class SkeletonPool extends Pool<PoolableSpineActor> {
        private com.esotericsoftware.spine.SkeletonData skeletonData;
        private String skeletonPath;
        private com.esotericsoftware.spine.AnimationStateData skeletonInstance;
        private boolean pooled;

        public SkeletonPool(MainGame app, String skeletonPath, boolean pooled) {
            this.skeletonData = app.assetManager.get(skeletonPath, com.esotericsoftware.spine.SkeletonData.class);
            this.skeletonPath = skeletonPath;
            this.skeletonInstance = new com.esotericsoftware.spine.AnimationStateData(this.skeletonData);
            this.pooled = pooled;
        }

        @Override
        protected PoolableSpineActor newObject() {
            PoolableSpineActor actor = new PoolableSpineActor();
            actor.setUsePolygonBatch(pooled);
            // Storing the path as the animation name is what release and SpineActor.play rely on
            // to find the owning pool.
            actor.setAnimationName(skeletonPath);
            actor.setSkeleton(new com.esotericsoftware.spine.Skeleton(skeletonData));
            actor.setAnimationState(new com.esotericsoftware.spine.AnimationState(skeletonInstance));
            return actor;
        }
    }

    /**
     * loadAnimations keys entries by the name field; addEntry leaves that field unset because the
     * map key carries the name.
     */
    public static class Entry {
        public String skeletonPath;
        public String animationName;
        public float offsetX;
        public float offsetY;
        public boolean pooled;
        /**
         * These defaults apply only through the no-argument constructor; the full constructor
         * overwrites both.
         */
        public float scale = 1f;
        public boolean flipX = true;
        public String name;
        public boolean useMesh;
        public Entry() {
        }

        public Entry(String skeletonPath, String animationName, float offsetX, float offsetY, boolean pooled, float scale, boolean flipX, boolean useMesh) {
            this.skeletonPath = skeletonPath;
            this.animationName = animationName;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.pooled = pooled;
            this.scale = scale;
            this.flipX = flipX;
            this.useMesh = useMesh;
        }
    }

    // Reads the skeleton list from an XML config and registers one entry per keyed animation.
    public void loadConfig(String path, AssetManager assetManager) {
        XmlReader reader = new XmlReader();

        AssetLoader loader = (AssetLoader) app.resolver;
        XmlReader.Element root = reader.parse(loader.resolve(path, false));
        String defaultAtlasPath = root.getAttribute("atlas", null);
        boolean defaultPma = root.getBoolean("pma", false);
        Array<XmlReader.Element> skeletons = root.getChildrenByName("skeleton");
        for (int i = 0; i < skeletons.size; i++) {
            XmlReader.Element skeletonEl = skeletons.get(i);
            boolean preload = skeletonEl.getBooleanAttribute("preload", false);
            // pma falls back from the skeleton element to the root and then to false.
            boolean pma = skeletonEl.getBoolean("pma", defaultPma);
            float scale = skeletonEl.getFloatAttribute("scale", 1f);
            float defaultOffsetX = skeletonEl.getFloatAttribute("offsetX", 0);
            float defaultOffsetY = skeletonEl.getFloatAttribute("offsetY", 0);
            String prefix = skeletonEl.getAttribute("prefix", null);
            String suffix = skeletonEl.getAttribute("suffix", null);
            // The useMesh attribute becomes each entry's pooled flag, which later sets polygon
            // batching in SkeletonPool.newObject.
            boolean pooled = skeletonEl.getBooleanAttribute("useMesh", false);
            String atlasPath = skeletonEl.getAttribute("atlas", defaultAtlasPath);
            // Time scale and offsets cascade from the animation attribute to the skeleton
            // attribute, then to 1 or 0.
            float defaultTimeScale = skeletonEl.getFloatAttribute("timeScale", 1);
            FileHandle file = loader.resolve(skeletonEl.getAttribute("path", null), false);
            // A skeleton whose file does not resolve to an existing file is skipped together with
            // all its animations.
            if (file.exists()) {
                String spinePath = file.path();
                SkeletonConfig.Settings settings = new SkeletonConfig.Settings(scale, atlasPath, prefix, suffix);
                sources.put(spinePath, settings);
                // Only preloaded skeletons are queued here; the others must be loaded before
                // obtain or getDuration reaches them.
                if (preload) {
                    assetManager.load(spinePath, com.esotericsoftware.spine.SkeletonData.class, settings);
                }

                XmlReader.Element animationsEl = skeletonEl.getChildByName("animations");
                Array<XmlReader.Element> animations = animationsEl.getChildrenByName("animation");
                for (int j = 0; j < animations.size; j++) {
                    XmlReader.Element animationEl = animations.get(j);
                    String name = animationEl.getAttribute("key", null);
                    String animationName = animationEl.getAttribute("name", null);
                    float offsetX = animationEl.getFloatAttribute("offsetX", defaultOffsetX);
                    float offsetY = animationEl.getFloatAttribute("offsetY", defaultOffsetY);
                    float timeScale = animationEl.getFloatAttribute("timeScale", defaultTimeScale);
                    boolean flipX = animationEl.getBooleanAttribute("flipX", true);
                    if (name != null) {
                        // Each entry stores the time scale as its scale and pma as useMesh; an
                        // animation element without a key is skipped.
                        addEntry(name, spinePath, animationName, offsetX, offsetY, pooled, timeScale, flipX, pma);
                    }
                }
            }
        }
    }

    // Desktop only: (re)queues the frame textures of every animation source.
    public void loadTextures(AssetManager assetManager, SkeletonData skeletonData) {
        // On desktop each existing frame file is unloaded if it is already loaded and then queued
        // again, so the asset manager reads it afresh on its next update; missing files are
        // ignored.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            for (AnimationSource source : (Array<AnimationSource>) skeletonData.getFrames()) {
                // A source's paths are one comma-separated string of absolute file paths.
                String[] paths = source.paths.split(",");
                if (paths != null) {
                    for (String path : paths) {
                        FileHandle file = Gdx.files.absolute(path);
                        if (file.exists()) {
                            if (assetManager.isLoaded(file.path())) {
                                assetManager.unload(file.path());
                            }
                            assetManager.load(file.path(), Texture.class);
                        }
                    }
                }
            }
        }
    }

    /**
     * The pooled flag only counts for the call that creates the pool; later calls reuse the pool
     * with its original setting.
     */
    public PoolableSpineActor obtain(String spinePath, boolean pooled) {
        SkeletonPool pool = pools.get(spinePath);
        if (pool == null) {
            pool = new SkeletonPool(app, spinePath, pooled);
            pools.put(spinePath, pool);
        }
        return pool.obtain();
    }

    public void loadAnimations(AssetManager assetManager, SkeletonData skeletonData) {
        // Supplied entries replace same-named entries and drop any cached frame animation of that
        // name, so the key resolves to Spine.
        Array<Entry> animations = skeletonData.getAnimations();
        if (animations != null) {
            for (Entry entry : animations) {
                entries.put(entry.name, entry);
                this.animations.remove(entry.name);
            }
        }
        for (AnimationSource source : (Array<AnimationSource>) skeletonData.getFrames()) {
            String[] paths = source.paths.split(",");
            // Natural ordering puts frame2 before frame10, unlike plain string order.
            Arrays.sort(paths, new NaturalOrderComparator());
            String name = source.name;
            Array<Sprite> sprites = new Array<>();
            if (paths != null) {
                for (String path : paths) {
                    FileHandle file = Gdx.files.absolute(path);
                    if (file.exists()) {
                        // Relies on loadTextures having queued these files and the asset manager
                        // having finished loading them.
                        Texture texture = assetManager.get(file.path(), Texture.class);
                        sprites.add(new Sprite(texture));
                    }
                }
            }
            // Dropping the entry makes the key resolve to this frame animation at eight frames per
            // second; a source with no existing files yields an animation with no frames.
            entries.remove(name);
            addAnimation(name, new Animation(1f / 8f, sprites));
        }
    }
    public static class AnimationSource {
        public String name;
        public String paths;
    }
}
