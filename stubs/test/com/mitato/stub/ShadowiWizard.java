/*
 * Stand-in for the native LAN set-up library (libiWizard) and the cameras it finds: a Robolectric shadow of
 * com.mitato.cloud.iWizard, registered for every run in robolectric.properties.
 */
package com.mitato.stub;

import org.robolectric.annotation.Implements;

@Implements(com.mitato.cloud.iWizard.class)
public class ShadowiWizard {
}
