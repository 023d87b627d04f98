package com.lordaren.fireeye.lib.base.lifecycle;

/**
 * A source of active/inactive state that observers can follow; IMultiSourceOwner combines several.
 */
public abstract class StatefulOwner implements IStateful, IStateObservable {
}
