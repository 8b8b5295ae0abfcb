package app.entity;

import com.badlogic.gdx.utils.ObjectMap;

import java.util.Locale;

/**
 * Per-run counters and totals; each named count in counters is separate from the public int
 * fields.
 */
public class Stats {
	public int kills;
	public int secrets;
	public int hits;
	public int coins;
	public int checkpoints;
	public int lives;
	public int resets;
	private ObjectMap counters;
	public int world;
	public int level;
	public int stage;
	public int round;
	public int steps;
	public int attempts;
	public float elapsedTime;
	public int combo;
	/** Exp gained in this run (Level.addExp). */
	public int expGained;
	/** Energy eaten from the inventory and energy won by ads during the run. */
	public int energyEaten;
	public int energyFromAds;
	/** Diamonds the map's diamond locks ask for, and the harvestable tiles on the map. */
	public int diamondTotal;
	public int tileCount;

	public Stats() {
		this.combo = 0;
		this.counters = new ObjectMap();
	}

	/**
	 * Always adds one to the key's counter, starting from 0 for a new key; only a positive amount
	 * is added to kills.
	 */
	public void count(String key, int amount) {
		int current = (Integer) this.counters.get(key, Integer.valueOf(0));
		current += 1;
		this.counters.put(key, current);
		if (amount > 0) {
			this.kills += amount;
		}

	}

	/**
	 * combo is not cleared here.
	 */
	public void reset() {
		this.round = 0;
		this.stage = 0;
		this.attempts = 0;
		this.steps = 0;
		this.world = 0;
		this.elapsedTime = 0.0F;
		this.coins = 0;
		this.level = 0;
		this.checkpoints = 0;
		this.lives = 0;
		this.counters.clear();
		this.resets = 0;
		this.kills = 0;
		this.secrets = 0;
		this.hits = 0;
		this.energyEaten = 0;
		this.energyFromAds = 0;
		this.expGained = 0;
		this.diamondTotal = 0;
		this.tileCount = 0;
	}

	@Override
	public String toString() {
		// Example: world 1, level 2, stage 3, round 4, attempts 5, steps 6 gives
		// "01_02_03_04\t05\t06".
		return String.format(Locale.US, "%02d_%02d_%02d_%02d\t%02d\t%02d",
				Integer.valueOf(this.world), Integer.valueOf(this.level),
				Integer.valueOf(this.stage), Integer.valueOf(this.round),
				Integer.valueOf(this.attempts), Integer.valueOf(this.steps));
	}
}
