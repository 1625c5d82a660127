/*
 * Stand-in for the DU ad SDK's native ad listener (an outside ad service), under the shrunk name
 * the launcher implements: a(a_2) on error, a(e) when the ad is loaded, b(e) when it is clicked.
 */
package com.duapps.ad;

public interface d {
    void a(a_2 error);

    void a(e ad);

    void b(e ad);
}
