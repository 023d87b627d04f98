/*
 * Abstract base type with no members; subclasses inherit no state or behaviour.
 */
package dordara.paradox.modules;

public abstract class BaseModule {

}
