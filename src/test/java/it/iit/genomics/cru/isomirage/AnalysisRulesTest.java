/*
 * Checks rules of the analysis without the window. Isoform names are split by how many
 * underscore-separated parts they have. The RMA and RPKM summaries group rows of a linked file
 * under keys built from the miRNA name, the group and the kind of extension. Unreadable map files
 * and unwritable summary files surface as IOException.
 */
package it.iit.genomics.cru.isomirage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnalysisRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the parser's fields in a fixed order (name, extension, group, sequence, templated)
	 * so one array comparison covers them all.
	 */
	private String[] fields(String name) {
		IsoformNameParser p = new IsoformNameParser(name);
		return new String[] { p.getMirnaname(), p.getExtension(), p.getGroup(), p.getSequence(), p.getTemplated() };
	}

	@Test
	public void nameFormsByPartCount() {
		// Five parts give an extension. Four parts put the third part in the group, and three
		// parts give the group "unknown"; both leave the extension empty.
		assertArrayEquals(new String[] { "mir1", "AA", "ext", "ACGTAA", "nt" }, fields("mir1_AA_ext_ACGTAA_nt"));
		assertArrayEquals(new String[] { "mir1", "", "miRNA", "ACGT", "t" }, fields("mir1_miRNA_ACGT_t"));
		assertArrayEquals(new String[] { "mir1", "", "trim", "ACG", "t" }, fields("mir1_trim_ACG_t"));
		assertArrayEquals(new String[] { "mir1", "", "unknown", "ACGT", "t" }, fields("mir1_ACGT_t"));
	}

	@Test(expected = RuntimeException.class)
	public void otherPartCountIsRejected() {
		new IsoformNameParser("mir1_ACGT");
	}

	/**
	 * Copies column 0 into a sorted map, so the comparison does not depend on hashtable order.
	 */
	private TreeMap<String, Double> firstColumn(Hashtable<String, double[]> summary) {
		TreeMap<String, Double> result = new TreeMap<String, Double>();
		for (String key : summary.keySet()) {
			result.put(key, summary.get(key)[0]);
		}
		return result;
	}

	@Test
	public void summaryKeysByExtensionFormAndTemplated() throws Exception {
		File linked = tmp.newFile("s.map_linked.txt");
		FileWriter fw = new FileWriter(linked);
		// A header line comes first. The values are powers of two, so each sum shows which rows it
		// holds: the four nt rows add to 1+2+4+8=15.
		fw.write("\ts\r\nm_C_ext_X1_nt\t1\r\nm_GG_ext_X2_nt\t2\r\nm_TTT_ext_X3_nt\t4\r\nm_AAAA_ext_X4_nt\t8\r\nm_AC_ext_X5_t\t16\r\n");
		fw.close();
		TreeMap<String, Double> expected = new TreeMap<String, Double>();
		// The expected keys show that C, GG and TTT map to C-, G- and U-forms and AAAA to mixed.
		expected.put("m_ext_C-form", 1.0);
		expected.put("m_ext_G-form", 2.0);
		expected.put("m_ext_U-form", 4.0);
		expected.put("m_ext_mixed", 8.0);
		expected.put("m_ext_nt", 15.0);
		expected.put("m_ext_t", 16.0);
		// after its constructor the RMA summary holds the raw sums
		assertEquals(expected, firstColumn(new RMASummary(linked.getPath()).summarydata));
		// Only the RPKM keys are compared; their values come from another normalisation.
		assertEquals(expected.keySet(), firstColumn(new RPKMSummary(linked.getPath()).summarydata).keySet());
	}

	@Test(expected = IOException.class)
	public void unwritableSummaryFileIsReported() throws Exception {
		File linked = tmp.newFile("u.map_linked.txt");
		FileWriter fw = new FileWriter(linked);
		fw.write("\tu\r\nm_C_ext_X1_nt\t1\r\n");
		fw.close();
		// a folder in the summary file's place makes it unwritable
		tmp.newFolder("u.map_linked.txt_RPKM_summary.txt");
		new RPKMSummary(linked.getPath());
	}

	@Test(expected = IOException.class)
	public void unreadableMapFileIsReported() throws Exception {
		File genome = tmp.newFile("g.txt");
		// The genome file is empty and the map file does not exist, so doInBackground is expected
		// to throw.
		new CountIsoforms(genome.getPath(), new File(tmp.getRoot(), "missing.map").getPath()).doInBackground();
	}
}
