/*
 * Swing main window for the isoform analysis. Two file choosers fill the genome and mapfiles
 * fields, and each Run click builds an AnalysisRunner on this frame and calls its execute method.
 * The public getters hand out the tables, log area, dialog and text pane. The two progress-bar
 * setters post their changes with SwingUtilities.invokeLater, so the event thread applies them in
 * the order they were called.
 */
package it.iit.genomics.cru.isomirage;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * The main window: the user chooses a genome file and map files, runs the analysis and reads its
 * report and six result tables.
 */
public class Isomirage extends JFrame {
	/**
	 * Holds the chosen genome path, and keeps its initial value until the user approves the genome
	 * chooser.
	 */
	String genome = "";
	ArrayList<String> mapfiles = new ArrayList<String>();

	private JButton jButton1 = new JButton("Genome file...");
	private JButton jButton2 = new JButton("Map files...");
	private JButton jButton3 = new JButton("Run");
	private JFileChooser jFileChooser1 = new JFileChooser();
	private JFileChooser jFileChooser2 = new JFileChooser();
	private JProgressBar jProgressBar1 = new JProgressBar();
	private JTextArea jTextArea3 = new JTextArea(8, 60);
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JTable jTable1 = new JTable();
	private JTable jTable2 = new JTable();
	private JTable jTable3 = new JTable();
	private JTable jTable4 = new JTable();
	private JTable jTable5 = new JTable();
	private JTable jTable6 = new JTable();
	private JDialog jDialog1 = new JDialog(this);
	private JTextPane jTextPane1 = new JTextPane();

	public Isomirage() {
		super("Isoform analysis");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// Allows more than one pick, so getSelectedFiles below returns every chosen map file.
		jFileChooser2.setMultiSelectionEnabled(true);
		jButton1.addActionListener(e -> {
			// On cancel or error the previous genome path is kept and nothing is logged.
			if (jFileChooser1.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				genome = jFileChooser1.getSelectedFile().getAbsolutePath();
				jTextArea3.append("genome: " + genome + "\r\n");
			}
		});
		jButton2.addActionListener(e -> {
			if (jFileChooser2.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				// Builds a new list, so each approved selection replaces the earlier one instead
				// of adding to it; a list taken earlier through getMapfiles keeps the old paths.
				mapfiles = new ArrayList<String>();
				for (File f : jFileChooser2.getSelectedFiles()) {
					mapfiles.add(f.getAbsolutePath());
					jTextArea3.append("map file: " + f.getAbsolutePath() + "\r\n");
				}
			}
		});
		// Each click makes a new runner on this window.
		jButton3.addActionListener(e -> new AnalysisRunner(this).execute());

		JPanel jPanel1 = new JPanel();
		jPanel1.add(jButton1);
		jPanel1.add(jButton2);
		jPanel1.add(jButton3);
		jPanel1.add(jProgressBar1);
		jTabbedPane1.addTab("Raw data", new JScrollPane(jTable1));
		jTabbedPane1.addTab("RMA normalized", new JScrollPane(jTable2));
		jTabbedPane1.addTab("RPKM normalized", new JScrollPane(jTable3));
		jTabbedPane1.addTab("RPKM summary", new JScrollPane(jTable4));
		jTabbedPane1.addTab("Raw summary", new JScrollPane(jTable5));
		jTabbedPane1.addTab("RMA summary", new JScrollPane(jTable6));
		jTextArea3.setEditable(false);
		getContentPane().add(jPanel1, BorderLayout.NORTH);
		getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
		getContentPane().add(new JScrollPane(jTextArea3), BorderLayout.SOUTH);
		// pack sizes the frame from the components added above, so it has to come after all of
		// them.
		pack();

		jTextPane1.setEditable(false);
		jDialog1.getContentPane().add(new JScrollPane(jTextPane1));
		jDialog1.setSize(450, 150);
		// Placing the dialog relative to the frame relies on the frame having been packed first.
		jDialog1.setLocationRelativeTo(this);
	}

	public static void main(String[] args) {
		// Builds and shows the window on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(() -> new Isomirage().setVisible(true));
	}

	public String getGenome() {
		return genome;
	}

	public ArrayList<String> getMapfiles() {
		// Returns the list itself, not a copy.
		return mapfiles;
	}

	public void initProgressBar(int min, int max) {
		// Minimum and maximum are set together in one event-thread task, which lets this method be
		// called from a thread other than the event thread.
		SwingUtilities.invokeLater(() -> {
			jProgressBar1.setMinimum(min);
			jProgressBar1.setMaximum(max);
		});
	}

	public void setProgressBarValue(int value) {
		SwingUtilities.invokeLater(() -> jProgressBar1.setValue(value));
	}

	public JTextArea getjTextArea3() {
		return jTextArea3;
	}

	public JTable getjTable1() {
		return jTable1;
	}

	public JTable getjTable2() {
		return jTable2;
	}

	public JTable getjTable3() {
		return jTable3;
	}

	public JTable getjTable4() {
		return jTable4;
	}

	public JTable getjTable5() {
		return jTable5;
	}

	public JTable getjTable6() {
		return jTable6;
	}

	public JDialog getjDialog1() {
		return jDialog1;
	}

	public JTextPane getjTextPane1() {
		return jTextPane1;
	}
}
