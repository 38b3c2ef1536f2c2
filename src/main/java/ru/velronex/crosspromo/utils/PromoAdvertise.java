package ru.velronex.crosspromo.utils;

import ru.velronex.networkLib.model.BaseObject;

/**
 * One app promoted by the server, with the fields "package" (its id), "name", "description" and
 * "icon" (an image URL).
 */
public class PromoAdvertise extends BaseObject {

	public static final String KEY_NAME = "name";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_ICON = "icon";

	private static final long serialVersionUID = 5902113586172337468L;
}
