/*
 * Draws an Image as a dimming overlay whose shader makes a circular or rectangular region around a
 * target point transparent. Callers can set the region directly, animate it, or derive it from
 * another actor with focusActorEased; one reused SpotlightAction interpolates the values over
 * time. Setters only mark state dirty, and draw uploads uniforms to the active shader when it is
 * dirty or the effective alpha changed. While no animation runs, hit lets touches on the
 * configured hit target fall through the overlay, and setDisabled turns off both the shader and
 * this pass-through.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

/** Uses a shader to create an overlay effect that leaves a circular or rectangular area clear. */
public class Spotlight extends Image {
	/**
	 * Blends the start and end center and size by the action's eased percent. The radius fields
	 * hold a circle radius or, for rects, the width; height is used only for rects. It must be
	 * added to a Spotlight, because begin and update cast the actor.
	 */
	public static class SpotlightAction extends FloatAction {
		private float startX, startY, startRadius, startHeight;
		private float endX, endY, endRadius, endHeight;
		private boolean useRect;
		/**
		 * Set by setCircleRadius, so that begin reads the start position and size from the actor
		 * when the action starts rather than when it is configured.
		 */
		private boolean needsStart;

		public void setCircleRadius(final float radius) {
			this.needsStart = true;
			this.useRect = false;
			this.endRadius = radius;
		}

		public void setCircle(final float startX, final float startY, final float startRadius, final float endX,
			final float endY, final float endRadius) {
			this.useRect = false;
			this.startX = startX;
			this.startY = startY;
			this.startRadius = startRadius;
			this.endX = endX;
			this.endY = endY;
			this.endRadius = endRadius;
			this.needsStart = false;
		}

		@Override
		protected void begin() {
			super.begin();
			if (this.needsStart) {
				Spotlight se = (Spotlight)getActor();
				this.startX = se.targetX;
				this.startY = se.targetY;
				// The end position equals the start, so only the size animates in this mode.
				this.endX = this.startX;
				this.endY = this.startY;
				if (this.useRect) {
					this.startRadius = se.rectWidth;
					this.startHeight = se.rectHeight;
				} else {
					this.startRadius = se.radius;
				}
			}
		}

		public void setRect(final float startX, final float startY, final float startRadius, final float startHeight,
			final float endX, final float endY, final float endRadius, final float endHeight) {
			this.useRect = true;
			this.startX = startX;
			this.startY = startY;
			this.startRadius = startRadius;
			this.startHeight = startHeight;
			this.endX = endX;
			this.endY = endY;
			this.endRadius = endRadius;
			this.endHeight = endHeight;
			this.needsStart = false;
		}

		@Override
		protected void update(final float percent) {
			// The blending below uses percent directly, so eased values outside 0..1 overshoot the
			// end state.
			super.update(percent);
			Spotlight actor = (Spotlight)getActor();
			// animating is cleared when the action completes, whatever the easing gives at its end;
			// until then hit() does not pass touches through to the hit target.
			if (isComplete()) actor.animating = false;
			// Example: start 0, end 100 and eased percent 0.25 give 25.
			float curX = this.startX + (this.endX - this.startX) * percent;
			float curY = this.startY + (this.endY - this.startY) * percent;
			float radius = this.startRadius + (this.endRadius - this.startRadius) * percent;
			float height = this.startHeight + (this.endHeight - this.startHeight) * percent;
			// useRect picks the setter, and that setter also switches rectMode and therefore the
			// shader draw uses.
			actor.setTargetPosition(curX, curY);
			if (this.useRect)
				actor.setRectSize(radius, height);
			else
				actor.setRadius(radius);
		}
	}

	/**
	 * Turns a circle radius into the side of the square whose half-diagonal equals it.
	 */
	private static final float SQRT2 = (float)Math.sqrt(2.0f);

	private ShaderProgram circleShader;
	private ShaderProgram rectShader;
	/**
	 * Circle radius in this actor's local units; the shader's soft edge lies just inside it.
	 */
	private float radius;
	/**
	 * Spotlight center in this actor's local coordinates; applyUniforms converts it to screen
	 * fractions.
	 */
	private float targetX, targetY;
	/**
	 * Full width and height of the clear rectangle; applyUniforms halves them for the shader.
	 */
	private float rectWidth, rectHeight;
	private Actor hitTarget;
	private boolean disabled;

