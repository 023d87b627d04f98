/*
 * Supplies an optional default domain switch map; the default implementation returns null, which
 * DomainConfig treats as having no seed entries.
 */
package com.lordaren.cyclone.builder.adapter.domain;

import com.lordaren.cyclone.domain.DomainSwitchItem;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DomainSwitcher {
  @Nullable
  default HashMap<String, DomainSwitchItem> getDomainSwitchMap() { return DefaultImpls.getDomainSwitchMap(this); }

  final class DefaultImpls {
    @Nullable
    public static HashMap<String, DomainSwitchItem> getDomainSwitchMap(@NotNull DomainSwitcher $this) {
      return null;
    }
  }
}
