/*
 * Holds the panel's height and width ratios, dismiss threshold, landscape anchoring and corner
 * style, and is obtained only through Builder. builder() returns a zzj seeded with defaults, and
 * callers override values with the setters. build() calls autoBuild() and then checks the ranges,
 * throwing IllegalArgumentException on any violation. toBuilder() returns a builder for deriving a
 * changed copy.
 */
package com.google.android.play.core.hsdp.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/** Engagement panel config settings. */
@Keep
public abstract class EngagementPanelDisplayConfig {

  @NonNull
  public abstract Builder toBuilder();

  public abstract float callerHeightRatio();

  public abstract float dismissThreshold();

  public abstract float callerWidthRatio();

  @NonNull
  public abstract LayoutGravity landscapeAnchoring();

  @NonNull
  public abstract CornerStyle cornerStyle();

  public static final float DEFAULT_CALLER_HEIGHT_RATIO = 0.6f;
  public static final float DEFAULT_CALLER_WIDTH_RATIO = 0.6f;
  public static final float DEFAULT_DISMISS_THRESHOLD = 0.2f;

  public static final int MIN_WIDTH_DP = 380;

  @NonNull
  public static Builder builder() {
    // The defaults pass every check in build(): both ratios are 0.6, and the threshold 0.2 is
    // below 0.6.
    zzj config = new zzj();
    config.setCallerHeightRatio(DEFAULT_CALLER_HEIGHT_RATIO);
    config.setCallerWidthRatio(DEFAULT_CALLER_WIDTH_RATIO);
    config.setDismissThreshold(DEFAULT_DISMISS_THRESHOLD);
    config.setLandscapeAnchoring(LayoutGravity.START);
    config.setCornerStyle(CornerStyle.DEFAULT);
    return config;
  }

  /** {@code EngagementPanelDisplayConfig} builder. */
  @Keep
  public abstract static class Builder {
    // Setters.
    /** Sets the caller height ratio; must be in (0.0, 1.0]. */
    @NonNull
    public abstract Builder setCallerHeightRatio(float ratio);

    /** Sets the caller width ratio; must be in (0.0, 1.0]. */
    @NonNull
    public abstract Builder setCallerWidthRatio(float ratio);

    /** Sets the dismiss threshold; must be in [0.0, callerHeightRatio). */
    @NonNull
    public abstract Builder setDismissThreshold(float value);

    /** Sets the panel anchoring for landscape displays. Defaults to START. */
    @NonNull
    public abstract Builder setLandscapeAnchoring(@NonNull LayoutGravity gravity);

    /** Sets the corner style. */
    @NonNull
    public abstract Builder setCornerStyle(@NonNull CornerStyle cornerStyle);

    /**
     * Produces the instance with no range checks; build() is the public path that validates its
     * result.
     */
    abstract EngagementPanelDisplayConfig autoBuild();

    /** Builds the {@link EngagementPanelDisplayConfig}. */
    @NonNull
    public EngagementPanelDisplayConfig build() {
      EngagementPanelDisplayConfig config = autoBuild();
      // NaN is tested on its own because every comparison with NaN is false, so NaN would
      // otherwise slip past the <= 0 and > 1 tests.
      if (Float.isNaN(config.callerHeightRatio())
          || config.callerHeightRatio() <= 0.0f
          || config.callerHeightRatio() > 1.0f) {
        throw new IllegalArgumentException(
            "callerHeightRatio must be in (0.0, 1.0], got " + config.callerHeightRatio());
      }
      if (Float.isNaN(config.callerWidthRatio())
          || config.callerWidthRatio() <= 0.0f
          || config.callerWidthRatio() > 1.0f) {
        throw new IllegalArgumentException(
            "callerWidthRatio must be in (0.0, 1.0], got " + config.callerWidthRatio());
      }
      // The threshold is checked against the final height ratio, so setter order does not matter.
      // With the default threshold 0.2, a height ratio of 0.3 passes, but 0.2 or lower throws
      // unless the threshold is lowered too.
      if (Float.isNaN(config.dismissThreshold())
          || (config.dismissThreshold() < 0.0f
              || config.dismissThreshold() >= config.callerHeightRatio())) {
        throw new IllegalArgumentException(
            "dismissThreshold must be in [0.0, callerHeightRatio), got dismissThreshold="
                + config.dismissThreshold()
                + " and callerHeightRatio="
                + config.callerHeightRatio());
      }
      return config;
    }

    Builder() {}
  }

  /**
   * Package-private constructors keep subclasses of the config and its Builder inside this
   * package.
   */
  EngagementPanelDisplayConfig() {}
}
