/*
 * Holds one license's technical and descriptive fields, turns them into pipe-separated bytes with
 * encode and back with decode, and judges validity with isValid from the hardware key, a fixed set
 * of rejected IDs, component profile values and the expiry time. Both constructors compare the
 * license's hardware key with the current one, and for a key equal to PRE_LICENSE they replace
 * validUntil with a first-start time read from, or written to, a hidden file in the license
 * directory. encode and decode must keep the same field order, and decode hands a middle section
 * to LicenseInfoHolder, which returns the index where the product field starts. The other methods
 * render the same state as plain text, two HTML table forms or a string property map.
 */
package com.lanbelor.license;

import com.lanbelor.license.values.Component;
import com.lanbelor.license.values.Product;
import com.lanbelor.license.values.ValidationStatus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * License Object holding all information. Can be validated and serialized to a
 * byte[]. Contains field for everything that we might not or might need
 * to know in now or in future.
 */
public class LicenseInformation implements Comparable<LicenseInformation> {

    /**
     * IDs that isValid rejects with NO_VALID_HARDWARE_KEY, whatever the hardware key, components
     * or time; filled once by the static block below.
     */
    private static final Set<Long> INVALID_LICENSE_IDS = new HashSet<>();

    public static final String LICENSE_ISSUER_EMAIL = "license@issuer.example";

    /**
     * Hardware key value marking a license that passes the hardware check on any machine and whose
     * expiry is recomputed from its first start instead of the encoded validUntil.
     */
    public static final String PRE_LICENSE = "pre-license";

    // 30 days in milliseconds
    private static final long PRE_LICENSE_TIME = 30 * 24 * 60 * 60 * 1000L;
    // average month (365 / 12 days) in milliseconds
    private static final long MONTH_IN_MILLIS = (365L * 24 * 60 * 60 * 1000) / 12;

    // Technical Fields, still required for validation
    // HashMap for components with profile parameter
    private HashMap<Component, Long> components = null;
    /**
     * Identifies the license in compareTo and the rejected-ID check, and names the hidden
     * first-start file of a pre-license.
     */
    private long licenseId;
    /**
     * Key of the machine doing the check; compared with hardwareKey at construction and shown as
     * the valid key in the HTML views when the two differ.
     */
    private String currentHardwareKey;
    /**
     * Key the license was issued for, as stored in the encoded form; may be PRE_LICENSE.
     */
    private String hardwareKey;
    private String creationUserHost;
    private String creationTime;
    private String creationDbUser;
    /**
     * Expiry as epoch milliseconds; for a pre-license the constructor overwrites the supplied
     * value.
     */
    private long validUntil;
    /**
     * Computed once in the constructor from the two keys; isValid reads only this flag, not the
     * keys.
     */
    private boolean validForThisHardware;
    private boolean isPreLicensed;

    // Information fields, can/should be filled out carefully(!!!)
    private String issuerName;
    private String issuerAddress;
    private String issuerEmail;
    private String customerName;
    private String customerAddress;
    private String customerEmail;
    private Product product;
    /**
     * Carries partner, project, production flag and update list; encode and decode place its
     * section between the customer email and the product.
     */
    private LicenseInfoHolder holder;

    static {
        INVALID_LICENSE_IDS.add(170L);
        INVALID_LICENSE_IDS.add(168L);
        INVALID_LICENSE_IDS.add(167L);
        INVALID_LICENSE_IDS.add(165L);
        INVALID_LICENSE_IDS.add(158L);
        INVALID_LICENSE_IDS.add(144L);
        INVALID_LICENSE_IDS.add(143L);
        INVALID_LICENSE_IDS.add(142L);
        INVALID_LICENSE_IDS.add(141L);
        INVALID_LICENSE_IDS.add(140L);
    }

