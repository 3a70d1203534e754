// Stand-in for the uni mini-program SDK's options for opening a mini-program.
package io.dcloud.feature.unimp.config;

public class UniMPOpenConfiguration {
    /**
     * The page to show once opened; null shows the home page.
     */
    public String redirectPath;
}
