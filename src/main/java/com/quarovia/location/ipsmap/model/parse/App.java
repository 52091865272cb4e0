/*
 * Parse object of class App; its projects relation and scheme string are read by key from the
 * fetched data.
 */
package com.quarovia.location.ipsmap.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseRelation;

@ParseClassName("App")
public class App extends ParseObject {
    public ParseRelation<Project> getProjects() {
        return getRelation("projects");
    }

    public String getScheme() {
        return getString("scheme");
    }
}
