/*
 * Serializable base for bean types, sharing a UTF-8 charset name constant.
 */
package com.weldator.themestore.bean;

import java.io.Serializable;

/**
 * 實體類基類
 */
public abstract class Base implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String UTF8 = "UTF-8";

}
