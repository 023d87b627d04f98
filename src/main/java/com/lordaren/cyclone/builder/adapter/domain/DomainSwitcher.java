package com.lordaren.cyclone.builder.adapter.domain;

import com.lordaren.cyclone.domain.DomainSwitchItem;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DomainSwitcher {
  @Nullable
  HashMap<String, DomainSwitchItem> getDomainSwitchMap();

  final class DefaultImpls {
    @Nullable
    public static HashMap<String, DomainSwitchItem> getDomainSwitchMap(@NotNull DomainSwitcher $this) {
      // Returning null leaves DomainConfig's switch map empty at startup.
      return null;
    }
  }
}
