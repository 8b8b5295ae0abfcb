/*
 * Moves a grid-based actor by whole cells: it falls, tips diagonally off edges, floats up in
 * water, and can be pushed or pulled sideways. Each frame, updateAnimation first runs
 * updateDecision. When the actor is idle, updateDecision inspects the neighbouring stage cells and
 * either calls startMove or sets a wobble. startMove moves the actor to its new cell in the stage
 * at once; updateAnimation then slides the pixel position to destX/destY until mVelocity becomes
 * 0, and the end-of-move handling runs at that point. pushBy and requestEnergyPull only set flags,
 * which the next updateDecision reads.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class FallingObject extends StateActor
{
	private boolean moving = false;

	/**
	 * Speed in pixels per second along the current move axis; the sign gives the direction, and
	 * the move ends when snapping sets it to exactly 0.
	 */
	private float mVelocity = 0;// 속력
	private float gravity;
	private float gravitySide;
	private boolean hooking = false;
	private boolean setBrick;

	private float destX, destY;
	/**
	 * Seconds the object has wobbled at an edge; it tips once this reaches 0.8, and any reset to 0
	 * restarts the wait.
	 */
	private float shakingCounter;

	/**
	 * The moveType from the latest startMove, read while animating and passed to onMoveEnded.
	 */
	private int dropType;

	/**
	 * Vertical distance covered so far in a diagonal move; it drives the arc's horizontal
	 * position.
	 */
	private float dy;
	private float rotationVelocity;

	/**
	 * Count of completed down or diagonal-down moves without landing; it stays above 0 until
	 * updateDecision handles the landing.
	 */
	public int fallCells;

	private String hitGroundSfx;
	private int pushX, pushY;
	private float pushVelocity;
	private boolean doPush;

	private boolean energyPullRequested;

	/**
	 * Bob offset for floating objects, kept within [-2, 2]; waterGravity is its rate, and its sign
	 * flips at each bound.
	 */
	private float waterPush;
	private float waterGravity;

	private boolean collected = false;
	/**
	 * Delays onCollected until the current move finishes.
	 */
	private boolean collectAfterMove = false;

	/**
	 * Branches run in priority order: collection, energy pull, pending push, already moving,
	 * shallow water (bit 1024), deep water (bit 4194304), then ordinary falling (bit 2048); each
	 * branch returns or ends the call, so at most one move starts per frame.
	 */
	private void updateDecision(float delta)
	{
		// 수집 체크
		if (!collected && stage.isPlayerEntity(this) && hasAnyCategoryBit(8192))
		{
			collected = true;
			onCollected();
			return;
		}

		if (energyPullRequested && hasAnyCategoryBit(512))
		{
			// The request is cleared before the moving check, so a pull asked for mid-move is
			// dropped.
			energyPullRequested = false;

			if (moving)
				return;

			int tx = stage.player.cellX;
			int c = 0;

			// For a non-collectible object, tx steps back one cell so the object stops beside the
			// player. Example: cellX 2, player at 6 gives tx 5; with columns 3 to 5 empty the loop
			// stops at i 5 with c 3, so pushX becomes 3.
			int dir = cellX > tx ? -1 : 1;

			if (!hasAnyCategoryBit(8192))
				tx -= dir;

			for (int i = cellX; stage.isEmptyRange(i + dir, cellY, cellHeight); )
			{
				i += dir;
				c++;

				if (i == tx)
					break;
			}

			if (c > 0)
			{
				// The pull happens only if canPayHint approves; otherwise the player is just
				// notified.
				if (stage.canPayHint("energyPull"))
				{
					if (!collected && hasAnyCategoryBit(8192))
					{
						collected = true;
						collectAfterMove = true;
					}

					// The whole distance goes into pushX, and move 4 crosses it in a single
					// startMove.
					pushX = dir * c;

					startMove(4);
				}
				else
				{
					stage.notifyPlayerUpdate();
				}
			}
			return;
		}
		else if (doPush)
		{

			doPush = false;

			// Before a push, an occupant of the target cell must pass canCollectWith and accept
			// onHit. This class's canCollectWith returns false for dropType 3, so without an
			// override an occupied target blocks the push.
			if (hasAnyCategoryBit(256))
			{
				BattleActor e = stage.getEntityAt(cellX + pushX, cellY);

				if (e != null)
				{
					if (canCollectWith(e, 3, 0) && e.onHit(this, 3))
					{
						startMove(3);
					}
				}
				else
					startMove(3);
			}
			else if (hasAnyCategoryBit(67108864))
			{
				// These objects move only into an empty cell, using move 3 for a horizontal push
				// and 8 for a vertical one.
				if (stage.isEmptyCell(cellX + pushX, cellY + pushY))
				{
					startMove(pushX != 0 ? 3 : 8);
				}
			}
			return;
		}
		else if (moving)
		{
			return;
		}
		else if (stage.isWaterAtLeast(cellX, cellY) && hasAnyCategoryBit(1024))
		{
			// Resetting fallCells in water means a later stop causes no impact.
			fallCells = 0;

			// In this grid, cellY + cellHeight is the cell above; the object rises (move 5) only
			// if that cell is free and also water.
			if (stage.isFreeCell(cellX, cellY + cellHeight))
			{
				if (stage.isWaterAtLeast(cellX, cellY + cellHeight))
				{
					startMove(5);
				}
			}
			else
			{
				boolean obj = false;

				// The object sinks one cell only when the cell below is empty water without the
				// player and a flag-2048 object sits on the water column above it. That object
				// must be at rest and must not be a deep-water floater.
				if (stage.isEmptyCell(cellX, cellY - 1) && stage.isWaterAtLeast(cellX, cellY - 1) && !stage.isPlayerCell(cellX, cellY - 1))
				{
					obj = true;

					for (int y = cellY + cellHeight; y < stage.rows; y++)
					{
						if (!stage.isWaterAtLeast(cellX, y))
						{
							if (stage.hasFlagAt(cellX, y, 2048))
							{
								FallingObject e = (FallingObject) stage.getEntityAt(cellX, y);

								if (e.isInMotion())
								{
									obj = false;
								}
								else if (stage.isDeepWater(cellX, y) && stage.hasFlagAt(cellX, y, 4194304))
								{
									obj = false;
								}
							}
							else
								obj = false;

							break;
						}
						else if (!stage.hasFlagAt(cellX, y, 1024))
						{
							if (stage.hasFlagAt(cellX, y, 2048))
							{
								startMove(1);
								return;
							}

							obj = false;
							break;
						}
					}

					if (obj)
					{
						startMove(1);
						return;
					}
				}

				// Bit-4 objects tip around an obstacle above them: they wobble and, after 0.8 s,
				// move up-left (6) or up-right (7).
				if (hasAnyCategoryBit(4))
				{
					if (stage.hasFlagAt(cellX, cellY + cellHeight, 8388608) || stage.isPlayerCell(cellX, cellY + cellHeight))
					{
						if (stage.isWaterAtLeast(cellX, cellY + cellHeight))
						{
							boolean rightOpen = stage.isWaterAtLeast(cellX + 1, cellY + cellHeight) &&
									stage.isFreeCell(cellX + 1, cellY + cellHeight) &&
									stage.isFreeRange(cellX + 1, cellY, cellHeight);

							boolean leftOpen = stage.isWaterAtLeast(cellX - 1, cellY + cellHeight) &&
									stage.isFreeCell(cellX - 1, cellY + cellHeight) &&
									stage.isFreeRange(cellX - 1, cellY, cellHeight);

							// When both sides are closed, only a small nudge toward a
							// player-occupied side is shown, and the counter stays at 0, so no
							// move follows.
							if (!rightOpen && !leftOpen)
							{
								boolean r = stage.isPlayerCell(cellX + 1, cellY + cellHeight) &&
										stage.isEmptyCell(cellX + 1, cellY + cellHeight) &&
										stage.isFreeRange(cellX + 1, cellY, cellHeight);
								boolean l = stage.isPlayerCell(cellX - 1, cellY + cellHeight) &&
										stage.isEmptyCell(cellX - 1, cellY + cellHeight) &&
										stage.isFreeRange(cellX - 1, cellY, cellHeight);

								shakingCounter = 0;
								if (l)
									setShake(MathUtils.random(-3f, -6f), 0);
								else if (r)
									setShake(MathUtils.random(3f, 6f), 0);
								else
									setShake(0, 0);
							}
							else
							{
								// While the player is below and holds input 8, the wobble stays
								// small and the counter resets each frame, which holds the object
								// in place.
								if (stage.isPlayerCell(cellX, cellY - 1) && stage.isInputPressed(8))
								{
									if (leftOpen)
										setShake(MathUtils.random(-3f, -6f), 0);
									else if (rightOpen)
										setShake(MathUtils.random(3f, 6f), 0);

									shakingCounter = 0;
								}
								else if (leftOpen)
									setShake(MathUtils.random(-6f, -12f), 0);
								else
									setShake(MathUtils.random(6f, 12f), 0);

								// Once 0.8 s of wobble builds up without a reset, the object tips,
								// trying left before right.
								shakingCounter += delta;
								if (shakingCounter >= 0.8f)
								{
									if (leftOpen)
										startMove(6);
									else
										startMove(7);

								}
							}

						}
						else
						{
							setShake(0, 0);
						}
					}
					else
					{
						setShake(0, 0);
					}
				}
			}
		}
		else if (stage.isDeepWater(cellX, cellY) && hasAnyCategoryBit(4194304))
		{
			// Deep-water floaters rise whenever the cell above is free, whether or not it holds
			// water.
			fallCells = 0;
			waterPush = 0;
			if (stage.isFreeCell(cellX, cellY + cellHeight))
			{
				startMove(5);
			}
		}
		else if (hasAnyCategoryBit(2048))
		{
			waterPush = 0;

			boolean canFall = stage.isEmptyCell(cellX, cellY - 1);
			// With the player below, objects carrying bit 4096 or 8192 (12288 is both) do not fall
			// into the player's cell.
			if (stage.isPlayerCell(cellX, cellY - 1) && canFall)
				canFall = !hasAnyCategoryBit(12288);

			boolean iitem = false;
			BattleActor entityUnder = stage.getEntityAt(cellX, cellY - 1);
			if (entityUnder != null)
				iitem = canCollectWith(entityUnder, 1, fallCells);

			// A collectible that has fallen at least one cell drops onto the player and is
			// collected when that move ends.
			boolean p = stage.getEntityAt(cellX, cellY - 1) == null && fallCells > 0 && stage.isPlayerCell(cellX, cellY - 1)
					&& hasAnyCategoryBit(8192) && !collected;

			if (canFall || iitem || p)
			{
				// When an entity is below, it must accept onHit before the object falls into its
				// cell.
				if (!iitem || entityUnder.onHit(this, 1))
				{
					if (p)
					{
						collected = true;
						collectAfterMove = true;
					}

					startMove(1);
				}
			}
			else
			{
				// Landing effects depend on fall height. From two or more cells, a Bomb explodes
				// silently, and a Bomb underneath is set off unless this is a Snail; otherwise the
				// hit sound plays. From one cell, a Bomb on a player who is not pushing explodes;
				// any other one-cell landing plays the sound.
				if (fallCells > 0)
				{
					stage.cameraController.followWithDelay(this, 0.2f);
					int b = fallCells;
					if (b >= 2)
					{
						boolean soundForced = true;

						if (this instanceof Bomb)
						{
							requestExplode(0);
							soundForced = false;
						}

						BattleActor under = stage.getEntityAt(cellX, cellY - 1);

						if (under != null && under instanceof Bomb && !(this instanceof Snail))
						{
							under.requestExplode(0);
						}

						if (soundForced)
							playSound(hitGroundSfx);
					}
					else if (b >= 1 && this instanceof Bomb && stage.isPlayerCell(cellX, cellY - 1) && !stage.player.isPushing())
					{
						requestExplode(0);
					}
					else
					{
						playSound(hitGroundSfx);
					}
				}

				// Zeroing here makes the next landing count from scratch.
				fallCells = 0;
				rotationVelocity = 0;

				if (hasAnyCategoryBit(4))
				{
					if (stage.hasFlagAt(cellX, cellY - 1, 8388608))
					{
						// left checks the column at cellX + 1 and right the column at cellX - 1,
						// each over cellHeight + 1 cells. right is tested first and leads to move
						// 0, which goes to cellX - 1.
						boolean left = stage.isFreeRange(cellX + 1, cellY - 1, cellHeight + 1);

						boolean right = stage.isFreeRange(cellX - 1, cellY - 1, cellHeight + 1);
						if (!left && !right)
						{
							boolean r = stage.isPlayerCell(cellX + 1, cellY - 1) &&
									stage.isEmptyCell(cellX + 1, cellY - 1) &&
									stage.isFreeRange(cellX + 1, cellY, cellHeight);

							boolean l = stage.isPlayerCell(cellX - 1, cellY - 1) &&
									stage.isEmptyCell(cellX - 1, cellY - 1) &&
									stage.isFreeRange(cellX - 1, cellY, cellHeight);

							shakingCounter = 0;
							if (l)
								setShake(MathUtils.random(-3f, -6f), 0);
							else if (r)
								setShake(MathUtils.random(3f, 6f), 0);
							else
								setShake(0, 0);
						}
						else
						{
							// A player above holding input 4 keeps the counter at 0, which pins
							// the object.
							if (stage.isPlayerCell(cellX, cellY + cellHeight) && stage.isInputPressed(4))
							{
								if (right)
									setShake(MathUtils.random(-3f, -6f), 0);
								else
									setShake(MathUtils.random(3f, 6f), 0);

								shakingCounter = 0;
							}
							else if (right)
								setShake(MathUtils.random(-6f, -12f), 0);
							else
								setShake(MathUtils.random(6f, 12f), 0);

							shakingCounter += delta;
							if (shakingCounter >= 0.8f)
							{
								if (right)
									startMove(0);
								else
									startMove(2);
							}
						}
					}
					else
					{
						setShake(0, 0);
					}
				}
			}
		}
	}

	@Override
	public void updateState()
	{
		// Cell and flag are saved before super.updateState; if setBrick becomes false during it,
		// the tile above the old cell is cleared, because the cell may already have changed.
		boolean yes = setBrick;

		int oy = cellY;
		int ox = cellX;
		super.updateState();

		if (yes && !setBrick)
			stage.clearBlockedTile(ox, oy + 1, false);
	}

	protected void onMoveEnded(int dr)
	{

		// fallCells is raised only after this call, so fallCells >= 1 here means at least one
		// earlier cell of fall.
		if (dr == 4)
		{
			stage.addExp("expHook");
		}
		else if (dr == 1 && stage.isWaterAtLeast(cellX, cellY) && fallCells >= 1)
		{
			playSound("sfx_falling_water");
		}
	}

	public void onCollected()
	{

	}

	protected void onMoveStarted(int dr, int oldCellX, int oldCellY, int newCellX, int newCellY)
	{

	}

	public int getDropType()
	{
		return dropType;
	}

	/**
	 * Only records the request and always returns true; the next updateDecision performs the move
	 * or rejects it.
	 */
	public boolean pushBy(int dirX, int dirY, float velocity)
	{
		doPush = true;

		pushX = dirX;
		pushY = dirY;
		pushVelocity = velocity;
		return true;
	}

	protected boolean canCollectWith(BattleActor entity, int dropType, int fallCells)
	{

		// Only dropType 1 can return true: for a non-player entity with bit 2, or for a bit-524288
		// entity once the object has already fallen.
		if (dropType == 1)
		{
			if (entity.hasAnyCategoryBit(2) && !stage.isPlayerEntity(entity))
			{
				return true;
			}
			else if (entity.hasAnyCategoryBit(524288) && fallCells > 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The grid move is instant: the entity is removed, its cell changes, and it is placed again,
	 * so other objects see the new cell at once while updateAnimation moves the pixel position
	 * afterwards.
	 */
	public void startMove(int moveType)
	{
		dropType = moveType;
		dy = 0;
		setShake(0, 0);
		moving = true;

		int cx = cellX;
		int cy = cellY;
		int ox = cx;
		int oy = cy;

		stage.removeEntity(this);

		// 0: 왼쪽 아래, 1: 아래, 2: 오른쪽 아래, 3: 가로 밀기, 4: 당기기, 5: 위, 6: 왼쪽 위, 7: 오른쪽 위, 8: 세로 밀기
		switch (moveType)
		{
			case 1:
				mVelocity = -gravity;
				cy--;

				if (Math.abs(rotationVelocity) >= 360)
				{
					// 회전 속도를 ±360으로 제한
					rotationVelocity = rotationVelocity < 0 ? -360 : 360;
				}
				break;
			case 5:
				mVelocity = gravity;
				cy++;

				if (Math.abs(rotationVelocity) >= 360)
				{
					rotationVelocity = rotationVelocity < 0 ? -360 : 360;
				}
				break;
			case 0:
				mVelocity = -gravitySide;
				cx--;
				cy--;
				break;
			case 6:
				mVelocity = gravitySide;
				cx--;
				cy++;
				break;
			case 2:
				mVelocity = -gravitySide;
				cx++;
				cy--;
				break;
			case 7:
				mVelocity = gravitySide;
				cx++;
				cy++;
				break;
			case 3:
				mVelocity = pushX * pushVelocity;
				cx += pushX;
				rotationVelocity = -pushX * 572.95776f;
				break;
			case 8:
				mVelocity = pushY * pushVelocity;
				cy += pushY;
				rotationVelocity = 0;
				break;
			case 4:
				hooking = true;
				// A pull moves at a fixed 540 px/s, whatever the distance.
				mVelocity = Math.signum(pushX) * 540f;
				cx += pushX;
				break;
		}

		// onMoveStarted gets both the old and the new cell, since setCell runs after it.
		onMoveStarted(dropType, ox, oy, cx, cy);

		setCell(cx, cy);
		stage.placeEntity(this);

		destX = cellX * stage.tileWidth;
		destY = cellY * stage.tileHeight;

		shakingCounter = 0;

		// Moving down onto a category-16 overlay blocks the tile above, unless a flag-2048 object
		// is two cells up; setBrick records this so landing or spawnAt can clear it.
		if ((moveType == 1 || moveType == 0 || moveType == 2) && hasAnyCategoryBit(16))
		{
			if (!stage.hasFlagAt(cellX, cellY + 2, 2048))
			{
				BattleActor under = stage.getOverlayEntity(cellX, cellY);

				if (under != null && under.hasAnyCategoryBit(16))
				{
					stage.setBlockedTile(cellX, cellY + 1, false);
					setBrick = true;
				}
			}
		}

		// 밀기 사운드 처리
		if (moveType == 8 || moveType == 4 || moveType == 3)
		{
			// The push sound plays only when the cell below the starting position has flag
			// 2097152.
			if (hasCategoryBits(6144) || hasAnyCategoryBit(8192))
			{
				if (stage.hasFlagAt(ox, oy - 1, 2097152))
					playSound("sfx_stone_move");
			}
		}
	}

	public boolean isHooking()
	{
		return hooking;
	}

	public boolean isInMotion()
	{
		// Also true after a landing, until updateDecision resets fallCells.
		return moving || fallCells > 0;
	}

	@Override
	public StateActor createCopy()
	{
		return new FallingObject();
	}

	@Override
	public void loadFromMapProperties(MapProperties mapProperties)
	{
		super.loadFromMapProperties(mapProperties);

		// gravity defaults to 6 and gravitySide to 0.7 of it, and both are then scaled by 72.
		// Example: the defaults give 432 and 302.4.
		gravity = mapProperties.get("gravity", 6f, float.class);
		gravitySide = mapProperties.get("gravitySide", gravity * 0.7f, float.class);
		hitGroundSfx = mapProperties.get("hitGroundSfx", "sfx_falling_object", String.class);

		gravity *= 72f;
		gravitySide *= 72f;
	}

	@Override
	public void updateAnimation(float delta)
	{
		super.updateAnimation(delta);

		// The decision runs first, so a move started this frame begins advancing in the same
		// frame.
		updateDecision(delta);

		// 물 위에서 위아래로 출렁임
		if (hasAnyCategoryBit(1024))
		{
			if (stage.hasWaterAbove(cellX, cellY) || (stage.isWaterAtLeast(cellX, cellY) && stage.hasWaterAbove(cellX, cellY - 1)))
			{
				// At waterGravity 36, waterPush goes from 0 to 2 in about 0.056 s, then clamps and
				// reverses.
				waterPush += waterGravity * delta;
				if (waterGravity > 0)
				{
					if (waterPush >= 2)
					{
						waterPush = 2;
						waterGravity = -waterGravity;
					}
				}
				else if (waterPush <= -2)
				{
					waterPush = -2;
					waterGravity = -waterGravity;
				}

				shakeY = waterPush;
			}
		}

		if (moving)
		{
			if (dropType == 3 || dropType == 4)
			{
				setPosition(getPosX() + mVelocity * delta, getPosY());
				if (mVelocity > 0 && getPosX() >= destX)
				{
					setPosX(destX);
					mVelocity = 0;
					hooking = false;
				}
				else if (mVelocity < 0 && getPosX() <= destX)
				{
					setPosX(destX);
					mVelocity = 0;
					hooking = false;
				}
			}
			else if (dropType == 8)
			{
				setPosition(getPosX(), getPosY() + mVelocity * delta);
				if (mVelocity > 0 && getPosY() >= destY)
				{
					setPosY(destY);
					mVelocity = 0;
				}
				else if (mVelocity < 0 && getPosY() <= destY)
				{
					setPosY(destY);
					mVelocity = 0;
				}
			}
			else
			{
				// During a downward move onto a SlidingGate overlay, speed drops to a tenth once
				// the object is within getOffsetLimit. Comparing against -gravity * 0.1f stops
				// this from running twice and marks the slowed state, which stops rotation.
				if ((dropType == 1 || dropType == 2 || dropType == 0) && mVelocity != -gravity * 0.1f
						&& hasAnyCategoryBit(16))
				{
					if (!stage.hasFlagAt(cellX, cellY + 1, 2048))
					{

						BattleActor over = stage.getOverlayEntity(cellX, cellY);

						if (over != null && over.hasAnyCategoryBit(16))
						{
							SlidingGate ss = (SlidingGate) over;

							if (getPosY() - over.getPosY() <= ss.getOffsetLimit())
							{
								mVelocity = -gravity * 0.1f;
								rotationVelocity = 0;
							}
						}
					}
				}

				if (dropType == 1 || dropType == 5)
				{
					setPosition(getPosX(), getPosY() + mVelocity * delta);
				}
				else
				{
					setPosY(getPosY() + mVelocity * delta);

					// The arc uses k = (tileHeight - dy) / tileWidth and ax = tileWidth * sqrt(1 -
					// k²). Example with 72-pixel square tiles: at dy 0, ax is 0 and x sits at the
					// old column; at dy 72, ax is 72 and x reaches destX.
					dy += Math.abs(mVelocity) * delta;

					// 원호를 따라 가로 위치를 계산함
					float k = (stage.tileHeight - dy) / stage.tileWidth;
					float ax = (float) Math.abs(Math.sqrt(1 - k * k) * stage.tileWidth);

					if (dropType == 0)
					{
						setPosX(destX + stage.tileWidth - ax);

						// Rotation starts only after the object has dropped 20% of a tile.
						if (dy >= stage.tileHeight * 0.2f)
						{
							if (mVelocity == -gravity * 0.1f)
							{
								rotationVelocity = 0;
							}
							else
							{
								rotationVelocity = 360;
							}
						}
					}
					else if (dropType == 2)
					{
						setPosX(destX - stage.tileWidth + ax);

						if (dy >= stage.tileHeight * 0.2f)
						{
							if (mVelocity == -gravity * 0.1f)
							{
								rotationVelocity = 0;
							}
							else
							{
								rotationVelocity = -360;
							}
						}
					}
					else if (dropType == 7)
					{
						setPosX(destX - stage.tileWidth + ax);

						if (dy >= stage.tileHeight * 0.2f)
						{
							rotationVelocity = 360;
						}
					}
					else if (dropType == 6)
					{
						setPosX(destX + stage.tileWidth - ax);

						if (dy >= stage.tileHeight * 0.2f)
						{
							rotationVelocity = -360;
						}
					}
				}

				if (mVelocity > 0 && getPosY() >= destY)
				{
					setPosY(destY);
					mVelocity = 0;
				}
				else if (mVelocity < 0 && getPosY() <= destY)
				{
					setPosY(destY);
					mVelocity = 0;
				}
			}

			// Bit-32 objects keep their rotation.
			if (!hasAnyCategoryBit(32))
				setRotationValue(getRotation() + (rotationVelocity * delta));

			// 이동 종료
			if (mVelocity == 0)
			{

				if ((dropType == 1 || dropType == 0 || dropType == 2))
				{
					BattleActor under = stage.getOverlayEntity(cellX, cellY);
					if (under != null && under.hasAnyCategoryBit(16))
					{
						stage.clearBlockedTile(cellX, cellY + 1, false);
						setBrick = false;
					}
				}

				moving = false;

				onMoveEnded(dropType);

				if (dropType == 0 || dropType == 1 || dropType == 2)
				{
					fallCells++;
					BattleActor other = stage.getEntityAt(cellX, cellY - 1);
					// Dust appears only when the cell below is the stage's emptyTile and its tile
					// progress is at most 0.
					if (other == stage.emptyTile && stage.getTileProgress(cellX, cellY) <= 0)
					{
						stage.spawnParticle(getLayer(), zIndex + 1, "effect/gate_dust", getPosX(), getPosY());
					}
				}

				if (collectAfterMove)
				{
					collectAfterMove = false;
					onCollected();
				}

				if ((dropType == 0 || dropType == 1 || dropType == 2) && !stage.hasWaterAbove(cellX, cellY))
				{
					// A fall onto the player applies a stone hit unless water lies above or the
					// player's cell has flag 8.
					if (hasAnyCategoryBit(4096) && stage.isPlayerCell(cellX, cellY - 1) && !stage.hasFlagAt(cellX, cellY - 1, 8))
					{
						stage.cameraController.followWithDelay(this, 0.2f);
						playSound(hitGroundSfx);
						stage.player.applyStoneHit(this);
					}
				}
			}
		}
	}

	// 초기화

	@Override
	public void reset()
	{
		super.reset();

		setBrick = false;
		moving = false;
		mVelocity = 0;

		destX = 0;
		destY = 0;
		shakingCounter = 0;
		dropType = 0;
		dy = 0;
		rotationVelocity = 0;
		fallCells = 0;
		doPush = false;
		pushX = 0;
		pushY = 0;
		waterPush = 0;
		// Restarting at positive 36 makes the bob start upward; gravity and gravitySide are zeroed
		// until they are loaded again.
		waterGravity = 36;
		collected = false;
		collectAfterMove = false;
		pushVelocity = 0;
		gravitySide = 0;
		gravity = 0;
		hooking = false;
	}

	@Override
	public void write(Json json)
	{
		super.write(json);

		// Every key carries the "do." prefix, and read restores each one with a default.
		json.writeValue("do.setBrick", setBrick);
		json.writeValue("do.moving", moving);
		json.writeValue("do.mVelocity", mVelocity);
		json.writeValue("do.destX", destX);
		json.writeValue("do.destY", destY);
		json.writeValue("do.shakingCounter", shakingCounter);
		json.writeValue("do.dropType", dropType);
		json.writeValue("do.dy", dy);
		json.writeValue("do.mRotationVelocity", rotationVelocity);
		json.writeValue("do.fallCells", fallCells);
		json.writeValue("do.doPush", doPush);
		json.writeValue("do.pushX", pushX);
		json.writeValue("do.pushY", pushY);
		json.writeValue("do.waterPush", waterPush);
		json.writeValue("do.waterGravity", waterGravity);
		json.writeValue("do.collected", collected);
		json.writeValue("do.collectAfterMove", collectAfterMove);
		json.writeValue("do.pushVelocity", pushVelocity);
		json.writeValue("do.gravitySide", gravitySide);
		json.writeValue("do.gravity", gravity);
		json.writeValue("do.hooking", hooking);
	}

	@Override
	public void read(Json json, JsonValue jsonData)
	{
		super.read(json, jsonData);
		setBrick = json.readValue("do.setBrick", boolean.class, false, jsonData);
		moving = json.readValue("do.moving", boolean.class, false, jsonData);
		mVelocity = json.readValue("do.mVelocity", float.class, 0.0f, jsonData);
		destX = json.readValue("do.destX", float.class, 0.0f, jsonData);
		destY = json.readValue("do.destY", float.class, 0.0f, jsonData);
		shakingCounter = json.readValue("do.shakingCounter", float.class, 0.0f, jsonData);
		dropType = json.readValue("do.dropType", int.class, 0, jsonData);
		dy = json.readValue("do.dy", float.class, 0.0f, jsonData);
		rotationVelocity = json.readValue("do.mRotationVelocity", float.class, 0.0f, jsonData);
		fallCells = json.readValue("do.fallCells", int.class, 0, jsonData);
		doPush = json.readValue("do.doPush", boolean.class, false, jsonData);
		pushX = json.readValue("do.pushX", int.class, 0, jsonData);
		pushY = json.readValue("do.pushY", int.class, 0, jsonData);
		waterPush = json.readValue("do.waterPush", float.class, 0.0f, jsonData);
		waterGravity = json.readValue("do.waterGravity", float.class, 0.0f, jsonData);
		collected = json.readValue("do.collected", boolean.class, false, jsonData);
		collectAfterMove = json.readValue("do.collectAfterMove", boolean.class, false, jsonData);
		pushVelocity = json.readValue("do.pushVelocity", float.class, 0.0f, jsonData);
		gravitySide = json.readValue("do.gravitySide", float.class, 0.0f, jsonData);
		gravity = json.readValue("do.gravity", float.class, 0.0f, jsonData);
		hooking = json.readValue("do.hooking", boolean.class, false, jsonData);
	}

	@Override
	public void copyFrom(BattleActor sf)
	{
		super.copyFrom(sf);

		// The cast requires sf to be a FallingObject; any other type throws ClassCastException.
		FallingObject object = (FallingObject) sf;
		setBrick = object.setBrick;
		moving = object.moving;
		mVelocity = object.mVelocity;
		destX = object.destX;
		destY = object.destY;
		shakingCounter = object.shakingCounter;
		dropType = object.dropType;
		dy = object.dy;
		rotationVelocity = object.rotationVelocity;
		fallCells = object.fallCells;
		doPush = object.doPush;
		pushX = object.pushX;
		pushY = object.pushY;
		waterPush = object.waterPush;
		waterGravity = object.waterGravity;
		collected = object.collected;
		collectAfterMove = object.collectAfterMove;
		pushVelocity = object.pushVelocity;
		gravitySide = object.gravitySide;
		gravity = object.gravity;
		hooking = object.hooking;
	}

	public void requestEnergyPull()
	{
		// The next updateDecision reads this once, and only for bit-512 objects.
		energyPullRequested = true;
	}

	@Override
	public void spawnAt(String animId, float delay, float idealDuration)
	{
		// The brick tile is cleared before spawning so it does not stay behind at the old cell.
		if (setBrick)
		{
			stage.clearBlockedTile(cellX, cellY + 1, false);
			setBrick = false;
		}

		super.spawnAt(animId, delay, idealDuration);
	}
}
