/*
 * Hosts the launcher screen. It turns off fragment transition animations and installs a
 * LauncherDelegate as the root delegate, which runs the splash image, the notification prompt, the
 * version check and the countdown.
 */
package com.dramedex.zw.launcher;

import app.text.TextBuilders;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dramedex.lib.delegate.BaseDelegate;
import com.dramedex.zw.base.ZwActivity;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class LauncherActivity extends ZwActivity
{
    @Override
    public FragmentAnimator onCreateFragmentAnimator()
    {
        // A no-op animator lets the root delegate appear without any fragment enter animation.
        return new DefaultNoAnimator();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextBuilders.newBuilderOf("onCreate: ")
                .append(getIntent())
                .toString();
    }

    @Override
    public BaseDelegate setRootDelegate()
    {
        return new LauncherDelegate();
    }
}
