/*
 * Holds one shared static l_2 instance, created as a new a_2 when this class is initialized.
 */
package app.internal;

import N5.l_2;

import P5.a_2;

public abstract class ProviderHolder {
    public static final l_2 provider = new a_2();
}
