/*
 * Stand-in for Zebra's printer SDK (served by no registry): an SNMP GET to a printer's agent on
 * UDP port 161, made with the served snmp4j. Nothing answering within the timeout and its one retry
 * (about a second) reads as null, as does an OID the agent does not have.
 */
package com.zebra.sdk.comm.snmp.internal;

import com.zebra.sdk.settings.internal.SettingType;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class Snmp {
    private static final int PORT = 161;
    private static final long TIMEOUT_MS = 500;
    private static final int RETRIES = 1;

    private final String readCommunity;
    private final SettingType type;

    /** The write community is for sets, which nothing makes here. */
    public Snmp(String readCommunity, String writeCommunity, SettingType type) {
        this.readCommunity = readCommunity;
        this.type = type;
    }

    public String get(String address, String oid) throws IOException {
        CommunityTarget<UdpAddress> target = new CommunityTarget<>(
                new UdpAddress(InetAddress.getByName(address), PORT), new OctetString(readCommunity));
        target.setVersion(SnmpConstants.version2c);
        target.setTimeout(TIMEOUT_MS);
        target.setRetries(RETRIES);
        PDU request = new PDU();
        request.setType(PDU.GET);
        request.add(new VariableBinding(new OID(oid)));

        try (org.snmp4j.Snmp snmp = new org.snmp4j.Snmp(new DefaultUdpTransportMapping())) {
            snmp.listen();
            PDU response = snmp.get(request, target).getResponse();
            if (response == null || response.getErrorStatus() != PDU.noError || response.size() == 0) {
                return null;
            }
            Variable value = response.get(0).getVariable();
            if (value.isException()) {
                return null;
            }
            return type == SettingType.STRING && value instanceof OctetString
                    ? new String(((OctetString) value).getValue(), StandardCharsets.UTF_8)
                    : value.toString();
        }
    }
}
