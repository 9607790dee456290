/* Stand-in for Zebra's printer SDK (served by no registry): how a setting's value reads. */
package com.zebra.sdk.settings.internal;

public enum SettingType {
    STRING
}
