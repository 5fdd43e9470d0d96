/* Plain stand-in for the Crashlytics kit: reports nothing. */
package com.c.a;

public class a_2 {
}
