package it.iit.genomics.cru.isomirage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnalysisRunnerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws IOException {
		File f = tmp.newFile(name);
		FileWriter fw = new FileWriter(f);
		fw.write(text);
		fw.close();
		return f;
	}

	/** A map file in bowtie's default layout, one line per read sequence. */
	private File map(String name, String... reads) throws IOException {
		String text = "";
		for (String r : reads) {
			// The read sequence sits in the fifth tab-separated column, which is the one the
			// counts come from.
			text += "read\t+\tchr1\t0\t" + r + "\tIIIII\t0\n";
		}
		return write(name, text);
	}

	/** Runs the analysis on the window as the choosers and the Run button set it up. */
	private Isomirage run(File... mapfiles) throws Exception {
		Isomirage gui = new Isomirage();
		// Genome lines are the isoform name, a tab, then its sequence.
		gui.genome = write("genome.txt", "mir1_A_ext_ACGTA_nt\tACGTA\nmir1_miRNA_ACGT_t\tACGT\nmir2_C_ext_GGGC_nt\tGGGC\n").getAbsolutePath();
		for (File f : mapfiles) {
			gui.mapfiles.add(f.getAbsolutePath());
		}
		AnalysisRunner runner = new AnalysisRunner(gui);
		runner.execute();
		// Waits for the background work and rethrows its failure, so a failed run fails the test.
		runner.get();
		// the tables are set on the event thread
		SwingUtilities.invokeAndWait(() -> {});
		return gui;
	}

	private String cell(JTable table, String id, int column) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (id.equals(table.getValueAt(i, 0))) {
				return (String) table.getValueAt(i, column);
			}
		}
		// When no row matches, assertEquals fails by comparing against null.
		return null;
	}

	@Test
	public void runFillsTablesWithNormalisedValues() throws Exception {
		// counts a: ACGTA 1, ACGT 3, GGGC 2; b: ACGTA 4, ACGT 2, GGGC 6
		File a = map("a.map", "ACGTA", "ACGT", "ACGT", "ACGT", "GGGC", "GGGC");
		File b = map("b.map", "ACGTA", "ACGTA", "ACGTA", "ACGTA", "ACGT", "ACGT", "GGGC", "GGGC", "GGGC", "GGGC", "GGGC", "GGGC");
		Isomirage gui = run(a, b);
		// rank means 1.5, 3, 4.5: ACGT is the largest in a and the smallest in b
		assertEquals("4.5", cell(gui.getjTable2(), "mir1_miRNA_ACGT_t", 1));
		assertEquals("1.5", cell(gui.getjTable2(), "mir1_miRNA_ACGT_t", 2));
		// Column 2 is sample b: 4 A-form reads out of 12 give 4/12 × 1,000,000 ≈ 333333.33.
		assertEquals(4.0 / 12 * 1000000, Double.parseDouble(cell(gui.getjTable4(), "mir1_ext_A-form", 2)), 1e-6);
		assertTrue(new File(a + "_linked.txt_RMA_summary.txt").exists());
		assertTrue(gui.getjTextArea3().getText().endsWith("Analysis complete."));
		gui.dispose();
	}

	@Test
	public void foreignSequenceShowsIncompatibleGenomeDialog() throws Exception {
		File c = map("c.map", "ACGTA", "TTTTTT");
		Isomirage gui = run(c);
		assertEquals("Incompatible genome", gui.getjDialog1().getTitle());
		assertTrue(gui.getjTextPane1().getText().contains("TTTTTT not found in genome."));
		// A sequence missing from the genome stops the run before the linked file is written.
		assertFalse(new File(c + "_linked.txt").exists());
		gui.dispose();
	}
}
