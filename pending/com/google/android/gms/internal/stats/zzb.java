/*
 * Provides a Closeable whose factory always returns one shared instance and whose close has no
 * effect.
 */
package com.google.android.gms.internal.stats;

import annotation.InternalApi;

import java.io.Closeable;

public final class zzb
  implements Closeable
{
  // Shared no-op instance; the factory ignores its arguments.
  private static final zzb zza = new zzb(false, null);
  
  /**
   * Neither argument is stored.
   */
  private zzb(boolean enabled, @InternalApi zzd callback) {}
  
  public static zzb zza(boolean enabled, @InternalApi zzc config)
  {
    return zza;
  }
  
  @Override
  public final void close() {}
}
