/*
 * Five int constants, 0 to 4, in an annotation type with the default class retention.
 */
package com.tencent.qqmusicsdk.player.playermanager;

public @interface CryptoMethods {
  int CRYPTO_METHOD_0 = 0;
  int CRYPTO_METHOD_1 = 1;
  int CRYPTO_METHOD_2 = 2;
  int CRYPTO_METHOD_3 = 3;
  int CRYPTO_METHOD_4 = 4;
}
