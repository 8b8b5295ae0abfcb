/*
 * A fire column four cells tall: until trigger is called, it hurts the player standing on its top
 * cell and keeps a looping fire sound going. trigger plays the falling animation and ends both
 * effects, and only reset clears the flag again.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class BigTorch extends StateActor
{
   private boolean triggered;

   public void trigger()
   {
      setAnimationClearing("big-torch/fall", false, false);
      triggered = true;
   }

   @Override
   public int getKind()
   {
      return 1;
   }

   @Override
   public void loadFromMapProperties(MapProperties props)
   {
      super.loadFromMapProperties(props);
      // Set after the map load so the height is always four, whatever the properties said;
      // updateAnimation uses it to find the top cell.
      cellHeight = 4;
   }

   @Override
   public void syncView()
   {
      super.syncView();
      setAnimation("big-torch/idle");
   }

   @Override
   public void copyFrom(BattleActor ent)
   {
      super.copyFrom(ent);
      BigTorch be = (BigTorch) ent;
      triggered = be.triggered;
   }

   @Override
   public void reset()
   {
      super.reset();
      triggered = false;
   }
   
   @Override
   public void updateAnimation(float delta)
   {
      super.updateAnimation(delta);

      if (!triggered)
      {
         if (!stage.player.isPushing())
         {
            // The top cell is cellY + cellHeight - 1, e.g. cellY 5 gives row 8; a pushing player
            // is not hit.
            if (stage.isPlayerCell(cellX, cellY + cellHeight - 1))
            {
               stage.player.playHitEffect("energyFireTorch", true, false, this);
            }
         }

         stage.putSound(this, "sfx_fire_trap_loop", 1.0f);
      }
   }

   @Override
   public StateActor createCopy()
   {
      return new BigTorch();
   }
}
