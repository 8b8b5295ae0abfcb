package app.entity;

/**
 * An actor the level tells when it finishes (Level.addFinishTrigger).
 */
public interface FinishTrigger {
    void onLevelFinish();
}
