/*
 * Hands out COS XML upload clients, caching one per packageId, bid and region, and can release all
 * clients of a package at once. getCosXmlService builds a missing client over HTTPS, with session
 * credentials from QMCosSessionCredentialProvider, and stores it in the shared concurrent cache.
 * releaseCosXmlServiceByPackageId later drops those entries and can also cancel their transfers.
 * Failures in either method are logged, and the getter then returns null.
 */
package com.tencent.qqmusic.openapisdk.cosupload.core;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.qqmusic.component.log.Logger;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.cosupload.CosLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CosServiceFactory {
   @NotNull
   public static final String TAG = "CosServiceFactory";
   @NotNull
   public static final com.tencent.qqmusic.openapisdk.cosupload.core.CosServiceFactory INSTANCE;
   /**
    * Set once at class load from Global.getInited() and passed to every new client's config as its
    * debug flag.
    */
   public static final boolean debuggable;
   @NotNull
   public static final ConcurrentHashMap<String, CosXmlSimpleService> serviceCache;
   @NotNull
   public static final String defaultRegion = "ap-guangzhou";

   // Default-argument bridge: isImmediAately falls back to false when bit 2 of the mask is set.
   public static void releaseCosXmlServiceByPackageId$default(com.tencent.qqmusic.openapisdk.cosupload.core.CosServiceFactory factory, int packageId, boolean isImmediAately, int mask, Object marker) {
      factory.releaseCosXmlServiceByPackageId(packageId, (mask & 2) != 0 ? false : isImmediAately);
   }

   public final boolean isDebuggable() {
      return debuggable;
   }

   @Nullable
   public final CosXmlSimpleService getCosXmlService(@Nullable String region, @Nullable String bid, @Nullable Integer packageId) {
      try {
         Logger logger = CosLogger.INSTANCE;
         String packageIdText = String.valueOf(packageId);
         ConcurrentHashMap<String, CosXmlSimpleService> cache = serviceCache;
         logger.info("CosServiceFactory", "[initCosXmlService] region = " + region + " ,bid = " + bid + ", packageId = " + packageIdText + "\uff0c size= " + cache.size() + ", Thread = " + Thread.currentThread());
         // Example: packageId 7, bid "abc" and region "ap-guangzhou" give "7:abc:ap-guangzhou". A
         // null packageId or bid appears as "null" in the key.
         String mapKey = packageId + ":" + bid + ":" + region;
         CosXmlSimpleService service = (CosXmlSimpleService)cache.get(mapKey);
         if (service == null) {
            logger.info("CosServiceFactory", "[getCosXmlService] create new CosXmlService, mapKey = " + mapKey);
            // Every client built here uses HTTPS, the given region and the class-wide debug flag.
            CosXmlServiceConfig config = new CosXmlServiceConfig.Builder().setRegion(region).setDebuggable(isDebuggable()).isHttps(true).builder();
            service = new CosXmlSimpleService(UtilContext.getContext(), config, new QMCosSessionCredentialProvider());
            cache.put(mapKey, service);
         } else {
            logger.info("CosServiceFactory", "[getCosXmlService] use existed CosXmlService, mapKey = " + mapKey);
         }

         logger.info("CosServiceFactory", "[initCosXmlService] end size= " + cache.size() + ", cosXmlService = " + service + ", Thread = " + Thread.currentThread());
         return service;
      } catch (Throwable error) {
         // Any failure, including one while building the config or the client, is logged and
         // returns null, so callers must handle a missing service.
         CosLogger.INSTANCE.errorWithCause("CosServiceFactory", "[getCosXmlService]error", error);
         return null;
      }
   }

   public final void releaseCosXmlServiceByPackageId(int packageId, boolean isImmediAately) {
      try {
         for (Map.Entry<String, CosXmlSimpleService> it : serviceCache.entrySet()) {
            // The trailing colon prevents prefix clashes: packageId 1 matches "1:abc:ap-guangzhou"
            // but not "12:abc:ap-guangzhou".
            if (it.getKey().startsWith(packageId + ":")) {
               // Without the immediate flag, the client is only dropped from the cache and its
               // running transfers are left untouched.
               if (isImmediAately) {
                  it.getValue().cancelAll();
               }

               // Removing entries while iterating works here because ConcurrentHashMap iterators
               // are weakly consistent and never throw ConcurrentModificationException.
               serviceCache.remove(it.getKey());
            }
         }
      } catch (Throwable error) {
         CosLogger.INSTANCE.errorWithCause("CosServiceFactory", "[releaseCosXmlServiceByPackageId]", error);
      }

   }

   static {
      INSTANCE = new com.tencent.qqmusic.openapisdk.cosupload.core.CosServiceFactory();
      debuggable = Global.INSTANCE.getInited();
      serviceCache = new ConcurrentHashMap<>(50);
   }
}
