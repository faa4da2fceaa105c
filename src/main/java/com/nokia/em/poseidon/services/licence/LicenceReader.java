package com.nokia.em.poseidon.services.licence;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Reads a licence file: a java.util.Properties text file (ISO 8859-1, with
 * escapes) with these keys; only <code>id</code> is required.
 * <pre>
 * id           licence id
 * name         licence name (default: the id)
 * mediator     id of the mediator that handles the licence
 * target       id of the device the licence is for
 * type, version, issuer, product, description, signature
 * status       ACTIVE, INACTIVE or EXPIRED (default: none)
 * usageLimit   a number; negative or absent means unlimited
 * start, validity, expiration   dates as yyyy-MM-dd
 * restrictions, features, featureIds, ccIds   comma-separated lists
 *              (ccIds default: the licence id)
 * </pre>
 */
public class LicenceReader {

    /**
     * The class has only static methods and is not to be instantiated.
     */
    private LicenceReader() {
    }

    /**
     * @param file the licence file
     * @return the licence read
     * @throws Exception if the file cannot be read or a value is malformed
     */
    public static Licence read(File file) throws Exception {
        Properties p = new Properties();
        InputStream in = new FileInputStream(file);
        // The file is closed even when loading fails.
        try {
            p.load(in);
        } finally {
            in.close();
        }
        String id = p.getProperty("id");
        // A blank id fails the read before any other key is looked at.
        if (id == null || id.trim().length() == 0)
            throw new IOException("no licence id in " + file);
        Licence licence = new Licence();
        licence.setId(id.trim());
        // The default is the trimmed id; a name that is given is not trimmed.
        licence.name = p.getProperty("name", licence.getId());
        licence.mediatorId = p.getProperty("mediator");
        licence.setTargetId(p.getProperty("target"));
        licence.setLicenceType(p.getProperty("type"));
        licence.setVersion(p.getProperty("version"));
        licence.setIssuer(p.getProperty("issuer"));
        licence.setProductName(p.getProperty("product"));
        licence.setDescription(p.getProperty("description"));
        licence.setSignature(p.getProperty("signature"));
        licence.setSourceFile(file);
        String status = p.getProperty("status");
        if (status != null)
            licence.setStatus(Licence.LicenceStatus.valueOf(status.trim().toUpperCase()));
        String limit = p.getProperty("usageLimit");
        if (limit != null)
            licence.setUsageLimit(Long.parseLong(limit.trim()));
        licence.setStartDate(date(p.getProperty("start")));
        licence.setValidityDate(date(p.getProperty("validity")));
        licence.setExpirationDate(date(p.getProperty("expiration")));
        licence.setRestrictions(list(p.getProperty("restrictions")));
        licence.features = list(p.getProperty("features"));
        licence.featureIds = list(p.getProperty("featureIds"));
        Map<String, String> cc = new HashMap<String, String>();
        // Without a ccIds key the licence id is the only CC id. A ccIds key with an empty value
        // leaves none, and duplicate ids collapse into one key.
        for (String ccId : list(p.getProperty("ccIds", licence.getId())))
            cc.put(ccId, null);
        licence.setCcParameters(cc);
        return licence;
    }

    private static Calendar date(String text) throws ParseException {
        if (text == null)
            return null;
        // A new format is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing: an out-of-range day such as the 30th of February throws ParseException
        // instead of rolling over. Trailing text after the day is ignored by DateFormat.parse.
        format.setLenient(false);
        // The day is taken at midnight in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(text.trim()));
        return calendar;
    }

    private static List<String> list(String text) {
        List<String> items = new ArrayList<String>();
        if (text != null) {
            // Example: " a, ,b," gives [a, b]. Blank items are dropped and duplicates are kept.
            for (String item : text.split(",")) {
                if (item.trim().length() > 0)
                    items.add(item.trim());
            }
        }
        return items;
    }
}
