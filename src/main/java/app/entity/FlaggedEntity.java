package app.entity;

public class FlaggedEntity extends BattleActor {

    @Override
    public void reset() {

        super.reset();
        // Set after super.reset() so these bits replace any the base class set.
        setCategoryBits(33558528);
    }


    @Override
    public int getKind() {
        return 1;
    }

}
