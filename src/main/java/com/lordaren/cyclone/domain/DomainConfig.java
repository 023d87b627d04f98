/*
 * Holds the process-wide observable map of domain switch items. The static block seeds it from the
 * adapter's DomainSwitcher, skipping a null result, then attaches an observer so each later change
 * makes DomainManager rebuild its domain data.
 */
package com.lordaren.cyclone.domain;

import com.tencent.qqmusiccommon.util.ObservableHasMap;
import com.lordaren.cyclone.Cyclone;

import java.util.HashMap;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class DomainConfig {

  @NotNull
  public static final DomainConfig INSTANCE = new DomainConfig();

  @JvmField
  @NotNull
  public static ObservableHasMap<String, DomainSwitchItem> domainSwitchMap;

  static {
    ObservableHasMap<String, DomainSwitchItem> map = new ObservableHasMap<String, DomainSwitchItem>();
    HashMap<String, DomainSwitchItem> defaultMap = Cyclone.adapter.getDomainSwitcher().getDomainSwitchMap();
    if (defaultMap != null) {
      map.putAll(defaultMap);
    }
    // Attached after putAll, so the seed entries are already in place before an observer can react
    // to a change.
    map.addObserver(new ObservableHasMap.MapObserver() {
      @Override
      public void onChanged() {
        ObservableHasMap.MapObserver.DefaultImpls.onChanged(this);
        DomainManager.INSTANCE.initDomainData("domainSwitchMap update");
      }
    });
    domainSwitchMap = map;
  }
}
