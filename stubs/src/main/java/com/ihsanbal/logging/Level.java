/* Stand-in for ihsanbal's LoggingInterceptor levels (see LoggingInterceptor.java). */
package com.ihsanbal.logging;

public enum Level { NONE, BASIC, HEADERS, BODY }
