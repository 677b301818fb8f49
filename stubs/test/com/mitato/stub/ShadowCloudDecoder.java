/*
 * Stand-in for the native video/audio codec and clip demuxer (libCloudDecoder): a Robolectric shadow of
 * com.mitato.media.CloudDecoder, registered for every run in robolectric.properties.
 */
package com.mitato.stub;

import org.robolectric.annotation.Implements;

@Implements(com.mitato.media.CloudDecoder.class)
public class ShadowCloudDecoder {
}
