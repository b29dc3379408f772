/*
 * Declares a class with no fields or methods, usable only as a type marker.
 */
package com.stock.sdk.event;

public class EmptyEvent {

}
