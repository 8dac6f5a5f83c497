/*
 * Overrides attachBaseContext so that, once the base context is attached, b.o.a_2.d receives this
 * object.
 */
package com.ralbetra.entrdictionaryfree.system;

import android.content.Context;

import b.o.b_2;

public class UADictApplication extends b_2 {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        b.o.a_2.d(this);
    }

}
