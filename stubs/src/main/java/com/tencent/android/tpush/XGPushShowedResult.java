/*
 * Stand-in for Tencent push (TPNS), a push service that can't be had here: a notification of the
 * push service's own, which this stand-in never shows.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
