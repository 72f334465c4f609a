/*
 * Icon glyphs for the Iconify font, each tied to one character code in that font.
 */
package com.dramedex.lib.icon;

import com.joanzapata.iconify.Icon;

/**
 * 字体icon
 */
@SuppressWarnings("unused")
public enum IconFonts implements Icon {

    icon_video('\ue800'),
    icon_consult('\ue801'),
    icon_home('\ue802'),
    icon_mine('\ue803'),
    icon_news('\ue804'),
    icon_msg('\uf0e6'),
    icon_contact('\uf2ba');

    IconFonts(char character) {
        this.character = character;
    }

    public char character;

    @Override
    public String key() {
        // Keys swap underscores for hyphens, so icon_home is looked up as icon-home.
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