    public LicenseInformation(String currentHardwareKey, long licenseId, String creationTime, String creationDbUser,
                              String creationUserHost, String hardwareKey, long validUntil, String issuerName, String issuerAddress,
                              String licenseEmail, String customerName, String customerAddress, String customerEmail, Product product,
                              HashMap<Component, Long> components) {
        this.currentHardwareKey = currentHardwareKey;
        this.hardwareKey = hardwareKey;
        this.licenseId = licenseId;
        this.creationUserHost = creationUserHost;
        this.creationDbUser = creationDbUser;
        this.creationTime = creationTime;
        this.validUntil = validUntil;
        this.issuerName = issuerName;
        this.issuerAddress = issuerAddress;
        this.issuerEmail = licenseEmail;
        this.customerName = customerName;
        this.customerAddress = customerAddress;
        this.customerEmail = customerEmail;
        this.product = product;
        this.components = components;
        this.holder = new LicenseInfoHolder();

        // The hardware check passes on an exact string match or when the license is a pre-license,
        // so a pre-license is valid on any machine.
        this.validForThisHardware = hardwareKey.equals(currentHardwareKey)
                || LicenseInformation.PRE_LICENSE.equals(hardwareKey);
        this.isPreLicensed = LicenseInformation.PRE_LICENSE.equals(hardwareKey);
        // For a pre-license the validUntil argument is discarded; getFirstStart reads or creates a
        // file during construction, so building the object has a file-system side effect. Example:
        // a first start at T gives validUntil T + 2,592,000,000 ms, that is 30 days.
        if (isPreLicensed) {
            this.validUntil = getFirstStart() + LicenseInformation.PRE_LICENSE_TIME;
        }
    }

    /**
     * Same as the first constructor but keeps a holder already filled by the caller; decode uses
     * this form so the decoded holder fields survive.
     */
    public LicenseInformation(String currentHardwareKey, long licenseId, String creationTime, String creationDbUser,
                              String creationUserHost, String hardwareKey, long validUntil, String issuerName, String issuerAddress,
                              String licenseEmail, String customerName, String customerAddress, String customerEmail, Product product,
                              HashMap<Component, Long> components, LicenseInfoHolder holder) {
        this.currentHardwareKey = currentHardwareKey;
        this.hardwareKey = hardwareKey;
        this.licenseId = licenseId;
        this.creationUserHost = creationUserHost;
        this.creationDbUser = creationDbUser;
        this.creationTime = creationTime;
        this.validUntil = validUntil;
        this.issuerName = issuerName;
        this.issuerAddress = issuerAddress;
        this.issuerEmail = licenseEmail;
        this.customerName = customerName;
        this.customerAddress = customerAddress;
        this.customerEmail = customerEmail;
        this.product = product;
        this.components = components;
        this.holder = holder;

        this.validForThisHardware = hardwareKey.equals(currentHardwareKey)
                || LicenseInformation.PRE_LICENSE.equals(hardwareKey);
        this.isPreLicensed = LicenseInformation.PRE_LICENSE.equals(hardwareKey);
        if (isPreLicensed) {
            this.validUntil = getFirstStart() + LicenseInformation.PRE_LICENSE_TIME;
        }
    }

    /**
     * Encode all LicenseInformation technical and informational fields to byte[].
     *
     * @return encoded license information.
     */
    byte[] encode() {
        // Fields are joined by "|" in exactly the order decode reads them; null issuer or customer
        // addresses and emails become empty strings, while the other text fields are concatenated
        // as they are, so a null prints as "null". A "|" inside any field would shift every later
        // field on decode. The holder's section is appended directly before the product name.
        String s = licenseId + "|" + creationUserHost + "|" + creationTime + "|" + creationDbUser + "|" + hardwareKey
                + "|" + validUntil + "|" + issuerName + "|" + (issuerAddress == null ? "" : issuerAddress) + "|"
                + (issuerEmail == null ? "" : issuerEmail) + "|" + customerName + "|"
                + (customerAddress == null ? "" : customerAddress) + "|" + (customerEmail == null ? "" : customerEmail)
                + "|" + holder.encode() + product.toString() + "|";
        // Each component becomes "NAME value", separated by "|" with none after the last; order
        // follows HashMap iteration. Example: X→5 and Y→9 give "...|PRODUCT|X 5|Y 9" with the
        // pairs in either order.
        int size = components.size();

        Component[] comps = components.keySet().toArray(new Component[size]);
        for (int i = 0; i < size; i++) {
            s += comps[i].name() + " " + components.get(comps[i]);
            if (i < size - 1) {
                s += "|";
            }
        }

        // getBytes and decode's new String(byte[]) both use the platform default charset, so
        // non-ASCII text round-trips only where the two defaults match.
        return s.getBytes();
    }

