/*
 * Stand-in for Zebra's scanner control SDK (served by no registry). EchoPlugin only holds a field
 * of the opcode type, so it is a bare type.
 */
package com.zebra.scannercontrol;

public class DCSSDKDefs {
    public enum DCSSDK_COMMAND_OPCODE {
    }
}
