package app.level;

import app.core.Game;
import app.util.StringUtils;
import chapters.ChapterInfo;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

/**
 * The chapters and their levels, read from data/map/chapters.xml (one chapter element each,
 * attributes named as the fields). version grows on each load, so screens built from an older
 * config know to rebuild.
 */
public class LevelConfig {
    public static final String PATH = "data/map/chapters.xml";

    private static LevelConfig instance;

    public long version;
    /** Score of all chapters together, at which the score label shows as full. */
    public int maxScore;
    private ChapterInfo[] chapters = new ChapterInfo[0];

    public static LevelConfig getInstance() {
        if (instance == null) instance = new LevelConfig();
        return instance;
    }

    public void load(Game game) {
        XmlReader.Element root = new XmlReader().parse(game.resolver.resolve(PATH));
        Array<XmlReader.Element> elements = root.getChildrenByName("chapter");
        ChapterInfo[] read = new ChapterInfo[elements.size];
        int score = 0;
        for (int i = 0; i < elements.size; i++) {
            XmlReader.Element e = elements.get(i);
            ChapterInfo chapter = new ChapterInfo();
            chapter.itemId = e.getIntAttribute("id");
            chapter.title = e.getAttribute("title", null);
            chapter.titleKey = e.getAttribute("titleKey", chapter.title);
            chapter.level = e.getIntAttribute("level", 0);
            // The number of levels is what makes a chapter playable in the chapter list.
            chapter.totalMaterials = e.getIntAttribute("levels", 0);
            chapter.skin = e.getAttribute("skin", null);
            chapter.urlDrawable = e.getAttribute("urlDrawable", null);
            chapter.internalDrawable = e.getAttribute("internalDrawable", null);
            chapter.nameColor = e.getAttribute("nameColor", null);
            chapter.background = e.getAttribute("background", null);
            chapter.dropChance = e.getFloatAttribute("dropChance", 0);
            chapter.requiredExp.set(e.getIntAttribute("requiredExp", 0));
            chapter.requiredDiamonds = e.getIntAttribute("requiredDiamonds", 0);
            chapter.stars = e.getIntAttribute("stars", 0);
            int[] diamonds = StringUtils.parseInts(e.getAttribute("levelDiamonds", null));
            chapter.levelDiamonds = diamonds != null ? diamonds : new int[0];
            chapter.frameRegion = e.getAttribute("frameRegion", null);
            chapter.compassBackground = e.getAttribute("compassBackground", null);
            score += e.getIntAttribute("maxScore", 0);
            read[i] = chapter;
        }
        chapters = read;
        maxScore = score;
        version++;
    }

    public ChapterInfo[] getChapters() {
        return chapters;
    }

    /** The chapter with that id, or null. */
    public ChapterInfo getChapter(int id) {
        for (ChapterInfo chapter : chapters) {
            if (chapter.itemId == id) return chapter;
        }
        return null;
    }
}
