/*
 * Marks a parameter or a method's return value that is never null. It only documents the
 * contract; nothing processes it.
 */
package app.shared.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface NeverNull {
}
