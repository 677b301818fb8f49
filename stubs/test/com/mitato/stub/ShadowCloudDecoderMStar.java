/*
 * Stand-in for the native hardware decoder library (libCloudDecoderMStar): a Robolectric shadow of
 * com.mitato.media.CloudDecoderMStar, registered for every run in robolectric.properties.
 */
package com.mitato.stub;

import org.robolectric.annotation.Implements;

@Implements(com.mitato.media.CloudDecoderMStar.class)
public class ShadowCloudDecoderMStar {
}
