package com.mobile.cloudcubic.utils.tree.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//注解
@Retention(RetentionPolicy.RUNTIME)//'java.lang.annotation.Retention'是JDK提供的基本注解
@Target({ElementType.FIELD})//'java.lang.annotation.Target'是JDK提供的基本注解
public @interface TreeNodeId
{

}
