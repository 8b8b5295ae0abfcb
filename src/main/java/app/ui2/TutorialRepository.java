/*
 * Lazily created single instance that parses tutorials.xml on first getInstance into Tutorial
 * records keyed by their id attribute. Each tutorial element supplies a condition, a chest id and
 * a save flag. Each of its entry children becomes a TutorialEntry whose index is its position in
 * the list and whose type falls back to the tutorial's type. Missing attributes fall back to fixed
 * defaults, mostly -1 for ids and 0 for offsets. getTutorial returns null for an id that the file
 * does not contain.
 */
package app.ui2;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

import app.core.Game;

public class TutorialRepository {

	private static TutorialRepository instance;
	private ObjectMap tutorials;

	public static class Tutorial{
		public int condition;
		public boolean saveState;
		public int chestId;
		public Array<TutorialEntry> entries = new Array<TutorialEntry>();

		public static final int CONDITION_STAND = 0;
		public static final int CONDITION_CHEST = 1;
	
		public static final int TYPE_HINT = 0;
		public static final int TYPE_TOP = 1;
	}

	public static class TutorialEntry {
		public String text;
		public String param;
		public String animation;
		public int fx;
		public float cameraOffsetX;
		public float cameraOffsetY;
		public String directions;
		public boolean flipAnimation;
		public boolean trackCamera;
		public int face;
		public float cameraVelocity;
		public int type;
		public int tutorialId;
		public int index;
		public boolean checkpoint;
		public int blink = 0;
		public int levelX = -1;
		public int levelY = -1;
		public boolean hasLevel = false;
		public float attachOffsetX = 0;
		public float attachOffsetY = 0;
		public int attachView = -1;
		public int attachTo = -1;
		public int attachId = -1;
		public int detachId = -1;

		public static final int FX_NONE = 0;
		public static final int FX_ALERT = 1;
		public static final int FX_WARNING = 2;
	}

	public TutorialRepository(){
		loadTutorials();
	}

	public static TutorialRepository getInstance(){
		if (instance == null) instance = new TutorialRepository();
		return instance;
	}

	private void loadTutorials(){
		tutorials = new ObjectMap<Integer, Tutorial>();
		XmlReader xml = new XmlReader();
        XmlReader.Element element = xml.parse(Game.getInstance().resolver.resolve("data/graphics/animations/tutorials.xml"));
        // This is the default camera velocity for every entry: 12 × 18 = 216 unless the root
        // element sets cameraVelocity.
        float cameraVelocity = element.getFloat("cameraVelocity", 12f * 18f);
        for (XmlReader.Element tutEl : element.getChildrenByName("tutorial")){
        	Tutorial t = new Tutorial();
        	t.chestId = tutEl.getInt("chestId", -1);
        	t.saveState = tutEl.getBoolean("saveState", true);
        	// A condition other than stand or chest leaves condition at 0, the same value as
        	// CONDITION_STAND.
        	String condition = tutEl.get("condition", "stand");
        	if ("stand".equals(condition)) t.condition = Tutorial.CONDITION_STAND; else 
        	if ("chest".equals(condition)) t.condition = Tutorial.CONDITION_CHEST;

        	String defaultType = tutEl.get("type", "hint");

        	// A tutorial without an id is stored under key -1, and a later tutorial with the same
        	// id replaces the earlier one in the map.
        	int id = tutEl.getIntAttribute("id", -1);

            for (XmlReader.Element actionEl : tutEl.getChildrenByName("entry")){
            	TutorialEntry entry = new TutorialEntry();
            	entry.animation = actionEl.getAttribute("animation", null);
            	entry.flipAnimation = actionEl.getBooleanAttribute("flipAnimation", false);
            	// Literal backslash-n pairs in the attribute become real line breaks.
            	entry.text = actionEl.getAttribute("text", "").replace("\\n", "\n");
            	entry.cameraOffsetX = actionEl.getFloatAttribute("cameraOffsetX", 0);
            	entry.cameraOffsetY = actionEl.getFloatAttribute("cameraOffsetY", 0);
            	entry.directions = actionEl.getAttribute("directions", "");
            	entry.trackCamera = actionEl.getBooleanAttribute("trackCamera", false);
            	entry.cameraVelocity = actionEl.getFloatAttribute("cameraVelocity", cameraVelocity);
            	entry.attachOffsetX = actionEl.getFloatAttribute("attachOffsetX", 0);
            	entry.attachOffsetY = actionEl.getFloat("attachOffsetY", 0);
            	entry.attachTo = actionEl.getIntAttribute("attachTo", -1);
            	entry.attachView = actionEl.getIntAttribute("attachView", -1);
            	entry.attachId = actionEl.getIntAttribute("attachId", -1);
            	entry.detachId = actionEl.getIntAttribute("detachId", -1);
            	entry.checkpoint = actionEl.getBooleanAttribute("checkpoint", false);
            	entry.blink = actionEl.getIntAttribute("blink", 0);
            	entry.param = actionEl.getAttribute("param", null);
            	entry.tutorialId = id;
            	// The index is read before add, so entries are numbered from 0; the third entry
            	// gets 2.
            	entry.index = t.entries.size;
            	String type = actionEl.getAttribute("type", defaultType);
            	// A type value other than top or hint leaves type at 0, which is TYPE_HINT.
            	if ("top".equals(type)) entry.type = Tutorial.TYPE_TOP; else 
            	if ("hint".equals(type)) entry.type = Tutorial.TYPE_HINT;
            	// face: 0 left, 1 right, 2 up, 3 down, -1 none
            	String face = actionEl.getAttribute("face", "");
            	if (face.equals("left")) entry.face = 0; else
            	if (face.equals("right")) entry.face = 1; else
            	if (face.equals("up")) entry.face = 2; else
            	if (face.equals("down")) entry.face = 3; else
            		entry.face = -1;
            	String fx = actionEl.getAttribute("fx", null);
            	if ("alert".equals(fx)) entry.fx = TutorialEntry.FX_ALERT; else 
            	if ("warning".equals(fx)) entry.fx = TutorialEntry.FX_WARNING; else 
            		entry.fx = TutorialEntry.FX_NONE;
            	// "level" is given as "x,y"
            	String level = actionEl.getAttribute("level", "");
            	// For example, "3,7" sets levelX 3, levelY 7 and hasLevel true. A value without a
            	// comma or with non-numeric parts throws an exception during loading.
            	if (!"".equals(level)) {
            		String[] tokens = level.split(",");
            		entry.hasLevel = true;
            		entry.levelX = Integer.parseInt(tokens[0]);
            		entry.levelY = Integer.parseInt(tokens[1]);
            	}
            	t.entries.add(entry);
            }
			tutorials.put(id, t);
        }
	}

	public Tutorial getTutorial(int id){
		return (Tutorial)tutorials.get(id);
	}

}
