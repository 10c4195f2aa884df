// Stand-in for vivo push's failure of initialize.
package com.vivo.push.util;

public class VivoPushException extends Exception {
}
