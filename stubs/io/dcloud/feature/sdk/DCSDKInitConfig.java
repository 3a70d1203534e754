// Stand-in for the uni mini-program SDK's start options: it keeps the values the app sets.
package io.dcloud.feature.sdk;

import java.util.List;

/**
 * Holds start options set through Builder, which fills one instance and returns it from build; of
 * these options, only capsule can be read back.
 */
public class DCSDKInitConfig {
    private boolean capsule;
    private String menuDefFontSize;
    private String menuDefFontColor;
    private String menuDefFontWeight;
    private boolean nJS;
    private List<MenuActionSheetItem> menuActionSheetItems;
    private boolean enableBackground;

    public boolean isCapsule() {
        return capsule;
    }

    public static class Builder {
        private final DCSDKInitConfig config = new DCSDKInitConfig();

        public Builder setCapsule(boolean capsule) {
            config.capsule = capsule;
            return this;
        }

        public Builder setMenuDefFontSize(String size) {
            config.menuDefFontSize = size;
            return this;
        }

        public Builder setMenuDefFontColor(String color) {
            config.menuDefFontColor = color;
            return this;
        }

        public Builder setMenuDefFontWeight(String weight) {
            config.menuDefFontWeight = weight;
            return this;
        }

        public Builder setNJS(boolean nJS) {
            config.nJS = nJS;
            return this;
        }

        public Builder setMenuActionSheetItems(List<MenuActionSheetItem> items) {
            config.menuActionSheetItems = items;
            return this;
        }

        public Builder setEnableBackground(boolean enableBackground) {
            config.enableBackground = enableBackground;
            return this;
        }

        public DCSDKInitConfig build() {
            return config;
        }
    }
}