	/**
	 * Set whenever a value feeding the uniforms changes; draw re-uploads uniforms only while it is
	 * true.
	 */
	private boolean dirty = false;
	/** width of the soft edge, also added as a margin around focused actors */
	private float softness = 10;
	private Vector2 scratch = new Vector2();
	/**
	 * x and y hold a focused actor's center, and z holds a radius covering it.
	 */
	private Vector3 center = new Vector3();
	/**
	 * Both animate methods reuse this one instance, so starting a new animation replaces the
	 * running one.
	 */
	private SpotlightAction spotlightAction = new SpotlightAction();
	private boolean animating = false;
	private boolean rectMode = false;
	/**
	 * Last effective alpha (color alpha times parent alpha) that was sent as outSideAlpha.
	 */
	private float alpha = 1;

	public Spotlight() {
		init();
	}

	/**
	 * Half the diagonal makes the circle reach the corners, and softness adds the fade margin. The
	 * center goes from actor space through stage space into this actor's space. Example: a 60x80
	 * actor has diagonal 100, radius 50 and z 60.
	 */
	private void computeCenter (Actor actor, Vector3 center) {
		float radius = actor.getWidth();
		float height = actor.getHeight();
		radius = (float)Math.sqrt(radius * radius + height * height) / 2;
		scratch.set(actor.getWidth() / 2, actor.getHeight() / 2);
		actor.localToStageCoordinates(scratch);
		stageToLocalCoordinates(scratch);
		center.set(scratch.x, scratch.y, radius + softness);
	}

	/**
	 * Throws IllegalArgumentException carrying the compile log instead of returning a program that
	 * failed to compile.
	 */
	public static ShaderProgram compileShader(final String vertexCode, final String fragmentCode) {
		ShaderProgram shader = new ShaderProgram(vertexCode, fragmentCode);
		if (!shader.isCompiled()) throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		return shader;
	}

