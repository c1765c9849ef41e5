/*
 * Stand-in for Google Play services' Result; see README. The outcome of a data-layer call.
 */
package com.google.android.gms.common.api;

/**
 * Declares no getStatus(), unlike the real Result.
 */
public interface Result {
}
