/*
 * Stand-in for Zebra's scanner control SDK (served by no registry). EchoPlugin only holds a field
 * of this type, so it is a bare type.
 */
package com.zebra.scannercontrol;

public class SDKHandler {
}
