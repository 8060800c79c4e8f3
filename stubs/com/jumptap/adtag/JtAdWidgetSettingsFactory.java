// Stand-in for the Jumptap SDK's JtAdWidgetSettingsFactory (stubs/): hands out empty settings.
package com.jumptap.adtag;

public class JtAdWidgetSettingsFactory {
    public static JtAdWidgetSettings createWidgetSettings() {
        return new JtAdWidgetSettings();
    }
}
