package com.welvelia.business.objects;

/**
 * Common base of the business objects that extend it (CTabBar). It holds no state.
 */
public class BaseObject {
}
