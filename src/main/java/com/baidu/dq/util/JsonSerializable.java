/*
 * Declares one method, which turns the object into its JSON text.
 */
package com.baidu.dq.util;

/**
 * 可转换为JSON字符串的对象
 */
public interface JsonSerializable {
    String toJSON();
}