    /**
     * Decodes a given byte[] to give a possibly valid LicenseInformation. If
     * decodable, hardwareKey will be identical to currentHardwareKey, else it will
     * be set to the supplied hardwareKey.
     *
     * @param currentHardwarekey return object will have this hardwarekey, if the decoded license needs it.
     * @param license            license byte[] to decode
     * @param remote             set this to true if you dont want to overwrite the hardwareKey of the given license.
     * @return decoded LicenseInformation or null if undecodable.
     */
    static LicenseInformation decode(String currentHardwarekey, byte[] license, boolean remote) {
        // Only null or empty input returns null here; a non-numeric ID or validUntil throws
        // NumberFormatException and too few fields throw ArrayIndexOutOfBoundsException, neither
        // of which is caught.
        if (license == null) {
            return null;
        }
        if (license.length == 0) {
            return null;
        }
        String text = new String(license);
        // The pipe is escaped because split takes a regex; split also drops trailing empty
        // strings, so the separator after the product when there are no components yields no extra
        // entry.
        String[] lines = text.split("\\|");
        int idx = 0;

        long licenseId = Long.parseLong(lines[idx++]);
        String creationUserHost = lines[idx++];
        String creationTime = lines[idx++];

        String creationDbUser = lines[idx++];
        String hardwareKey = lines[idx++];
        long validUntil = Long.parseLong(lines[idx++]);
        String issuerName = lines[idx++];
        String issuerAddress = lines[idx++];
        String licenseEmail = lines[idx++];

        // An issuer email without "@" is stored as empty; the customer email below gets the same
        // rule.
        if (!licenseEmail.contains("@")) {
            licenseEmail = "";
        }

        String customerName = lines[idx++];
        String customerAddress = lines[idx++];
        String customerEmail = lines[idx++];
        if (!customerEmail.contains("@")) {
            customerEmail = "";
        }

        LicenseInfoHolder holder = new LicenseInfoHolder();
        // The holder reads its own fields starting at idx and returns the index just past them,
        // which must point at the product name.
        idx = holder.decode(lines, idx);

        Product product = null;
        try {
            // An unknown product name makes valueOf throw IllegalArgumentException, which is
            // caught so that decode returns null for the whole license.
            product = Product.valueOf(lines[idx++]);
        } catch (IllegalArgumentException e) {
            product = null;
        }

        if (product == null) {
            return null;
        }

        HashMap<Component, Long> components = new HashMap<>();
        Component p = null;
        // Every field after the product is read as "NAME value": unknown names are skipped
        // silently, a missing value takes the component's default, a duplicate name keeps the last
        // value, and a non-numeric value throws NumberFormatException from Long.valueOf.
        for (int i = idx; i < lines.length; i++) {
            String[] comp = lines[i].split(" ");
            p = null;
            try {
                p = Component.valueOf(comp[0]);
            } catch (IllegalArgumentException e) {
                p = null;
            }
            if (p != null) {
                if (comp.length >= 2) {
                    components.put(p, Long.valueOf(comp[1]));
                } else {
                    components.put(p, p.getDefaultValue());
                }
            }
        }

        // With remote set or no current key given, the license's own key is used as the current
        // key, so the hardware check passes. Otherwise the supplied key is compared: a license for
        // key K decoded with current key M gets validForThisHardware false unless K is
        // PRE_LICENSE.
        return new LicenseInformation(
                (remote || currentHardwarekey == null) ? hardwareKey : currentHardwarekey, licenseId, creationTime,
                creationDbUser, creationUserHost, hardwareKey, validUntil, issuerName, issuerAddress, licenseEmail,
                customerName, customerAddress, customerEmail, product, components, holder);
    }

    /**
     * PrettyPrint LicenseInformation for developers and curious systemadmins.
     */
    @Override
    public String toString() {
        // The expiry is formatted with the default locale's date-time style, so the output differs
        // between machines.
        Calendar c = Calendar.getInstance();
        DateFormat df = DateFormat.getDateTimeInstance();
        c.setTimeInMillis(validUntil);

        String string = "Information for license number: " + licenseId + "\n";
        string += "Creation Time: " + creationTime + "\n";
        string += "HardwareKey: " + hardwareKey + "\n";
        string += "Has valid hardware key: " + ((validForThisHardware) ? "YES" : "NO");
        if (isPreLicensed) {
            string += " (pre-license)";
        }
        string += "\n";
        string += "Valid until: " + df.format(c.getTime()) + "\n";
        string += "Product: " + product.toString() + "\n";
        string += "Issuer: " + issuerName + "\n";
        string += "Issuer Address: " + issuerAddress + "\n";
        string += "Issuer E-Mail: " + issuerEmail + "\n";
        string += "Customer: " + customerName + "\n";
        string += "Customer Address: " + customerAddress + "\n";
        string += "Customer E-Mail: " + customerEmail + "\n";
        string += holder.toString();
        string += "Valid for components:\n";

        int count = 0;
        for (Component comp : components.keySet()) {
            string += comp.name();

            count++;
            Long i = components.get(comp);
            // A value equal to Long.MAX_VALUE prints the component name with no number; any
            // smaller value is shown in parentheses.
            if (i < Long.MAX_VALUE) {
                string += " (" + i + ")";
            }
            // The counter places a comma after every component but the last; the same joining
            // appears in the HTML and property methods.
            if (count < components.size()) {
                string += ", ";
            }
        }

        return string;
    }

