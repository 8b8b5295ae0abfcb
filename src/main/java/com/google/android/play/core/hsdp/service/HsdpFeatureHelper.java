/*
 * Decides whether an HSDP feature may be used by requiring three things in turn. The first is the
 * feature's flag, read through zzbd.zzb. The second is a value from zzf.zza at or above a fixed
 * minimum. The third is at least one installed service matching the intent from
 * HsdpDeepLinkServiceFactory. All methods are static and stateless, and the class cannot be
 * instantiated.
 */
package com.google.android.play.core.hsdp.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

/** Helper util for determining feature availability. */
@Keep
public final class HsdpFeatureHelper {
  /** Returns if the feature is in use. */
  @Keep
  public static boolean isFeatureEnabled(
      @NonNull Context context, @NonNull HsdpFeature hsdpFeature) {
    boolean isFeatureEnabled;
    // Dispatches on the enum constant's declaration position, so reordering or inserting
    // HsdpFeature constants changes which flag each feature reads; any position past 3 throws.
    switch (hsdpFeature.ordinal()) {
      case 0:
        isFeatureEnabled = shouldAttemptServiceBasedHsdp(context);
        break;
      case 1:
        isFeatureEnabled = shouldAttemptPrewarm(context);
        break;
      case 2:
        isFeatureEnabled = shouldAttemptHpoa(context);
        break;
      case 3:
        isFeatureEnabled = shouldAttemptServiceBasedHpoa(context);
        break;
      default:
        throw new RuntimeException(null, null);
    }
    // The && short-circuits, so the version check and the package manager query run only when the
    // flag is on.
    if (isFeatureEnabled && isServiceBasedHsdpSupported(context)) {
      return isServiceAvailable(context);
    }
    return false;
  }

  private static boolean isServiceAvailable(Context context) {
    Intent serviceIntent = HsdpDeepLinkServiceFactory.createHsdpServiceIntent();
    List<ResolveInfo> intentServices =
        context
            .getPackageManager()
            .queryIntentServices(
                serviceIntent, /* flags= */ 0);
    // A null result list and an empty one both mean no matching service, so the feature is
    // reported as off.
    return intentServices != null && !intentServices.isEmpty();
  }

  /** Returns if service based HSDP is supported, by checking against a minimum version. */
  private static boolean isServiceBasedHsdpSupported(Context context) {
    return com.google.android.gms.internal.playcore_hsdp.zzf.zza(context) >= 80512000;
  }

  /** Returns if the HPOA feature flag is enabled. */
  static boolean shouldAttemptHpoa(Context context) {
    return zzbd.zzb(
        context,
        /* flagName= */ "flag_enable_hpoa");
  }

  /** Returns if the service prewarm feature flag is enabled. */
  static boolean shouldAttemptPrewarm(Context context) {
    return zzbd.zzb(
        context,
        /* flagName= */ "flag_enable_hsdp_service_prewarm");
  }

  /** Returns if the feature flag for HPOA in the HSDP service is enabled. */
  static boolean shouldAttemptServiceBasedHpoa(Context context) {
    return zzbd.zzb(
        context,
        /* flagName= */ "flag_enable_hpoa_in_hsdp_service");
  }

  /** Returns if the HSDP service feature flag is enabled. */
  static boolean shouldAttemptServiceBasedHsdp(Context context) {
    return zzbd.zzb(
        context,
        /* flagName= */ "flag_enable_hsdp_service");
  }

  private HsdpFeatureHelper() {}
}
