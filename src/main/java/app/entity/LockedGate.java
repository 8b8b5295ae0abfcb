/*
 * A gate that blocks its cell while locked and opens once a linked condition is met: all listed
 * key locks unlocked, else all listed enemies destroyed, else all listed torches lit. Only the
 * first non-empty list is checked. Linked background symbols can open it when every one is
 * matched, and close it again if one stops matching. Map properties give the ids, syncView
 * resolves them to actors, and updateAnimation polls those actors each frame. Lock and unlock
 * requests go through queueLock and queueUnlock and take effect on the next updateAnimation, while
 * refreshState keeps the stage's blocked tile in step with locked.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;

public class LockedGate extends StateActor
{
   private boolean    transitioning;
   private boolean    locked;
   private String     animLock;
   private String     animLockIdle;
   private String     animOpen;
   private String     animOpenIdle;
   private int        variant;
   private int[]      killEnemyIds;
   private int[]      keyGateIds;
   private int[]      torchIds;
   /**
    * Requests wait here for the next updateAnimation; queueLock and queueUnlock keep at most one
    * of the two true.
    */
   private boolean    pendingLock   = false;
   private boolean    pendingUnlock = false;
   private boolean    lockShake;
   private boolean    lockFx;
   private float      shakeDuration;
   private int[]      bgSymbolIds;
   /**
    * True only while the gate is open because every symbol matched. It lets a later mismatch
    * relock the gate, and a gate opened any other way is never relocked by the symbols.
    */
   private boolean    bgSolved;

   private Array<BattleActor> enemies    = new Array<>();
   private Array<KeyLock>     keyGateList = new Array<>();
   private Array<Torch>       torchList   = new Array<>();
   private Array<BgSymbol>       bgSymbolList = new Array<>();

   @Override
   public int getKind()
   {
      return 1;
   }

   @Override
   public void updateAnimation(float delta)
   {

      super.updateAnimation(delta);

      // A queued change is applied on its own and the method returns, so the conditions are
      // checked again only on the next frame.
      if (pendingLock)
      {
         pendingLock = false;
         setLocked(true);
         return;
      }
      else if (pendingUnlock)
      {
         pendingUnlock = false;
         setLocked(false);
         return;
      }

      // The lists are tried in the order key locks, enemies, torches, and only the first non-empty
      // one counts; e.g. with two key locks and three enemies listed, the enemies are never
      // checked while the key-lock list is non-empty.
      if (this.locked)
      {
         // open once every linked key gate, enemy or torch is done
         if (keyGateList.size > 0)
         {
            boolean allUnlocked = true;
            for (KeyLock kl : keyGateList)
            {
               // Null entries count as done, so an empty slot never holds the gate shut.
               if (kl == null || kl.isUnlocked()) continue;
               allUnlocked = false;
               break;
            }
            if (allUnlocked)
            {
               // Clearing after success stops the same condition from unlocking the gate again
               // later; the enemy and torch branches do the same.
               keyGateList.clear();
               queueUnlock();
            }
         }
         else if (enemies.size > 0)
         {
            boolean allDestroyed = true;
            for (BattleActor e : enemies)
            {
               if (e == null || e.isDestroyed()) continue;
               allDestroyed = false;
               break;
            }
            if (allDestroyed)
            {
               enemies.clear();
               queueUnlock();
            }
         }
         else if (torchList.size > 0)
         {
            boolean allLighted = true;
            for (Torch t : torchList)
            {
               if (t == null || t.isLighted()) continue;
               allLighted = false;
               break;
            }
            if (allLighted)
            {
               torchList.clear();
               queueUnlock();
            }
         }
      }

      // Unlike the lists above, the symbol list is never cleared, so it is checked every frame
      // whether the gate is locked or open.
      if (bgSymbolList.size > 0)
      {
         for (BgSymbol sym : bgSymbolList)
         {
            if (sym == null || sym.isSymbolMatched()) continue;

            if (!this.locked && bgSolved)
            {
               bgSolved = false;
               queueLock();
            }

            // Any unmatched symbol ends the check; it relocks the gate only if the gate is open
            // and the symbols opened it.
            return;
         }

         // all symbols matched
         if (locked)
         {
            // Example: three symbols all matched while locked sets bgSolved and queues an unlock,
            // which updateAnimation applies on the next frame.
            bgSolved = true;
            queueUnlock();
         }
      }
   }

   /**
    * When locked, any actor on the cell is exploded and a player there gets a hit effect before
    * the tile is blocked; when unlocked, the block is cleared.
    */
   private void refreshState()
   {
      if (locked)
      {
         BattleActor e = stage.getEntityAt(cellX, cellY);
         if (e != null)
         {
            e.explode(this);
         }

         if (stage.isPlayerCell(cellX, cellY))
         {
            stage.player.playHitEffect("energyGateOverlap", false, true, this);
         }

         stage.setBlockedTile(cellX, cellY, true);
      }
      else
      {
         stage.clearBlockedTile(cellX, cellY, true);
      }
   }

   @Override
   public void updateState()
   {
      super.updateState();
      // Re-run on every state update, so the blocked tile and the crush effect follow locked each
      // time.
      refreshState();
   }

   /**
    * Sets idle animations only, with no transition; used where the state changes without playing
    * animLock or animOpen.
    */
   public void applyAnimation()
   {
      if (locked) setAnimation(animLockIdle);
      else setAnimation(animOpenIdle);
   }

   public boolean isLocked()
   {
      return locked;
   }

   public boolean isPendingLock()
   {
      return pendingLock;
   }

   public boolean isPendingUnlock()
   {
      return pendingUnlock;
   }

   @Override
   public void loadFromMapProperties(MapProperties props)
   {
      super.loadFromMapProperties(props);
      locked = props.get("lock", false, boolean.class);
      lockShake = props.get("lockShake", false, boolean.class);
      shakeDuration = props.get("shakeDuration", 0.2f, float.class);
      lockFx = props.get("lockFx", false, boolean.class);
      // Read without a default, so a missing name leaves the field null.
      animLock = props.get("animLock", String.class);
      animLockIdle = props.get("animLockIdle", String.class);
      animOpen = props.get("animOpen", String.class);
      animOpenIdle = props.get("animOpenIdle", String.class);
      // Ids are comma-separated integers, e.g. "12,15" gives {12, 15}. An absent property leaves
      // the array null, and a token that is not a plain integer, such as " 15" with a leading
      // space, makes parseInt throw NumberFormatException.
      String killEnemies = props.get("killEnemies", "", String.class);
      killEnemies = killEnemies.trim();
      if (killEnemies.length() > 0)
      {
         String[] tokens = killEnemies.split(",");
         if (tokens != null && tokens.length > 0)
         {
            killEnemyIds = new int[tokens.length];
            for (int i = 0; i < killEnemyIds.length; i++)
            {
               killEnemyIds[i] = Integer.parseInt(tokens[i]);
            }
         }
      }

      String keyGates = props.get("keyGates", "", String.class);
      keyGates = keyGates.trim();
      if (keyGates.length() > 0)
      {
         String[] tokens = keyGates.split(",");
         if (tokens != null && tokens.length > 0)
         {
            keyGateIds = new int[tokens.length];
            for (int i = 0; i < keyGateIds.length; i++)
            {
               keyGateIds[i] = Integer.parseInt(tokens[i]);
            }
         }
      }

      String torches = props.get("torches", "", String.class);
      torches = torches.trim();
      if (torches.length() > 0)
      {
         String[] tokens = torches.split(",");
         if (tokens != null && tokens.length > 0)
         {
            torchIds = new int[tokens.length];
            for (int i = 0; i < torchIds.length; i++)
            {
               torchIds[i] = Integer.parseInt(tokens[i]);
            }
         }
      }

      String bgSymbols = props.get("bgSymbols", "", String.class);
      bgSymbols = bgSymbols.trim();
      if (bgSymbols.length() > 0)
      {
         String[] tokens = bgSymbols.split(",");
         if (tokens != null && tokens.length > 0)
         {
            bgSymbolIds = new int[tokens.length];
            for (int i = 0; i < bgSymbolIds.length; i++)
            {
               bgSymbolIds[i] = Integer.parseInt(tokens[i]);
            }
         }
      }
   }

   /**
    * Ignored if a lock is already pending; otherwise it replaces any pending unlock, so the last
    * request wins.
    */
   public void queueLock()
   {
      if (pendingLock) return;
      pendingLock = true;
      pendingUnlock = false;
   }

   public void queueUnlock()
   {
      if (pendingUnlock) return;
      pendingUnlock = true;
      pendingLock = false;
   }

   public void setLocked(boolean locked)
   {
      // Relocking a gate that is already locked re-applies the block and the crush effect;
      // reopening an open gate does nothing.
      if (this.locked == locked)
      {
         if (this.locked) refreshState();
         
         return;
      }

      this.locked = locked;
      transitioning = true;

      if (locked)
      {
         setAnimationClearing(animLock, false, false);
         queueAnimation(animLockIdle, false, true);
         // Locking blocks the cell at once, while unlocking clears it only when animOpen finishes,
         // so the gate stays solid during its opening animation.
         refreshState();
      }
      else
      {
         setAnimationClearing(animOpen, false, false);
         queueAnimation(animOpenIdle, false, true);
      }
   }

   /**
    * Flips the state immediately: pending requests are dropped and the idle animation is set
    * without playing animLock or animOpen.
    */
   public void toggleLock()
   {
      pendingLock = false;
      pendingUnlock = false;
      locked = !locked;
      refreshState();
      applyAnimation();
   }

   @Override
   public void finishAnimation(String currentAnim)
   {
      super.finishAnimation(currentAnim);

      // The end of the opening animation is what frees the tile, via refreshState.
      if (animOpen.equals(currentAnim))
      {
         transitioning = false;
         refreshState();
      }
      else if (animLock.equals(currentAnim))
      {
         if (lockShake)
         {
            // When closing finishes, an optional camera follow lasting shakeDuration runs and an
            // optional dust effect is drawn one z-step above the gate.
            stage.cameraController.followWithDelay(this, this.shakeDuration);
         }

         if (this.lockFx)
         {
            stage.spawnEffect(this.getLayer(), zIndex + 1, "effect/gate_dust", this.getPosX(), this.getPosY());
         }

         transitioning = false;
      }
   }

   @Override
   public void syncView()
   {
      super.syncView();

      // Ids are resolved here, so the linked actors must already be on the stage; unknown ids are
      // skipped, while an id naming an actor of another class throws ClassCastException at the
      // cast.
      BattleActor ent;
      if (killEnemyIds != null)
      {
         for (int id : killEnemyIds)
         {
            ent = stage.getEntityById(id);
            if (ent != null)
            {
               enemies.add(ent);
            }
         }
      }

      if (keyGateIds != null)
      {
         for (int id : keyGateIds)
         {
            ent = stage.getEntityById(id);
            if (ent != null)
            {
               keyGateList.add((KeyLock) ent);
            }
         }
      }

      if (torchIds != null)
      {
         for (int id : torchIds)
         {
            ent = stage.getEntityById(id);
            if (ent != null)
            {
               torchList.add((Torch) ent);
            }
         }
      }

      if (bgSymbolIds != null)
      {
         for (int id : bgSymbolIds)
         {
            ent = stage.getEntityById(id);
            if (ent != null)
            {
               bgSymbolList.add((BgSymbol) ent);
            }
         }
      }

      // If every symbol already matches when the view is synced, the gate starts open without
      // playing animOpen and with bgSolved set, so a later mismatch relocks it.
      if (bgSymbolList.size > 0)
      {
         boolean solved = true;
         for (BgSymbol sym : bgSymbolList)
         {
            if (sym == null || sym.isSymbolMatched()) continue;
            solved = false;
            break;
         }

         if (solved)
         {
            locked = false;
            bgSolved = true;
         }
      }

      applyAnimation();
      refreshState();
   }

   @Override
   public void copyFrom(BattleActor ent)
   {
      super.copyFrom(ent);

      // The id arrays are shared by reference with the source, and the actor lists are refilled
      // with the same actor references.
      LockedGate be = (LockedGate) ent;
      this.transitioning = be.transitioning;
      this.locked = be.locked;
      this.animLock = be.animLock;
      this.animLockIdle = be.animLockIdle;
      this.animOpen = be.animOpen;
      this.animOpenIdle = be.animOpenIdle;
      this.variant = be.variant;
      this.pendingLock = be.pendingLock;
      this.pendingUnlock = be.pendingUnlock;
      this.lockShake = be.lockShake;
      this.killEnemyIds = be.killEnemyIds;
      this.keyGateIds = be.keyGateIds;
      this.keyGateList.clear();
      this.keyGateList.addAll(be.keyGateList);
      this.enemies.clear();
      this.enemies.addAll(be.enemies);
      this.torchList.clear();
      this.torchList.addAll(be.torchList);
      this.lockFx = be.lockFx;
      this.shakeDuration = be.shakeDuration;
      this.bgSymbolIds = be.bgSymbolIds;
      this.bgSymbolList.clear();
      this.bgSymbolList.addAll(be.bgSymbolList);
      this.bgSolved = be.bgSolved;
   }

   @Override
   public void reset()
   {
      super.reset();
      this.transitioning = false;
      this.locked = false;
      this.animLock = null;
      this.animLockIdle = null;
      this.animOpen = null;
      this.animOpenIdle = null;
      this.variant = 0;
      this.pendingLock = false;
      this.pendingUnlock = false;
      this.lockShake = false;
      // Same value loadFromMapProperties uses when shakeDuration is absent.
      this.shakeDuration = 0.2f;
      this.enemies.clear();
      this.keyGateList.clear();
      this.torchList.clear();
      this.killEnemyIds = null;
      this.keyGateIds = null;
      this.torchIds = null;
      this.lockFx = false;
      this.bgSymbolList.clear();
      this.bgSymbolIds = null;
      this.bgSolved = false;
   }

   @Override
   public StateActor createCopy()
   {
      return new LockedGate();
   }
}
