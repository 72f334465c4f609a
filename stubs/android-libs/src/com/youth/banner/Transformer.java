/*
 * Small working replacement for the youth Banner library (com.youth.banner 1.4.x), which no package
 * registry serves. Written from this app's calls only.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page animations for Banner.setBannerAnimation.
 */
public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Accordion = AccordionTransformer.class;

    /** Pages fold in from their edges like an accordion while they slide. */
    public static class AccordionTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setScaleX(1f);
                return;
            }
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setScaleX(position < 0 ? 1f + position : 1f - position);
        }
    }
}
