/*
 * Base delegate for this module's screens built on PermissionDelegate; its onCreateView override
 * only returns the superclass's view unchanged and adds no behaviour of its own.
 */
package com.dramedex.zw.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramedex.lib.delegate.PermissionDelegate;

public abstract class ZwDelegate extends PermissionDelegate {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
