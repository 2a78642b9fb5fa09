/*
 * Pairs one page of stream data with a direction string that starts as "next".
 */
package com.rendador;

import com.melrevik.data.model.InfoStreamData;

public class InfoStreamPage {

    public String direction;
    public InfoStreamData streamData;

    public InfoStreamPage() {
        this.direction = "next";
    }
}
