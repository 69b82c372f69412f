/*
 * Marker type for presenters; it declares no methods of its own.
 */
package com.qualatia.ixralor.base;

public interface BasePresenter {
}
