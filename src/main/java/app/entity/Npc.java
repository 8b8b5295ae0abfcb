/*
 * An NPC that turns to face the player and shows its map-supplied messages one at a time as hints
 * when the player steps onto its cell without pushing. When the player leaves, the hint fades, and
 * a destroyable NPC that has shown its last message disappears.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;

public class Npc extends StateActor
{
   private boolean  messageActive;
   private String[] messages;
   private int      messageIndex;
   private boolean  destroyable;

   @Override
   public void loadFromMapProperties(MapProperties props)
   {
      super.loadFromMapProperties(props);

      String msg = props.get("messages", null, String.class);
      destroyable = props.get("destroyable", false, boolean.class);
      if (msg != null)
      {
         // Messages are separated by '#', e.g. "Hi#Bye" gives two messages.
         messages = msg.split("#");
      }
   }

   @Override
   public void syncView()
   {
      super.syncView();
      setCategoryBits(2097152);
      // Starting at -1 makes the first visit show message 0.
      messageIndex = -1;
      setAnimation("npc/idle");
   }

   @Override
   public void copyFrom(BattleActor ent)
   {
      super.copyFrom(ent);
      Npc be = (Npc) ent;
      messageActive = be.messageActive;
      messages = be.messages;
      messageIndex = be.messageIndex;
      destroyable = be.destroyable;
   }

   @Override
   public void reset()
   {
      super.reset();
      messageActive = false;
      messages = null;
      messageIndex = -10;
      destroyable = false;
   }

   @Override
   public void updateAnimation(float delta)
   {
      super.updateAnimation(delta);

      PlayerEntity p = stage.player;
      if (this.cellY != p.cellY || this.cellX != p.cellX)
      {
         if (messageActive)
         {
            messageActive = false;
            stage.fadeOutActors();

            // This happens only after the final message; e.g. with two messages, the NPC vanishes
            // when the player leaves after the second visit.
            if (destroyable && messages != null)
            {
               if (messageIndex >= messages.length - 1)
               {
                  this.spawn("npc/disappear");
               }
            }
         }
      }

      if (this.cellX > p.cellX)
      {
         this.flipX = true;
      }
      else if (this.cellX < p.cellX)
      {
         this.flipX = false;
      }
      else if (this.cellY == p.cellY && !p.isPushing() && !messageActive && messages != null && messages.length > 0)
      {
         // Reached only when the player is on the NPC's column and row, so on its cell. Each visit
         // advances one message and the clamp keeps repeating the last, e.g. two messages show 0,
         // 1, 1, 1.
         messageIndex++;
         messageIndex = MathUtils.clamp(messageIndex, 0, messages.length - 1);
         stage.showHint(messages[messageIndex]);

         messageActive = true;
      }
   }

   @Override
   public StateActor createCopy()
   {
      return new Npc();
   }
}
