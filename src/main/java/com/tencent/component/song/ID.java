/*
 * Contract for any object that can report a single long identifier via uniformId.
 */
package com.tencent.component.song;


public interface ID {
   long uniformId();
}