    /**
     * Reads the first start of a pre-license from a hidden file in the license
     * directory, creating the file with the current time if it does not exist.
     *
     * @return long timestamp of the first start of the pre-license.
     */
    private long getFirstStart() {
        // Stays 0 when creating the file throws before the current time is taken, which gives a
        // validUntil 30 days after the epoch, so isValid reports the license as long expired.
        long firstStart = 0;

        String path = null;
        try {
            // A SecurityException is only printed; path stays null and the license directory falls
            // back to LicenseManager.LICDir resolved as a local file URI.
            path = System.getProperty("jboss.server.config.url");
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        if (path == null) {
            File f = new File(LicenseManager.LICDir);
            path = f.toURI().toString();
        } else {
            // LICDir is appended to the property value as plain text, so the combined string must
            // form a file URI that the File(URI) constructor below accepts.
            path += LicenseManager.LICDir;
        }

        URI uri = null;
        try {
            uri = new URI(path);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        File licenseDir = new File(uri);

        // The file name is a dot followed by the license ID, for example ".42" for license 42, so
        // each pre-license keeps its own start time.
        String preLicenseStartFileName = "." + Long.toString(licenseId);
        File preLicenseStartFile = new File(licenseDir, preLicenseStartFileName);

        // On the first run the current time is written and returned; later runs read it back, so
        // the 30-day window counts from the first construction on this directory.
        if (!preLicenseStartFile.exists()) {
            BufferedWriter bw = null;
            try {
                preLicenseStartFile.createNewFile();
                bw = new BufferedWriter(new FileWriter(preLicenseStartFile));
                firstStart = System.currentTimeMillis();
                bw.write(Long.toString(firstStart));
                bw.close();
            } catch (IOException e) {
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(preLicenseStartFile));
                // A missing or non-numeric first line throws NumberFormatException, which is not
                // an IOException and so is not caught here.
                firstStart = Long.parseLong(br.readLine());
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return firstStart;
    }

    /**
     * validate component and profile value against this license.
     * Hint: call this with null, 0 first if you want to check for a general
     * license (not component or profile specific). It will check if any license is
     * valid without checking for components
     *
     * @param c Component to check against, null for all
     * @param v Profile value to check against, ignored if c is null
     * @return the resulting ValidationStatus.
     */
    ValidationStatus isValid(Component c, long v) {
        // Checks run in a fixed order: hardware, rejected IDs, component, then time. Only the
        // first failure is reported, so a license with a wrong key never reports its component or
        // time state.
        if (!validForThisHardware) {
            return ValidationStatus.NO_VALID_HARDWARE_KEY;
        }

        if (LicenseInformation.INVALID_LICENSE_IDS.contains(licenseId)) {
            return ValidationStatus.NO_VALID_HARDWARE_KEY;
        }

        // With c null the component check is skipped. Otherwise the license's value must be at
        // least v: with X stored as 10, v = 12 gives NO_VALID_PROFILE_PARAMETER, v = 10 passes,
        // and a component not in the map gives NO_VALID_PROFILE.
        if (c != null) {
            Long componentValue = components.get(c);
            if (componentValue == null) {
                return ValidationStatus.NO_VALID_PROFILE;
            } else if (componentValue < v) {
                return ValidationStatus.NO_VALID_PROFILE_PARAMETER;
            }
        }

        // After expiry the status steps down by age, with MONTH_IN_MILLIS = 2,628,000,000 ms
        // (about 30.4 days): up to 2 months, that is about 60.8 days, gives TIME_RUNNING_OUT; up
        // to 3 months, about 91.25 days, gives TIME_RAN_OUT; after that NO_VALID_TIME. Example: 70
        // days past expiry gives TIME_RAN_OUT.
        if (System.currentTimeMillis() > validUntil) {
            if (System.currentTimeMillis() < validUntil + 2 * LicenseInformation.MONTH_IN_MILLIS) {
                return ValidationStatus.TIME_RUNNING_OUT;
            } else if (System.currentTimeMillis() < validUntil + 3 * LicenseInformation.MONTH_IN_MILLIS) {
                return ValidationStatus.TIME_RAN_OUT;
            } else {
                return ValidationStatus.NO_VALID_TIME;
            }
        }

        // A license not yet expired but ending within 2 months reports EXPIRING. For example, 20
        // days before validUntil gives EXPIRING, while 90 days before gives VALID.
        if (System.currentTimeMillis() + 2 * LicenseInformation.MONTH_IN_MILLIS > validUntil) {
            return ValidationStatus.EXPIRING;
        }

        return ValidationStatus.VALID;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Returns the map this object holds, so changes made through it affect isValid, encode, equals
     * and hashCode.
     */
    public HashMap<Component, Long> getProfiles() {
        return components;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public String getIssuerAddress() {
        return issuerAddress;
    }

    public String getIssuerEmail() {
        return issuerEmail;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    /**
     * Partner and project are read from the holder by key, not from fields of this class.
     */
    public String getPartner() {
        return holder.getComponent(LicenseInfoHolder.PARTNER);
    }

    public String getProject() {
        return holder.getComponent(LicenseInfoHolder.PROJECT);
    }

    public List<String> getUpdateList() {
        return holder.getUpdateList();
    }

    public static String encodeUserHost(String user, InetAddress host) {
        // general info
        String userHost = user + "@" + host.getCanonicalHostName();

        // network info
        try {
            NetworkInterface ni = HardwareInformation.getNetworkInterface();
            Vector<String> ips = HardwareInformation.getIPs(ni);
            userHost += Arrays.toString(ips.toArray(new String[ips.size()]));
        } catch (SocketException e) {
            userHost += " : " + e.getMessage();
        }

        return userHost;
    }

    public long getId() {
        return licenseId;
    }

    public long getExpirationTimestamp() {
        return validUntil;
    }

    public boolean isValidForThisHardware() {
        return validForThisHardware;
    }

    public boolean isPreLicensed() {
        return isPreLicensed;
    }

    /**
     * An empty production flag counts as production; otherwise only the exact text "YES" does.
     */
    public boolean isProdEnvironment() {
        if (holder.getComponent(LicenseInfoHolder.PRODENV).equals("")) {
            return true;
        }

        return holder.getComponent(LicenseInfoHolder.PRODENV).equals("YES");
    }

    public String getCurrentHardwareKey() {
        return currentHardwareKey;
    }

    public String getHardwareKey() {
        return hardwareKey;
    }

    public String getCreationUserHost() {
        return creationUserHost;
    }

    public String getCreationDbUser() {
        return creationDbUser;
    }

    public String getCreationTime() {
        return creationTime;
    }

    @Override
    public int compareTo(LicenseInformation o) {
        // Orders by licenseId alone, so two licenses with the same ID but different content
        // compare as 0.
        long diff = this.getId() - o.getId();
        if (diff < 0) {
            return -1;
        } else if (diff > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int hashCode() {
        // Concatenates the same fields that equals checks into one string and hashes it;
        // components are appended in their declared order so that equal maps hash alike.
        StringBuffer sb = new StringBuffer();
        sb.append(licenseId);
        sb.append(hardwareKey);
        sb.append(creationDbUser);
        sb.append(creationUserHost);
        sb.append(creationTime);
        sb.append(validUntil);
        sb.append(issuerName);
        sb.append(issuerEmail);
        sb.append(issuerAddress);
        sb.append(customerName);
        sb.append(customerEmail);
        sb.append(customerAddress);
        sb.append(holder.getUpdateListAsString());
        sb.append(product.name());
        // Components in their declared order, so equal maps hash alike whatever their layout.
        Iterator<Component> i = new TreeMap<>(components).keySet().iterator();
        while (i.hasNext()) {
            Component p = i.next();
            sb.append(p.name());
            sb.append(components.get(p).longValue());
        }
        return sb.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails the instanceof test and returns false. The remaining checks
        // compare field by field and return at the first mismatch.
        if (!(obj instanceof LicenseInformation)) {
            return false;
        }

        LicenseInformation li = (LicenseInformation) obj;

        if (this.licenseId != li.licenseId) {
            return false;
        }

        if (!this.hardwareKey.equals(li.hardwareKey)) {
            return false;
        }

        if (!this.creationDbUser.equals(li.creationDbUser)) {
            return false;
        }

        if (!this.creationUserHost.equals(li.creationUserHost)) {
            return false;
        }

        if (!this.creationTime.equals(li.creationTime)) {
            return false;
        }

        if (this.validUntil != li.validUntil) {
            return false;
        }

        if (!this.issuerName.equals(li.issuerName)) {
            return false;
        }

        if (!this.issuerEmail.equals(li.issuerEmail)) {
            return false;
        }

        if (!this.issuerAddress.equals(li.issuerAddress)) {
            return false;
        }

        if (!this.customerName.equals(li.customerName)) {
            return false;
        }

        if (!this.customerEmail.equals(li.customerEmail)) {
            return false;
        }

        if (!this.customerAddress.equals(li.customerAddress)) {
            return false;
        }

        if (!this.holder.equals(li.holder.getUpdateList())) {
            return false;
        }

        if (this.product != li.product) {
            return false;
        }

        // Equal sizes plus a matching value for each key of this map means both maps hold the same
        // entries; a key missing from the other map returns null there, so equals fails.
        if (this.components.size() != li.components.size()) {
            return false;
        }
        Iterator<Component> i = components.keySet().iterator();
        while (i.hasNext()) {
            Component p = i.next();
            if (!this.components.get(p).equals(li.components.get(p))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Moves the given Calendar forward in place, by one month for a pre-license and one year
     * otherwise; Calendar clamps the day, so 31 January plus a month becomes the last day of
     * February.
     */
    public static void modifyValidationDate(Calendar c, boolean preLicensed) {
        c.add(preLicensed ? Calendar.MONTH : Calendar.YEAR, 1);
    }

    /**
     * Shows a hardware-key mismatch by default.
     */
    public String toHtmlString() {
        return toHtmlString(true);
    }

    /**
     * With validate false a single hardware-key row is always shown, even when
     * validForThisHardware is false.
     */
    public String toHtmlString(boolean validate) {
        Calendar c = Calendar.getInstance();
        DateFormat df = DateFormat.getDateTimeInstance();
        c.setTimeInMillis(validUntil);

        String string = "<p>";
        string += "<table>";
        string += "<tr>";
        string += "<td>ID:</td>";
        string += "<td>" + licenseId + "</td>";
        string += "</tr>";

        string += "<tr>";
        string += "<td>Creation Time:</td>";
        string += "<td>" + creationTime + "</td>";
        string += "</tr>";

        String host;
        String ip;

        // TODO: Is this really necessary
        try {
            // Host and IP come from the machine producing the HTML, not from the license; any
            // failure drops the row and the rest of the table is still built.
            host = InetAddress.getLocalHost().getHostName();
            ip = InetAddress.getLocalHost().getHostAddress();
            string += "<tr>";
            string += getLabel("Host:");
            string += getLabelData(host + " - " + ip);
            string += "</tr>";
        } catch (Exception e) {

        }

        if (validForThisHardware || !validate) {
            string += "<tr>";
            string += "<td>Hardware key:</td>";
            string += "<td>" + hardwareKey + "</td>";
            string += "</tr>";
        } else {
            string += "<tr>";
            string += "<td>Invalid Hardware key:</td>";
            string += "<td>" + hardwareKey + "</td>";
            string += "</tr>";
            string += "<tr>";
            string += "<td>Valid Hardware key:</td>";
            string += "<td>" + currentHardwareKey + "</td>";
            string += "</tr>";
        }

        string += "<tr>";
        string += "<td>Valid until:</td>";
        string += "<td>" + df.format(c.getTime()) + "</td>";
        string += "</tr>";

        string += "<tr>";
        string += "<td>Product:</td>";
        string += "<td>" + product.toString() + "</td>";
        string += "</tr>";
        // Empty rows separate the groups of rows in the table.
        string += "<tr>";
        string += "</tr>";

        string += "<tr>";
        string += "<td>Issuer:</td>";
        string += "<td>" + formatToHTMLString(issuerName) + "</td>";
        string += "</tr>";
        string += "<tr>";
        string += "<td>Issuer Address:</td>";
        string += "<td>" + formatToHTMLString(issuerAddress) + "</td>";
        string += "</tr>";
        string += "<tr>";
        string += "<td>Issuer E-Mail:</td>";
        // Email values are inserted as stored, without the umlaut replacement used for names and
        // addresses.
        string += "<td>" + issuerEmail + "</td>";
        string += "</tr>";
        string += "<tr>";
        string += "</tr>";

        string += "<tr>";
        string += "<td>Customer:</td>";
        string += "<td>" + formatToHTMLString(customerName) + "</td>";
        string += "</tr>";
        string += "<tr>";
        string += "<td>Customer Address:</td>";
        string += "<td>" + formatToHTMLString(customerAddress) + "</td>";
        string += "</tr>";
        string += "<tr>";
        string += "<td>Customer E-Mail:</td>";
        string += "<td>" + customerEmail + "</td>";
        string += "</tr>";

        string += "<tr>";
        string += "<td>Updates:</td>";
        string += "<td>";

        // Update entries are joined with "; ", with no separator after the last.
        for (int i = 0; i < holder.getUpdateList().size(); i++) {
            string += holder.getUpdateList().get(i);
            if (i < holder.getUpdateList().size() - 1) {
                string += "; ";
            }
        }
        string += "</td>";
        string += "</tr>";
        string += "<tr>";
        string += "</tr>";

        string += "<tr>";
        string += "<td>Valid for components:</td>";
        string += "<td>";

        int count = 0;
        for (Component comp : components.keySet()) {
            string += comp.name();
            count++;
            Long i = components.get(comp);
            if (i < Long.MAX_VALUE) {
                string += " (" + i + ")";
            }
            if (count < components.size()) {
                string += ", ";
            }
        }
        string += "</td>";
        string += "</tr>";

        string += "<tr>";
        string += "</tr>";
        string += "<tr>";
        string += "<td>Creation User:</td>";
        string += "<td>" + creationUserHost + "</td>";
        string += "</tr>";

        string += "<tr>";
        string += "<td>Creation Time:</td>";
        string += "<td>" + creationTime + "</td>";
        string += "</tr>";
        string += "</table>";

        string += "</p>";
        return string;
    }

    /**
     * Renders the same content as toHtmlString through the label and data cell helpers, with no
     * validate switch, so a key mismatch always shows both keys.
     */
    public String toGWTHtmlString() {
        Calendar c = Calendar.getInstance();
        DateFormat df = DateFormat.getDateTimeInstance();
        c.setTimeInMillis(validUntil);

        String string = "<table>";

        string += "<tr>";
        string += getLabel("ID:");
        string += getLabelData(licenseId + "");
        string += "</tr>";

        string += "<tr>";
        string += getLabel("Creation Time:");
        string += getLabelData(creationTime);
        string += "</tr>";

        String host;
        String ip;

        // TODO: is this really needed
        try {
            host = InetAddress.getLocalHost().getHostName();
            ip = InetAddress.getLocalHost().getHostAddress();
            string += "<tr>";
            string += getLabel("Host:");
            string += getLabelData(host + " - " + ip);
            string += "</tr>";
        } catch (Exception e) {

        }

        if (validForThisHardware) {
            string += "<tr>";
            string += getLabel("Hardware key:");
            string += getLabelData(hardwareKey);
            string += "</tr>";
        } else {
            string += "<tr>";
            string += getLabel("Invalid Hardware key:");
            string += getLabelData(hardwareKey);
            string += "</tr>";
            string += "<tr>";
            string += getLabel("Valid Hardware key:");
            string += getLabelData(currentHardwareKey);
            string += "</tr>";
        }

        string += "<tr>";
        string += getLabel("Valid until:");
        string += getLabelData(df.format(c.getTime()));
        string += "</tr>";

        string += "<tr>";
        string += getLabel("Product:");
        string += getLabelData(product.toString());
        string += "</tr>";
        string += "<tr>";
        string += "</tr>";

        string += "<tr>";
        string += getLabel("Issuer:");
        string += getLabelData(formatToHTMLString(issuerName));
        string += "</tr>";
        string += "<tr>";
        string += getLabel("Issuer Address:");
        string += getLabelData(formatToHTMLString(issuerAddress));
        string += "</tr>";
        string += "<tr>";
        string += getLabel("Issuer E-Mail:");
        string += getLabelData(issuerEmail);
        string += "</tr>";
        string += "<tr>";
        string += "</tr>";

        string += "<tr>";
        string += getLabel("Customer:");
        string += getLabelData(formatToHTMLString(customerName));
        string += "</tr>";
        string += "<tr>";
        string += getLabel("Customer Address:");
        string += getLabelData(formatToHTMLString(customerAddress));
        string += "</tr>";
        string += "<tr>";
        string += getLabel("Customer E-Mail:");
        string += getLabelData(customerEmail);
        string += "</tr>";

        string += "<tr>";
        string += getLabel("Updates:");
        // Unlike toHtmlString, this view prints the holder's text form instead of joining its
        // update list.
        string += getLabelData(formatToHTMLString(holder.toString()));
        string += "</tr>";
        string += "<tr>";
        string += "</tr>";

        string += "<tr>";
        string += getLabel("Valid for components:");
        int count = 0;
        String profiles = "";
        for (Component comp : components.keySet()) {
            profiles += comp.name();
            count++;
            Long i = components.get(comp);
            if (i < Long.MAX_VALUE) {
                profiles += " (" + i + ")";
            }
            if (count < components.size()) {
                profiles += ", ";
            }
        }
        string += getLabelData(profiles);
        string += "</tr>";
        string += "<tr>";
        string += "</tr>";

        string += "<tr>";
        string += getLabel("Creation User:");
        string += getLabelData(creationUserHost);
        string += "</tr>";
        string += "<tr>";
        string += getLabel("Creation Time:");
        string += getLabelData(creationTime);
        string += "</tr>";

        string += "</table>";
        return string;
    }

    /**
     * Replaces each lowercase and uppercase umlaut and the sharp s with a hexadecimal character
     * reference; the patterns are single literal characters, so replaceAll's regex handling
     * changes nothing else.
     */
    private String formatToHTMLString(String s) {
        return s.replaceAll("\u00e4", "&#x00E4;").replaceAll("\u00c4", "&#x00C4;").replaceAll("\u00f6", "&#x00F6;")
                .replaceAll("\u00d6", "&#x00D6;").replaceAll("\u00fc", "&#x00FC;").replaceAll("\u00dc", "&#x00DC;")
                .replaceAll("\u00df", "&#x00df;");
    }

    /**
     * Builds a flat map of display strings: ValidUntil uses Date.toString form, and a null product
     * becomes the text "null". The customer email key starts with a lowercase letter, unlike the
     * other keys, so callers must use it exactly as written.
     */
    public HashMap<String, String> toProperties() {
        HashMap<String, String> props = new HashMap<String, String>();

        props.put("ID", "" + licenseId);

        props.put("CreationTime", creationTime);

        props.put("LicenseHardwareKey", hardwareKey);

        props.put("ValidUntil", "" + new Date(validUntil));

        props.put("Product", "" + product);

        props.put("Issuer", issuerName);

        props.put("IssuerAddress", issuerAddress);

        props.put("IssuerEmail", issuerEmail);

        props.put("CustomerName", customerName);

        props.put("CustomerAddress", customerAddress);
        props.put("customerEmail", customerEmail);

        props.put("Updates", holder.toString());

        // Components are joined as in toString, with values equal to Long.MAX_VALUE printed
        // without a number.
        int count = 0;
        String profiles = "";
        for (Component comp : components.keySet()) {
            profiles += comp.name();
            count++;
            Long i = components.get(comp);
            if (i < Long.MAX_VALUE) {
                profiles += " (" + i + ")";
            }
            if (count < components.size()) {
                profiles += ", ";
            }
        }
        props.put("ValidComponents", profiles);

        props.put("CreationUser", creationUserHost);

        props.put("CreationTime", creationTime);

        return props;
    }

    /**
     * Label cell with a fixed height and width and a bold CSS class; the value is inserted without
     * escaping.
     */
    private String getLabel(String label) {
        return "<td height=\"20\" width=\"300\"> <div class=\"label_normal_bold\">" + label + "</div> </td>";
    }

    /**
     * Data cell paired with getLabel; callers pass text already formatted with formatToHTMLString
     * where needed.
     */
    private String getLabelData(String value) {
        return "<td><div class=\"label_normal\">" + value + "</div></td>";
    }
}
