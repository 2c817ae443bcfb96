package com.tj.cn.baseframework.bus.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 总线节点注解
 * CanBus扫描带此注解的类, value为节点名, use为false的节点不加入总线
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Node {
    /**
     * 节点名称, 见NodeType
     */
    String value();

    /**
     * 是否启用
     */
    boolean use() default true;
}
