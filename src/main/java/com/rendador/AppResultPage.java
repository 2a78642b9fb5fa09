/*
 * A ResultPage that adds a list of App entries for the page.
 */
package com.rendador;

import com.melrevik.data.model.App;

import java.util.List;

public class AppResultPage extends ResultPage {
    public List<App> apps;
}
