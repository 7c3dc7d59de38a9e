/*
 * Field annotation kept at runtime, so code can find TreeNodePid fields through reflection.
 */
package com.mobile.cloudcubic.utils.tree.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TreeNodePid
{

}
