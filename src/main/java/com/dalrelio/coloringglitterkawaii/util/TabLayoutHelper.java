package com.dalrelio.coloringglitterkawaii.util;

/**
 * Type of SelectionActivity's tab helper field; the tab dots need no behaviour from it.
 */
public class TabLayoutHelper {
}
