/*
 * Marks a type with its route path; it applies to types only.
 */
package com.lanrato.riversdk.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * <p>描述：路由注解，path为处理器的路由地址</p>
 */
@Target(ElementType.TYPE)
public @interface RiverRoute {
    String path();
}
