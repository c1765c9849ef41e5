/*
 * Stand-in for Google Play services' Api (play-services-base), which works only through the
 * Play services app; see README. Names an API that a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
