/*
 * Empty class that declares no members and runs no code.
 */
package com.baidu.tieba.pluginDq;

public class Static {
}
