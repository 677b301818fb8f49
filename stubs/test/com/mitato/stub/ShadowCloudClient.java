/*
 * Stand-in for the native cloud client library (libCloudClient) and the cloud behind it: a Robolectric shadow of
 * com.mitato.cloud.CloudClient, registered for every run in robolectric.properties.
 */
package com.mitato.stub;

import org.robolectric.annotation.Implements;

@Implements(com.mitato.cloud.CloudClient.class)
public class ShadowCloudClient {
}
