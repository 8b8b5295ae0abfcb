/*
 * Builds battle actors by name from per-name object pools. The constructor registers one pool per
 * map name, obtain draws an actor from the pool for a name and stamps that name on it, and release
 * later uses the stamped name to hand the actor back to the same pool. The most recently
 * constructed factory becomes the shared instance, and getInstance returns null until one exists.
 * resetAll and clearAll act on every registered pool at once.
 */
package app.entity;

import com.badlogic.gdx.utils.ObjectMap;
import app.pool.ObjectPool;

public class EntityFactory
{
   /**
    * Set only by the constructor; a second factory replaces the first as the shared one.
    */
   private static EntityFactory instance;

   /**
    * Keyed by the name used in map data; an unknown name has no pool, so obtain returns null and
    * release ignores the actor.
    */
   private ObjectMap<String, ObjectPool> pools;

   public static EntityFactory getInstance()
   {
      return instance;
   }

   public void clearAll()
   {
      // Delegates to each pool's clear; the pools stay registered, so obtain can still be called
      // for every name afterwards.
      for (String name : pools.keys())
      {
         pools.get(name).clear();
      }
   }

   public void release(BattleActor ent)
   {
      // The lookup relies on the name set by obtain; an actor whose name was never set, or names
      // no pool, goes back to no pool and the call does nothing. A null ent throws here.
      ObjectPool pool = pools.get(ent.getActorName());
      if (pool != null)
      {
         pool.free(ent);
      }
   }

   public void resetAll()
   {
      for (String name : pools.keys())
      {
         // Delegates to each pool's freeAllObtained, touching every registered name, not only
         // those in current use.
         pools.get(name).freeAllObtained();
      }
   }

   public BattleActor obtain(String actorName)
   {
      // Null and unregistered names both give null, so callers must check the result before using
      // it.
      if (actorName == null) return null;
      BattleActor ent = null;
      ObjectPool pool = pools.get(actorName);
      if (pool != null)
      {
         ent = (BattleActor) pool.obtain();
         // Stamping the name here is what lets release find the pool again, even where the class
         // differs from the name, as with "lock".
         ent.setActorName(actorName);
      }

      return ent;
   }

