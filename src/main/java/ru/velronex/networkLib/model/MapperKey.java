package ru.velronex.networkLib.model;

import java.io.Serializable;

/**
 * Field name of a BaseObject. Two keys are equal when their names are.
 */
public class MapperKey implements Serializable {

	private static final long serialVersionUID = 2571826406338217451L;

	private final String mName;

	public MapperKey(String name) {
		mName = name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MapperKey && mName.equals(((MapperKey) o).mName);
	}

	@Override
	public int hashCode() {
		return mName.hashCode();
	}
}
