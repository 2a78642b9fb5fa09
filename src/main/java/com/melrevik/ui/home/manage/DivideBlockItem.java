package com.melrevik.ui.home.manage;

/**
 * 分割横条
 */
public class DivideBlockItem {
}
