/*
 * Keeps one Gson instance, built when the class loads, and hands it out through a static getter.
 */
package com.tencent.component.song;

import com.google.gson.Gson;


import org.jetbrains.annotations.NotNull;

public final class GsonHolder {
   @NotNull
   private static final Gson gson = new Gson();

   @NotNull
   public static final Gson getGson() {
      return gson;
   }
}
