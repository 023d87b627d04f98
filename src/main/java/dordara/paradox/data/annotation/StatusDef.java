/*
 * Two int constants on an annotation that the compiler discards after compilation.
 */
package dordara.paradox.data.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatusDef {
    int VALUE_ONE = 1;
    int VALUE_TWO = 2;
}
