/*
 * Writes licence files to a temporary folder, parses each with LicenceReader and adds them to a
 * started PLicenceServiceImpl. It then checks which licence ids getFeatureLicences returns for a
 * feature name. Features are listed on one comma-separated line per licence.
 */
package com.nokia.em.poseidon.services.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The licence service's lookup of the licences of a feature.
 */
public class PLicenceServiceImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final PLicenceServiceImpl service = new PLicenceServiceImpl();

    /**
     * Each line ends with a newline, and the writer is closed before reading so the text is on
     * disk.
     */
    private Licence read(String name, String... lines) throws Exception {
        File file = new File(folder.getRoot(), name);
        FileWriter out = new FileWriter(file);
        for (String line : lines)
            out.write(line + "\n");
        out.close();
        return LicenceReader.read(file);
    }

    @Before
    public void setUp() {
        service.start();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static List<String> ids(Iterable<Licence> licences) {
        List<String> ids = new ArrayList<String>();
        for (Licence licence : licences)
            ids.add(licence.getId());
        return ids;
    }

    @Test
    public void featureLicences() throws Exception {
        Licence a = read("a.lic", "id=A", "mediator=local", "features=radio, transport");
        Licence b = read("b.lic", "id=B", "mediator=local", "features=transport");
        service.addLicences(Arrays.asList(a, b));

        assertEquals(Arrays.asList("A"), ids(service.getFeatureLicences("radio")));
        // Both licences list transport, and the ids come back in the order the licences were
        // added.
        assertEquals(Arrays.asList("A", "B"), ids(service.getFeatureLicences("transport")));
        // radi is a prefix of radio yet matches nothing, so names are matched whole.
        assertTrue(service.getFeatureLicences("radi").isEmpty());
    }
}
