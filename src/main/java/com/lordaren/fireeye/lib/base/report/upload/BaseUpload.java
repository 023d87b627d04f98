/*
 * Abstract base whose subclasses define the work run by a single no-argument execute() call.
 */
package com.lordaren.fireeye.lib.base.report.upload;

abstract public class BaseUpload {
    abstract public void execute();
}