	/**
	 * Writes to the shader rectMode selects, so draw must have set it on the batch first, and the
	 * actor must be on a stage. Values go to screen pixels, then to fractions of the screen; y is
	 * flipped because screen y grows downward while gl_FragCoord grows upward.
	 */
	private void applyUniforms (float alpha) {
		ShaderProgram shader = this.rectMode ? this.rectShader : this.circleShader;
		float screenWidth = Gdx.graphics.getWidth();
		float screenHeight = Gdx.graphics.getHeight();
		shader.setUniformf("resolution", Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
		scratch.set(this.targetX, this.targetY);
		localToStageCoordinates(scratch);
		Stage stage = getStage();
		stage.stageToScreenCoordinates(scratch);
		shader.setUniformf("pos", scratch.x / screenWidth, (screenHeight - scratch.y) / screenHeight);
		shader.setUniformf("outSideAlpha", alpha);
		if (this.rectMode) {
			scratch.set(this.rectWidth, this.rectHeight);
			stage.stageToScreenCoordinates(scratch);
			shader.setUniformf("halfWidth", scratch.x / (screenWidth * 2));
			shader.setUniformf("halfHeight", (screenHeight - scratch.y) / (screenHeight * 2));
		} else {
			scratch.set(this.radius, 0);
			stage.stageToScreenCoordinates(scratch);
			// The radius is a fraction of screen width; the fragment shader scales y by height
			// over width, so the circle stays round.
			shader.setUniformf("radius", scratch.x / screenWidth);
			// Softness is scaled by the same pixels-per-unit factor as the radius: if radius 50
			// maps to 100 pixels, softness 10 becomes 20 pixels before the division by width.
			shader.setUniformf("softness", this.softness * scratch.x / (screenWidth * this.radius));
		}
		this.dirty = false;
	}

	private void init() {
		String circleVert = "" + //
			"attribute vec4 a_position;\n" + //
			"attribute vec4 a_color;\n" + //
			"attribute vec2 a_texCoord0;\n" + //
			"uniform mat4 u_projTrans;\n" + //
			"varying vec4 v_color;\n" + //
			"varying vec2 v_texCoords;\n" + //
			"\n" + //
			"void main()\n" + //
			"{\n" + //
			"   v_color = a_color;\n" + //
			"   v_color.a = v_color.a * (255.0/254.0);\n" + //
			"   v_texCoords = a_texCoord0;\n" + //
			"   gl_Position =  u_projTrans * a_position;\n" + //
			"}";
		// Alpha is 0 inside radius minus softness, rises smoothly to 1 at the radius and is capped
		// at outSideAlpha; the color comes from the vertex color and the texture.
		String circleFrag = "" + //
			"#ifdef GL_ES\n" + //
			"#define LOWP lowp\n" + //
			"precision mediump float;\n" + //
			"#else\n" + //
			"#define LOWP\n" + //
			"#endif\n" + //
			"varying LOWP vec4 v_color;\n" + //
			"varying vec2 v_texCoords;\n" + //
			"uniform sampler2D u_texture;\n" + //
			"uniform vec2 resolution;\n" + //
			"uniform float radius;\n" + //
			"uniform vec2 pos;\n" + //
			"uniform float softness;\n" + //
			"uniform float outSideAlpha;\n" + //
			"\n" + //
			"void main()\n" + //
			"{\n" + //
			"  vec4 v4 = v_color * texture2D(u_texture, v_texCoords);\n" + //
			"  vec2 position = (gl_FragCoord.xy / resolution.xy) - pos;\n" + //
			"  position.y *= resolution.y / resolution.x;\n" + //
			"  float len = length(position);\n" + //
			"  len = smoothstep(radius, radius-softness, len);\n" + //
			"  len = 1.0 - len;\n" + //
			"  if(len>=outSideAlpha){\n" + //
			"    len=outSideAlpha;\n" + //
			"  }\n" + //
			"  gl_FragColor = vec4(v4.rgb,len);\n" + //
			"}";

		this.circleShader = compileShader(circleVert, circleFrag);

		// Hard edge: alpha is 0 within halfWidth and halfHeight of pos and outSideAlpha everywhere
		// else.
		String rectFrag = "" + //
			"#ifdef GL_ES\n" + //
			"#define LOWP lowp\n" + //
			"precision mediump float;\n" + //
			"#else\n" + //
			"#define LOWP\n" + //
			"#endif\n" + //
			"varying LOWP vec4 v_color;\n" + //
			"varying vec2 v_texCoords;\n" + //
			"uniform sampler2D u_texture;\n" + //
			"uniform vec2 resolution;\n" + //
			"uniform float halfWidth;\n" + //
			"uniform float halfHeight;\n" + //
			"uniform vec2 pos;\n" + //
			"uniform float softness;\n" + //
			"uniform float outSideAlpha;\n" + //
			"\n" + //
			"void main()\n" + //
			"{\n" + //
			"  vec4 v4 = v_color * texture2D(u_texture, v_texCoords);\n" + //
			"  vec2 position = (gl_FragCoord.xy / resolution.xy) - pos;\n" + //
			"  float dx = position.x;\n" + //
			"  float dy = position.y;\n" + //
			"  if(dx >= -halfWidth && dx < halfWidth && dy >= -halfHeight && dy < halfHeight){\n" + //
			"    gl_FragColor = vec4(v4.rgb,0);\n" + //
			"  }else{\n" + //
			"    gl_FragColor = vec4(v4.rgb,outSideAlpha);\n" + //
			"  }\n" + //
			"}";

		this.rectShader = compileShader(circleVert, rectFrag);

		// Forces the first draw to upload uniforms.
		this.dirty = true;
	}

	public void setRadius(float radius) {
		// Leaving rect mode marks dirty even with an unchanged radius, because the circle shader
		// has to receive its uniforms once it becomes active.
		if (this.rectMode) this.dirty = true;
		this.rectMode = false;
		if (this.radius != radius) {
			this.radius = radius;
			this.dirty = true;
		}
	}

	public void setRectSize(float w, float h) {
		if (!this.rectMode) this.dirty = true;
		this.rectMode = true;
		if (this.rectWidth != w || this.rectHeight != h) {
			this.rectWidth = w;
			this.rectHeight = h;
			this.dirty = true;
		}
	}

	public void animateCircle(float x, float y, float radius, float duration) {
		animateCircleEased(x, y, radius, duration, null);
	}

	public void animateRectEased(float x, float y, float width, float height, float duration, Interpolation interpolation) {
		// Removes every action on this actor, the running spotlight animation included; animating
		// is cleared, so a zero duration restores touch pass-through at once.
		clearActions();
		this.animating = false;
		if (duration == 0) {
			setTargetPosition(x, y);
			// Softness is added to the full size, so each side gains half of it: a 100x40 target
			// becomes 110x50.
			setRectSize(width + this.softness, height + this.softness);
		} else {
			SpotlightAction action = this.spotlightAction;
			action.reset();
			// The FloatAction value runs from 0 to 1, while update derives the spotlight fields
			// from the eased percent.
			action.setStart(0);
			action.setEnd(1);
			action.setDuration(duration);
			// A null interpolation leaves the percent linear.
			action.setInterpolation(interpolation);
			if (this.rectMode)
				action.setRect(this.targetX, this.targetY, this.rectWidth, this.rectHeight, x, y,
					width + this.softness, height + this.softness);
			else {
				// start from the square enclosing the current circle
				float d = this.radius * SQRT2;
				// A side of radius times √2 has a half-diagonal equal to the radius: radius 50
				// gives about 70.7.
				action.setRect(this.targetX, this.targetY, d, d, x, y, width + this.softness,
					height + this.softness);
			}
			addAction(action);
			this.animating = true;
		}
	}

	public void animateCircleEased(float x, float y, float radius, float duration, Interpolation interpolation) {
		clearActions();
		this.animating = false;
		if (duration == 0) {
			setTargetPosition(x, y);
			setRadius(radius);
		} else {
			SpotlightAction action = this.spotlightAction;
			action.reset();
			action.setStart(0);
			action.setEnd(1);
			action.setDuration(duration);
			action.setInterpolation(interpolation);
			// Coming from rect mode, the circle starts at the rect's half-diagonal, so a 60x80
			// rect starts at radius 50.
			if (this.rectMode)
				action.setCircle(this.targetX, this.targetY, (float)(Math.sqrt(this.rectWidth * this.rectWidth + this.rectHeight * this.rectHeight) / 2),
					x, y, radius);
			else
				action.setCircle(this.targetX, this.targetY, this.radius, x, y, radius);
			addAction(action);
			this.animating = true;
		}
	}

	public void focusActor(Actor actor, boolean rect, float duration) {
		focusActorEased(actor, rect, duration, null);
	}

	/**
	 * A null actor leaves the spotlight unchanged. The rect branch passes the raw size, and
	 * animateRectEased adds the softness; center.z already includes it.
	 */
	public void focusActorEased(Actor actor, boolean rect, float duration, Interpolation interpolation) {
		if (actor != null) {
			computeCenter(actor, this.center);
			if (rect)
				animateRectEased(this.center.x, this.center.y, actor.getWidth(), actor.getHeight(), duration, interpolation);
			else
				animateCircleEased(this.center.x, this.center.y, this.center.z, duration, interpolation);
		}
	}

	public void setTargetPosition(float x, float y) {
		if (this.targetX != x || this.targetY != y) {
			this.targetX = x;
			this.targetY = y;
			this.dirty = true;
		}
	}

	public void setHitTarget(final Actor hitTarget) {
		this.hitTarget = hitTarget;
	}

	@Override
	public void draw(final Batch batch, final float parentAlpha) {
		// The previous shader is restored after drawing; when disabled it is never swapped, and
		// the image draws plainly.
		ShaderProgram oldShader = batch.getShader();
		if (!this.disabled) {
			batch.setShader(this.rectMode ? this.rectShader : this.circleShader);
			// A fade on this actor or on a parent changes outSideAlpha, so it also triggers an
			// upload.
			float a = getColor().a * parentAlpha;
			if (this.alpha != a) {
				this.dirty = true;
				this.alpha = a;
			}
			if (this.dirty) applyUniforms(a);
		}
		super.draw(batch, parentAlpha);
		if (!this.disabled) {
			batch.setShader(oldShader);
		}
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Returning null makes the stage go on searching the actors behind the overlay, so the hit
		// target receives the touch. This applies only when the overlay itself was hit and no
		// animation is running. It tests the target's whole hit area, not just the clear region.
		Actor actor = super.hit(x, y, touchable);
		if (!this.disabled) {
			// let touches through to the highlighted target
			if (actor == this && this.hitTarget != null && !this.animating) {
				this.scratch.set(x, y);
				localToStageCoordinates(this.scratch);
				this.hitTarget.stageToLocalCoordinates(this.scratch);
				if (this.hitTarget.hit(this.scratch.x, this.scratch.y, this.hitTarget.isTouchable()) != null) return null;
			}
		}
		return actor;
	}

	public void setDisabled(boolean newValue) {
		this.disabled = newValue;
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		this.dirty = true;
	}

	/**
	 * Like the other constructors, this calls init after super, so both shaders compile here and
	 * need a live GL context.
	 */
	public Spotlight(NinePatch patch) {
		super(patch);
		init();
	}

	public Spotlight(TextureRegion region) {
		super(region);
		init();
	}

	public Spotlight(Texture texture) {
		super(texture);
		init();
	}

	public Spotlight(Skin skin, String drawableName) {
		super(skin, drawableName);
		init();
	}

	public Spotlight(Drawable drawable) {
		super(drawable);
		init();
	}

	public Spotlight(Drawable drawable, Scaling scaling) {
		super(drawable, scaling);
		init();
	}

	public Spotlight(Drawable drawable, Scaling scaling, int align) {
		super(drawable, scaling, align);
		init();
	}
}
