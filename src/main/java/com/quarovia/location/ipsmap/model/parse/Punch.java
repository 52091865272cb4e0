/*
 * Parse object for the backend class Punch, with no members of its own; callers read its data
 * through ParseObject getters such as getString.
 */
package com.quarovia.location.ipsmap.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Punch")
public class Punch extends ParseObject {
}