   public EntityFactory()
   {
      // Assigned before the pools are built, so getInstance returns this factory from here on.
      instance = this;
      this.pools = new ObjectMap<>();

      // Each key gets one anonymous pool whose newObject builds the class for that map name. Keys
      // must stay unique, since ObjectMap.put with an existing key replaces the earlier pool. Many
      // keys differ from the class they build, so check this table rather than judge by a name.
      this.pools.put("pink-diamond", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new PinkDiamond();
         }
      });

      // "snake-blue" builds ChaserEnemy.
      this.pools.put("snake-blue", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new ChaserEnemy();
         }
      });

      this.pools.put("checkpoint", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new HintCheckpoint();
         }
      });

      this.pools.put("chest", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new ChestObject();
         }
      });

      this.pools.put("move", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new DirectionalTile();
         }
      });

      this.pools.put("exit", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Exit();
         }
      });

      // "lock" builds DiamondPickup.
      this.pools.put("lock", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new DiamondPickup();
         }
      });

      this.pools.put("single-gate", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new FlaggedItem();
         }
      });

      this.pools.put("head-gate", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Gate();
         }
      });

      // "key-gate" builds KeyLock, the type LockedGate casts the actors listed in its keyGates
      // property to.
      this.pools.put("key-gate", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new KeyLock();
         }
      });

      // "overlap-gate" builds SlidingGate, while "single-gate" and "head-gate" above build
      // FlaggedItem and Gate.
      this.pools.put("overlap-gate", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new SlidingGate();
         }
      });

      this.pools.put("stone", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new StoneBlock();
         }
      });

      this.pools.put("grass", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new HarvestableTile();
         }
      });

      this.pools.put("wind", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new WindGust();
         }
      });

      this.pools.put("bomb", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Bomb();
         }
      });

      this.pools.put("ball", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new SawBlade();
         }
      });

      this.pools.put("head-fire", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new HeadFire();
         }
      });

      this.pools.put("fire-ball", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new FireTrap();
         }
      });

      this.pools.put("sand", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Sand();
         }
      });

      // "character" builds PlayerEntity, the type Npc reads back from stage.player.
      this.pools.put("character", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new PlayerEntity();
         }
      });

      this.pools.put("lock-guide", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new LinkedGate();
         }
      });

      this.pools.put("guard", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Guard();
         }
      });

      this.pools.put("water", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new WaterHole();
         }
      });

      this.pools.put("spike", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new SpearTrap();
         }
      });

      this.pools.put("brick", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Brick();
         }
      });

      // "eye-gate" builds Dart, while the next key, "eye", builds ColorGate.
      this.pools.put("eye-gate", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Dart();
         }
      });

      this.pools.put("eye", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new ColorGate();
         }
      });

      this.pools.put("monkey", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Monkey();
         }
      });

      this.pools.put("dart-man", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new DartMan();
         }
      });

      this.pools.put("spike-ice", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new IceSpike();
         }
      });

      this.pools.put("spike-ice-wall", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new BreakableSpike();
         }
      });

      // Three LionLaser classes are spread over different keys: "laser-wall" builds LionLaser,
      // "lion-laser" builds LionLaser2 and "rail" builds LionLaser3.
      this.pools.put("lion-laser", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new LionLaser2();
         }
      });

      // "torch" builds Torch, the type LockedGate casts the actors in its torches property to.
      this.pools.put("torch", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Torch();
         }
      });

      this.pools.put("effect", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new AttachedObject();
         }
      });

      this.pools.put("dart-bullet", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new VelocityMover();
         }
      });

      this.pools.put("laser-wall", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new LionLaser();
         }
      });

      this.pools.put("snake-boss", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new SnakeBoss();
         }
      });

      this.pools.put("source", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new GroupObject();
         }
      });

      this.pools.put("block-move", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new FlaggedEntity();
         }
      });

      this.pools.put("lava", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new LavaFlow();
         }
      });

      // "big-torch" builds BigTorch, a separate class from the Torch that "torch" builds.
      this.pools.put("big-torch", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new BigTorch();
         }
      });

      this.pools.put("lava-trigger", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new LavaTrap();
         }
      });

      // Bosses sit under unrelated keys: "knight-boss" builds Boss2, "yeti" builds BossThree,
      // "boss4" builds BossFourEnemy and "snake-boss" builds SnakeBoss.
      this.pools.put("knight-boss", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Boss2();
         }
      });

      this.pools.put("shadow", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new FadeActor();
         }
      });

      this.pools.put("particle", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new ParticleSpawner();
         }
      });

      this.pools.put("tutorial", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new TutorialWalker();
         }
      });

      this.pools.put("tutorial-weapon", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new WeaponTrigger();
         }
      });

      // "ray-spin" builds KeyGate; the KeyLock that LockedGate's keyGates property expects comes
      // from "key-gate".
      this.pools.put("ray-spin", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new KeyGate();
         }
      });

      this.pools.put("ray", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new RotatingLaser();
         }
      });

      this.pools.put("yeti", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new BossThree();
         }
      });

      this.pools.put("shake", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new ShakeTrigger();
         }
      });

      this.pools.put("box", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new EnemyBox();
         }
      });

      this.pools.put("teleport", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new TeleportBox();
         }
      });

      this.pools.put("laser-box", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new LaserBox();
         }
      });

      this.pools.put("laser-gate", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new LaserGate();
         }
      });

      this.pools.put("archer-trap", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new ArcherTrapGroup();
         }
      });

      this.pools.put("archer", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new BowTrap();
         }
      });

      // "box-symbol" and "bg-symbol" build the pair that BgSymbol.isSymbolMatched compares: a
      // SymbolBox on the same cell as a BgSymbol.
      this.pools.put("box-symbol", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new SymbolBox();
         }
      });

      this.pools.put("bg-symbol", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new BgSymbol();
         }
      });

      this.pools.put("teleport-gate", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Teleporter();
         }
      });

      this.pools.put("scorpion", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new PoisonScorpion();
         }
      });

      // "scorpion-poison" builds StoneObject.
      this.pools.put("scorpion-poison", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new StoneObject();
         }
      });

      // "crab-object" builds Snail.
      this.pools.put("crab-object", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Snail();
         }
      });

      this.pools.put("mummy", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Mummy();
         }
      });

      // "maze" builds MummyPack, while "maze-stop", "maze-in" and "maze-out" build MazeSwitch,
      // WaterSwitch and MazeController.
      this.pools.put("maze", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new MummyPack();
         }
      });

      this.pools.put("maze-stop", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new MazeSwitch();
         }
      });

      this.pools.put("skull-trap", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new TimedSkull();
         }
      });

      this.pools.put("fall-block", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new SpikeChain();
         }
      });

      this.pools.put("switch-electric", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new ElectricSwitch();
         }
      });

      this.pools.put("wall", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new ElectricWall();
         }
      });

      // "ignore-tools" builds BoardGate.
      this.pools.put("ignore-tools", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new BoardGate();
         }
      });

      this.pools.put("laser-red", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new LaserEmitter();
         }
      });

      this.pools.put("rail", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new LionLaser3();
         }
      });

      this.pools.put("maze-in", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new WaterSwitch();
         }
      });

      this.pools.put("maze-out", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new MazeController();
         }
      });

      this.pools.put("boss4", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new BossFourEnemy();
         }
      });
      
      // "npc" builds Npc.
      this.pools.put("npc", new ObjectPool()
      {
         @Override
         protected BattleActor newObject()
         {
            return new Npc();
         }
      });
   }

}
