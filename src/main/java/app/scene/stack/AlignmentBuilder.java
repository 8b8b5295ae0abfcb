/*
 * Positions and sizes a scene2d actor by pinning its left, right, top and bottom edges to an edge
 * or centre of another actor or of the stage. A pooled builder collects at most one constraint per
 * edge through chained calls. apply passes them to the static applyAlignment, which resolves each
 * anchor to a stage coordinate and converts the result into the actor's parent space. An edge
 * pinned on both sides stretches the actor, while a single pinned edge only moves it. Builders
 * come from obtain and go back to the pool on apply unless told otherwise.
 */
package app.scene.stack;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class AlignmentBuilder implements Pool.Poolable {

	/**
	 * Which point of a reference an edge is pinned to, with None leaving the edge free. Horizontal
	 * slots read only Left, Right and Center, vertical slots only Top, Bottom and Center, and any
	 * other value acts like None.
	 */
	public static enum Anchor {
		None, Left, Top, Right, Bottom, Center
	}

	private Actor actor;

	private Stage stage;

	/**
	 * The left slot fixes the actor's left edge (x1 in applyAlignment), the right slot its right
	 * edge, the top slot its top edge and the bottom slot its bottom edge. A null slot actor means
	 * the stage itself.
	 */
	private Anchor leftAnchor;

	private Actor leftActor;

	private float leftOffset;

	private Anchor rightAnchor;

	private Actor rightActor;

	private float rightOffset;

	private Anchor topAnchor;

	private Actor topActor;

	private float topOffset;

	private Anchor bottomAnchor;

	private Actor bottomActor;

	private float bottomOffset;

	/**
	 * Calling reset makes a new instance start like one returned to the pool: every anchor None,
	 * every actor null and every offset zero.
	 */
	private AlignmentBuilder() {
		reset();
	}

	/**
	 * Takes a builder from the shared libGDX pool, and the caller holds it until apply or free
	 * returns it. The stage is read when a slot has no actor and anchors to a stage edge or
	 * centre.
	 */
	public static AlignmentBuilder obtain(Actor actor, Stage stage) {
		AlignmentBuilder builder = Pools.obtain(AlignmentBuilder.class);

		builder.setActor(actor);
		builder.setStage(stage);

		return builder;
	}

	public static void applyAlignment(Actor actor, Stage stage,
			Actor leftActor, Actor topActor, Actor rightActor,
			Actor bottomActor, Anchor leftAnchor, Anchor topAnchor,
			Anchor rightAnchor, Anchor bottomAnchor, float leftOffset,
			float topOffset, float rightOffset, float bottomOffset) {

		// The has flags record which edges were constrained, and x1/x2 and y1/y2 hold those edges
		// in stage coordinates.
		boolean hasLeft = false, hasRight = false, hasTop = false, hasBottom = false;

		float x1 = 0, x2 = 0;
		float y1 = 0, y2 = 0;

		// One pooled vector is reused for every conversion, so each branch sets both components
		// before converting; it is freed at the end.
		Vector2 vec = Pools.obtain(Vector2.class);

		if (leftAnchor == Anchor.Left) {
			if (leftActor != null) {
				// Local (0,0) is the reference's lower-left corner, so converting it gives the
				// reference's left edge in stage coordinates. Without a reference the stage's left
				// edge, 0, is used.
				vec.set(0, 0);
				leftActor.localToStageCoordinates(vec);
			} else {
				vec.set(0, 0);
			}

			vec.add(leftOffset, 0);

			x1 = vec.x;
			hasLeft = true;
		} else if (leftAnchor == Anchor.Right) {
			if (leftActor != null) {
				vec.set(leftActor.getWidth(), 0);
				leftActor.localToStageCoordinates(vec);
			} else {
				// With no reference actor, the stage width stands for the stage's right edge, so
				// stage must be non-null here and in the Center branches.
				vec.set(stage.getWidth(), 0);
			}

			vec.add(leftOffset, 0);

			x1 = vec.x;
			hasLeft = true;
		} else if (leftAnchor == Anchor.Center) {
			if (leftActor != null) {
				vec.set(leftActor.getWidth() / 2, 0);
				leftActor.localToStageCoordinates(vec);
			} else {
				vec.set(stage.getWidth() / 2, 0);
			}

			vec.add(leftOffset, 0);

			x1 = vec.x;
			hasLeft = true;
		}

		if (rightAnchor == Anchor.Left) {
			if (rightActor != null) {
				vec.set(0, 0);
				rightActor.localToStageCoordinates(vec);
			} else {
				vec.set(0, 0);
			}

			vec.add(rightOffset, 0);

			x2 = vec.x;
			hasRight = true;
		} else if (rightAnchor == Anchor.Right) {
			if (rightActor != null) {
				vec.set(rightActor.getWidth(), 0);
				rightActor.localToStageCoordinates(vec);
			} else {
				vec.set(stage.getWidth(), 0);
			}

			vec.add(rightOffset, 0);

			x2 = vec.x;
			hasRight = true;
		} else if (rightAnchor == Anchor.Center) {
			if (rightActor != null) {
				vec.set(rightActor.getWidth() / 2, 0);
				rightActor.localToStageCoordinates(vec);
			} else {
				vec.set(stage.getWidth() / 2, 0);
			}

			vec.add(rightOffset, 0);

			x2 = vec.x;
			hasRight = true;
		}

		// Vertical anchors follow libGDX's y-up axis: Top is local y equal to height and Bottom is
		// y 0. The top slot yields y2, the actor's upper edge.
		if (topAnchor == Anchor.Top) {
			if (topActor != null) {
				vec.set(0, topActor.getHeight());
				topActor.localToStageCoordinates(vec);
			} else {
				vec.set(0, stage.getHeight());
			}

			vec.add(0, topOffset);

			y2 = vec.y;
			hasTop = true;

		} else if (topAnchor == Anchor.Bottom) {
			if (topActor != null) {
				vec.set(0, 0);
				topActor.localToStageCoordinates(vec);
			} else {
				vec.set(0, 0);
			}

			vec.add(0, topOffset);

			y2 = vec.y;
			hasTop = true;

		} else if (topAnchor == Anchor.Center) {
			if (topActor != null) {
				vec.set(0, topActor.getHeight() / 2);
				topActor.localToStageCoordinates(vec);
			} else {
				vec.set(0, stage.getHeight() / 2);
			}

			vec.add(0, topOffset);

			y2 = vec.y;
			hasTop = true;
		}

		// The bottom slot yields y1, the actor's lower edge, by the same anchor rules.
		if (bottomAnchor == Anchor.Top) {
			if (bottomActor != null) {
				vec.set(0, bottomActor.getHeight());
				bottomActor.localToStageCoordinates(vec);
			} else {
				vec.set(0, stage.getHeight());
			}

			vec.add(0, bottomOffset);

			y1 = vec.y;
			hasBottom = true;
		} else if (bottomAnchor == Anchor.Bottom) {
			if (bottomActor != null) {
				vec.set(0, 0);
				bottomActor.localToStageCoordinates(vec);
			} else {
				vec.set(0, 0);
			}

			vec.add(0, bottomOffset);

			y1 = vec.y;
			hasBottom = true;
		} else if (bottomAnchor == Anchor.Center) {
			if (bottomActor != null) {
				vec.set(0, bottomActor.getHeight() / 2);
				bottomActor.localToStageCoordinates(vec);
			} else {
				vec.set(0, stage.getHeight() / 2);
			}

			vec.add(0, bottomOffset);

			y1 = vec.y;
			hasBottom = true;
		}

		// Edges are known in stage coordinates but setX and setY work in the parent's space, so
		// each result passes through parent.stageToLocalCoordinates. An actor with no parent takes
		// stage values directly.
		Group parent = actor.getParent();

		// Both edges anchored: stretch between them; one edge: position against it.
		if (hasLeft && hasRight) {
			// Example: a left edge at stage x 40 and a right edge at 340 give width 300 and x = 40
			// converted to the parent. An x2 below x1 gives a negative width as is.
			actor.setWidth(x2 - x1);
			if (parent != null) {
				vec.set(x1, 0);
				parent.stageToLocalCoordinates(vec);
				actor.setX(vec.x);
			} else {
				actor.setX(x1);
			}
		} else if (hasLeft) {
			if (parent != null) {
				vec.set(x1, 0);
				parent.stageToLocalCoordinates(vec);
				actor.setX(vec.x);
			} else {
				actor.setX(x1);
			}
		} else if (hasRight) {
			if (parent != null) {
				// Only the right edge is fixed, so the actor keeps its width and its left edge
				// goes that width before x2. For example, x2 = 500 and width 120 give x = 380.
				vec.set(x2 - actor.getWidth(), 0);
				parent.stageToLocalCoordinates(vec);
				actor.setX(vec.x);
			} else {
				actor.setX(x2 - actor.getWidth());
			}
		}

		// Both vertical edges set the height to y2 - y1. Bottom alone places y at y1, and top
		// alone places y at y2 minus the current height.
		if (hasTop && hasBottom) {
			actor.setHeight(y2 - y1);
			if (parent != null) {
				vec.set(0, y1);
				parent.stageToLocalCoordinates(vec);
				actor.setY(vec.y);
			} else {
				actor.setY(y1);
			}
		} else if (hasBottom) {
			if (parent != null) {
				vec.set(0, y1);
				parent.stageToLocalCoordinates(vec);
				actor.setY(vec.y);
			} else {
				actor.setY(y1);
			}
		} else if (hasTop) {
			if (parent != null) {
				vec.set(0, y2 - actor.getHeight());
				parent.stageToLocalCoordinates(vec);
				actor.setY(vec.y);
			} else {
				actor.setY(y2 - actor.getHeight());
			}
		}

		Pools.free(vec);
	}

	/**
	 * Pins the actor's right edge to the given actor's left edge, so it sits just left of that
	 * actor, shifted by offset in stage units.
	 */
	public AlignmentBuilder alignToLeft(Actor actor, float offset) {
		rightActor = actor;
		rightAnchor = Anchor.Left;
		rightOffset = offset;
		return this;
	}

	public AlignmentBuilder alignToLeft(Actor actor) {
		return alignToRight(actor, 0);
	}

	/**
	 * Pins the actor's right edge to the given actor's right edge, and a null actor means the
	 * stage's right side.
	 */
	public AlignmentBuilder alignToRight(Actor actor, float offset) {
		rightActor = actor;
		rightAnchor = Anchor.Right;
		rightOffset = offset;
		return this;
	}

	public AlignmentBuilder alignToRight(Actor actor) {
		return alignToRight(actor, 0);
	}

	/**
	 * Pins the actor's left edge to the given actor's right edge, placing it just to the right of
	 * that actor.
	 */
	public AlignmentBuilder alignInsideLeft(Actor actor, float offset) {
		leftActor = actor;
		leftAnchor = Anchor.Right;
		leftOffset = offset;
		return this;
	}

	/**
	 * setSize, setWidth and setHeight change the actor at once, not at apply. alignCenterX and
	 * alignCenterY read the size when called, so sizing must come before them.
	 */
	public AlignmentBuilder setSize(float width, float height) {
		actor.setSize(width, height);
		return this;
	}

	public AlignmentBuilder setStage(Stage stage) {
		this.stage = stage;
		return this;
	}

	public AlignmentBuilder alignAbove(Actor actor) {
		return alignAbove(actor, 0);
	}

	/**
	 * Pins the actor's top edge to the top of the given actor through the top slot.
	 */
	public AlignmentBuilder alignAbove(Actor actor, float offset) {
		topActor = actor;
		topAnchor = Anchor.Top;
		topOffset = offset;
		return this;
	}

	public AlignmentBuilder setWidth(float width) {
		actor.setWidth(width);
		return this;
	}

	public AlignmentBuilder alignToTop(Actor actor) {
		return alignToTop(actor, 0);
	}

	/**
	 * Pins the actor's bottom edge to the given actor's top edge, stacking it directly on top of
	 * that actor.
	 */
	public AlignmentBuilder alignToTop(Actor actor, float offset) {
		bottomActor = actor;
		bottomAnchor = Anchor.Top;
		bottomOffset = offset;
		return this;
	}

	public AlignmentBuilder setActor(Actor actor) {
		this.actor = actor;
		return this;
	}

	public AlignmentBuilder alignBelow(Actor actor) {
		return alignBelow(actor, 0);
	}

	/**
	 * Pins the actor's top edge to the given actor's bottom edge, stacking it directly underneath.
	 */
	public AlignmentBuilder alignBelow(Actor actor, float offset) {
		topActor = actor;
		topAnchor = Anchor.Bottom;
		topOffset = offset;
		return this;
	}

	/**
	 * A null reference means the stage, so the bottom edge sits offset above stage y 0.
	 */
	public AlignmentBuilder alignGlobalBottom(float offset) {
		return alignBottomOf(null, offset);
	}

	public AlignmentBuilder alignBottomOf(Actor actor) {
		return alignBottomOf(actor, 0);
	}

	/**
	 * Pins the actor's bottom edge to the bottom of the given actor.
	 */
	public AlignmentBuilder alignBottomOf(Actor actor, float offset) {
		bottomActor = actor;
		bottomAnchor = Anchor.Bottom;
		bottomOffset = offset;
		return this;
	}

	public AlignmentBuilder alignCenter(Actor actor) {
		return alignCenter(actor, 0);
	}

	public AlignmentBuilder alignCenter(Actor actor, float offset) {
		return alignCenter(actor, offset, offset);
	}

	/**
	 * Fills both the horizontal and vertical centre slots; the single-offset overload uses the
	 * same offset on both axes.
	 */
	public AlignmentBuilder alignCenter(Actor actor, float offsetX, float offsetY) {
		return alignCenterX(actor, offsetX).alignCenterY(actor, offsetY);
	}

	public AlignmentBuilder alignCenterX() {
		return alignCenterX(null, 0);
	}

	public AlignmentBuilder alignCenterX(Actor actor) {
		return alignCenterX(actor, 0);
	}

	/**
	 * Centres by pinning the left edge to the reference's centre minus half this actor's width as
	 * it is now, replacing any earlier left-slot constraint. Example: a reference at stage x 50
	 * with width 400 and an actor of width 100 give offset -50 and x1 = 50 + 200 - 50 = 200, so
	 * the actor spans 200 to 300 around the centre 250.
	 */
	public AlignmentBuilder alignCenterX(Actor actor, float offset) {
		leftActor = actor;
		leftAnchor = Anchor.Center;
		leftOffset = offset - this.actor.getWidth() / 2f;
		return this;
	}

	public AlignmentBuilder alignCenterY(float offset) {
		return alignCenterY(null, offset);
	}

	public AlignmentBuilder alignCenterY(Actor actor) {
		return alignCenterY(actor, 0);
	}

	/**
	 * Works the same way vertically through the bottom slot: offset minus half this actor's height
	 * becomes the offset of its lower edge.
	 */
	public AlignmentBuilder alignCenterY(Actor actor, float offset) {
		bottomActor = actor;
		bottomAnchor = Anchor.Center;
		bottomOffset = offset - this.actor.getHeight() / 2f;
		return this;
	}

	@Override
	public void reset() {
		this.actor = null;
		this.stage = null;

		this.leftAnchor = Anchor.None;
		this.leftActor = null;
		this.leftOffset = 0;

		this.rightAnchor = Anchor.None;
		this.rightActor = null;
		this.rightOffset = 0;

		this.topAnchor = Anchor.None;
		this.topActor = null;
		this.topOffset = 0;

		this.bottomAnchor = Anchor.None;
		this.bottomActor = null;
		this.bottomOffset = 0;
	}

	/**
	 * Returns this builder to the pool, which resets it, so it must not be used afterwards.
	 */
	public void free() {
		Pools.free(this);
	}

	public AlignmentBuilder setHeight(float height) {
		actor.setHeight(height);
		return this;
	}

	public AlignmentBuilder apply() {
		return apply(true);
	}

	/**
	 * Resolves the collected constraints once through applyAlignment. With free true the builder
	 * is reset and pooled before it is returned, so further chaining on the returned reference
	 * only makes sense with free false.
	 */
	public AlignmentBuilder apply(boolean free) {
		AlignmentBuilder.applyAlignment(actor, stage, leftActor, topActor,
				rightActor, bottomActor, leftAnchor, topAnchor, rightAnchor,
				bottomAnchor, leftOffset, topOffset, rightOffset, bottomOffset);
		if (free)
			free();

		return this;
	}

	public AlignmentBuilder alignLeftEdge(Actor actor) {
		return alignLeftEdge(actor, 0);
	}

	/**
	 * Pins the actor's left edge to the given actor's left edge, lining up their left sides.
	 */
	public AlignmentBuilder alignLeftEdge(Actor actor, float offset) {
		leftActor = actor;
		leftAnchor = Anchor.Left;
		leftOffset = offset;
		return this;
	}

	/**
	 * Pins the right edge to the given actor's left edge with zero offset, through
	 * alignToLeft(actor, 0).
	 */
	public AlignmentBuilder alignToLeft2(Actor actor) {
		return alignToLeft(actor, 0);
	}
}
