/*
 * Marker interface with no methods; implementing it makes a class Serializable.
 */
package com.zenlanor.framework.base;

import java.io.Serializable;

public interface IEntity extends Serializable {
}
