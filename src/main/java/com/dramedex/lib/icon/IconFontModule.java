/*
 * Iconify font descriptor that points at fontello.ttf and offers every IconFonts constant as its
 * glyph set.
 */
package com.dramedex.lib.icon;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * icon的配置
 */

public class IconFontModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "fontello.ttf";
    }

    @Override
    public Icon[] characters() {
        return IconFonts.values();
    }

}
