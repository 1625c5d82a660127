/*
 * Stand-in for the DU ad SDK's ad error (an outside ad service), under its shrunk name; field i
 * holds the error text. The stand-in's loads don't fail, so it makes none itself.
 */
package com.duapps.ad;

public class a_2 {
    public final String i;

    public a_2(String message) {
        this.i = message;
    }
}
