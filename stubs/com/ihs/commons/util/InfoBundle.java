// Stand-in for the iHandy-style framework's notification payload; the app reads nothing from it.
package com.ihs.commons.util;

public class InfoBundle {
}
