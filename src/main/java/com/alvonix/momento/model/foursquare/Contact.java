/*
 * Empty class with no fields or methods, so Gson mapping into it ignores every key.
 */
package com.alvonix.momento.model.foursquare;

public class Contact {
}
