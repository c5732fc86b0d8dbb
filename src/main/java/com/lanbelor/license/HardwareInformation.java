/*
 * Gathers facts about the host and turns one chosen identity into a hardware key. The private
 * constructor, run once through getInstance, records the OS string and hostname and picks an
 * interface with getNetworkInterface. It fills mac from a machine id file when the licenceIdMethod
 * property is "container", or else from that interface's hardware address, and collects the
 * interface's IPv4 addresses with getIPs. getHardwareKey then encodes mac as uppercase hex.
 * Failures are printed rather than thrown, so the cached instance may hold a null hostname, a null
 * mac or no addresses.
 */
package com.lanbelor.license;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

class HardwareInformation
{
    public String licMethod;

    private static HardwareInformation instance = null;

    private String os;

    private String hostname = null;

    private byte[] mac = null;

    private Vector<String> ips = new Vector<>();

    private HardwareInformation()
    {
        os = System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
                + System.getProperty("os.arch");

        licMethod = System.getProperty("licenceIdMethod");
        try {
            hostname = InetAddress.getLocalHost().getCanonicalHostName();
        }
        catch (UnknownHostException e1) {
            e1.printStackTrace();
        }

        try {
            // Throws SocketException when no interface qualifies; the catch below then leaves mac
            // null and ips empty, so getHardwareKey returns null.
            NetworkInterface ni = getNetworkInterface();

            if (licMethod != null) {
                switch (licMethod.toLowerCase()) {
                case "container":
                    System.out.println("licMode: container");
                    try {
                        // A missing or blank id leaves mac null for the MAC fallback below; the
                        // id's bytes use the platform default charset, so a 32-character ASCII id
                        // gives 32 bytes and a 64-character key.
                        if (getMachineId() != null && !getMachineId().trim().isEmpty()) {
                            mac = getMachineId().getBytes();
                        }
                    }
                    catch (IOException e) {
                        System.err.println(e);
                    }
                    break;

                default:
                    break;
                }
            }
            if (mac == null) {
                System.out.println("licMode: mac");
                mac = ni.getHardwareAddress();
            }

            ips = getIPs(ni);
        }
        catch (SocketException e) {
            System.err.println(e.getMessage());
        }
    }

    static Vector<String> getIPs(NetworkInterface ni)
    {
        Vector<String> v = new Vector<String>();

        // Only IPv4 addresses are kept, as dotted text; an interface with only IPv6 addresses
        // gives an empty vector.
        Enumeration<InetAddress> eia = ni.getInetAddresses();
        while (eia.hasMoreElements()) {
            InetAddress ia = eia.nextElement();
            // ipv4 address?
            if (ia instanceof Inet4Address) {
                v.add(ia.getHostAddress());
            }
        }

        return v;
    }

    final static NetworkInterface getNetworkInterface() throws SocketException
    {
        Enumeration<NetworkInterface> eni = NetworkInterface.getNetworkInterfaces();
        if (eni != null) {
            Vector<NetworkInterface> sorted = new Vector<>();
            while (eni.hasMoreElements()) {
                NetworkInterface ni = eni.nextElement();
                if (!ni.isLoopback() && !ni.isVirtual() && ni.isUp() && ni.getHardwareAddress() != null) {
                    sorted.add(ni);
                }
            }

            // Sorting by display name makes the choice repeatable while the interfaces stay the
            // same, e.g. "eth0" wins over "eth1" whatever the enumeration order.
            Collections.sort(sorted, new Comparator<NetworkInterface>()
            {
                @Override
                public int compare(NetworkInterface ni1, NetworkInterface ni2)
                {
                    return ni1.getDisplayName().compareTo(ni2.getDisplayName());
                }
            });

            if (sorted.size() > 0) {
                return sorted.firstElement();
            }
        }

        throw new SocketException("no network interface found");
    }

    final static String getMachineId() throws IOException
    {
        // Stops at the first file that exists and has at least one line, ending with the
        // licenceIdPath property (default /var/lic/lic-id); a file whose first line is empty still
        // ends the search with "". Returns null when none match.
        String foundId = null;
        foundId = getUuidEntry("/etc/machine-id");
        if (foundId == null) {
            System.out.println("id1 not found");
            foundId = getUuidEntry("/var/lib/dbus/machine-id");
        }

        if (foundId == null) {
            System.out.println("id2 not found");
            foundId = getUuidEntry("/usr/local/var/lib/dbus/machine-id");
        }

        if (foundId == null) {
            System.out.println("id3 not found");
            foundId = getUuidEntry(System.getProperty("licenceIdPath", "/var/lic/lic-id"));
        }
        return foundId;
    }

    final static HardwareInformation getInstance()
    {
        // Built on first use and cached, so hardware is read once per JVM and later interface or
        // property changes are not seen.
        if (instance == null) {
            instance = new HardwareInformation();
        }

        return instance;
    }

    final String getHardwareKey()
    {
        return getHardwareKey(mac);
    }

    final String getHardwareKey(byte[] value)
    {
        if (value == null || value.length == 0) {
            return null;
        }

        String hwk = "";

        //hw key is the reversed complement of the mac addr
        //each byte b becomes (255 - b) as two upper case hex digits, e.g. 9 > 246 dec = F6 hex
        int b;
        String tmp;
        // Walks from the last byte to the first, so {0x00, 0x1A} gives "E5FF": 26 becomes 229 =
        // E5, then 0 becomes FF; each byte yields two characters, so a 6-byte MAC gives 12.
        for (int i = value.length - 1; i >= 0; i--) {
            b = ((255) - (value[i] & 0xFF)) ;
            // The "00" prefix pads one-digit values: 10 gives "A", then "00A", then "0A".
            tmp = "00" + Integer.toHexString(b).toUpperCase();
            hwk += tmp.substring(tmp.length() - 2, tmp.length());
        }

        return hwk;
    }

    @Override
    public String toString()
    {
        return "Hostname: " + hostname + "\nMAC: " + Arrays.toString(mac) + "\nIP: "
                + Arrays.toString(ips.toArray(new String[ips.size()])) + "\nOS: " + os;
    }

    final static String getUuidEntry(String path) throws IOException
    {
        String foundEntry = null;
        File uuidfile = new File(path);
        if (uuidfile.exists()) {
            // Only the first line is used; readAllLines decodes UTF-8 and its IOException
            // propagates to the caller.
            List<String> lines = Files.readAllLines(uuidfile.toPath());
           if(lines != null && !lines.isEmpty()) {
               foundEntry = lines.get(0);
           }
        }

        return foundEntry;
    }

}
