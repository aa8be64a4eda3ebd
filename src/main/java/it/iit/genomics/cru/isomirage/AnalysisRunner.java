/*
 * Runs the whole analysis on a worker thread and reports progress in the window's text area. Each
 * map file is counted against the chosen isoform table, and the run stops with a dialog at the
 * first sequence the table lacks. The per-file counts are then joined into one linked table, the
 * RMA and RPKM summaries are built from it, and six result files are loaded into the window's
 * tables. Every output name comes from the first map file, so the list must hold at least one
 * entry.
 */
package it.iit.genomics.cru.isomirage;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class AnalysisRunner extends SwingWorker {
	Isomirage gui;
	
	public AnalysisRunner(Isomirage g) {
		super();
		gui = g;
	}

	/** 
    * Main task. Executed in background thread. 
    */
   @Override
   protected Object doInBackground() throws Exception{
	   ArrayList<String> mapfiles = gui.getMapfiles();
	   String genome = gui.getGenome();                                                                   
       // The bar gets one step per map file plus three later steps. With two files the maximum is
       // 5, and the value runs 1, 2 in the loop, then 3, 4 and 5 after the summaries and first two
       // table loads. It is then reset to 0.
       gui.initProgressBar(0, mapfiles.size() + 3);                         
       JTextArea progressreport = gui.getjTextArea3();
		progressreport.setText("Started analysis...\r\n");
	    JDialog dialog = gui.getjDialog1();
		JTextPane                       jTextPane1;
		JTable                          jTable1;
		JTable                          jTable2;
		JTable                          jTable3;
		JTable                          jTable4;
		JTable                          jTable5;
		JTable                          jTable6;
	       
       jTextPane1 = gui.getjTextPane1();
	   jTable1 = gui.getjTable1();
	   jTable2 = gui.getjTable2();
	   jTable3 = gui.getjTable3();
	   jTable4 = gui.getjTable4();
	   jTable5 = gui.getjTable5();
	   jTable6 = gui.getjTable6();
	   
	   int progress = 0;
	   for (String s : mapfiles) {
		   progressreport.append("analyzing : " + s + "...");
		   progress++;
           gui.setProgressBarValue(progress);
		   // The genome path is the isoform table the counter reads. Each map file gets its own
		   // counter and its own _isoforms.txt output.
		   CountIsoforms ci = new CountIsoforms(genome, s);
		   // Runs the counter synchronously on this worker thread rather than scheduling it,
		   // so the count file exists before the next step reads it; an exception stops the run.
		   String msg = (String)ci.doInBackground();
		   // A non-empty message means counting stopped at an unknown sequence before any count
		   // file was written for this map, so the run ends without building tables.
		   if (msg.length() > 0) {
			   dialog.setTitle("Incompatible genome");
			   dialog.toFront();
			   jTextPane1.setText("The following sequence wasn't found in the genome you chose:\r\n" + msg);
			   dialog.setPreferredSize(new Dimension(200, 100));
               dialog.setVisible(true);
               System.out.println("incompatible genome");
               return null;
		   }
		   progressreport.append("done\r\n");
	   }
	   progressreport.append("creating raw data table...");
	   // Joining needs every _isoforms.txt from the loop. It writes the first map's name plus
	   // _linked.txt, which both summaries below read.
	   CountIsoforms.parse(mapfiles);
	   progressreport.append("done\r\n");
	   progressreport.append("creating RMA summary data table...");
	   new RMASummary(mapfiles.get(0) + "_linked.txt");
	   progressreport.append("done\r\n");
	   progressreport.append("creating RPKM summary data table...");
	   new RPKMSummary(mapfiles.get(0) + "_linked.txt");
	   progressreport.append("done\r\n");
	   progress++;
       gui.setProgressBarValue(progress);
	   progressreport.append("loading raw data table...");
	   // The loads below read files named from the linked file with the _raw_data, _RMA, _RPKM and
	   // three _summary suffixes.
	   setDataTable(mapfiles.get(0) + "_linked.txt_raw_data.txt", jTable1);
	   progressreport.append("done\r\n");
	   progress++;
       gui.setProgressBarValue(progress);
	   progressreport.append("loading RMA normalized data table...");
	   setDataTable(mapfiles.get(0) + "_linked.txt_RMA.txt", jTable2);
	   progressreport.append("done\r\n");
	   progress++;
       gui.setProgressBarValue(progress);
	   progressreport.append("loading RPKM normalized data table...");
	   setDataTable(mapfiles.get(0) + "_linked.txt_RPKM.txt", jTable3);
	   progressreport.append("done\r\n");
	   progressreport.append("loading raw summary data table...");
	   setDataTable(mapfiles.get(0) + "_linked.txt_raw_summary.txt", jTable5);
	   progressreport.append("done\r\n");
	   progressreport.append("loading RMA summary data table...");
	   setDataTable(mapfiles.get(0) + "_linked.txt_RMA_summary.txt", jTable6);
	   progressreport.append("done\r\n");
	   progressreport.append("loading RPKM summary data table...");
	   // The RPKM summary goes to jTable4, while the raw and RMA summaries go to jTable5 and
	   // jTable6, so table numbers do not follow load order.
	   setDataTable(mapfiles.get(0) + "_linked.txt_RPKM_summary.txt", jTable4);
	   progressreport.append("done\r\n");
       gui.setProgressBarValue(0);
	   progressreport.append("\r\n");
	   progressreport.append("raw data file: " + mapfiles.get(0) + "_linked.txt_raw_data.txt\r\n");
	   progressreport.append("RMA normalized data file: " + mapfiles.get(0) + "_linked.txt_RMA.txt\r\n");
	   progressreport.append("RPKM normalized data file: " + mapfiles.get(0) + "_linked.txt_RPKM.txt\r\n");
	   progressreport.append("raw summary file: " + mapfiles.get(0) + "_linked.txt_raw_summary.txt\r\n");
	   progressreport.append("RMA summary file: " + mapfiles.get(0) + "_linked.txt_RMA_summary.txt\r\n");
	   progressreport.append("RPKM summary file: " + mapfiles.get(0) + "_linked.txt_RPKM_summary.txt\r\n");
	   progressreport.append("Analysis complete.");
	   return null;
   }

   public void setGui(Isomirage gui) {
	   this.gui = gui;
   }
   
   /**
    * Reads lines until end of file or the first blank line. On a read error the trace is printed
    * and the lines read so far, possibly none, are returned.
    */
   private ArrayList <String> readTable (String filename) {
	   ArrayList <String> result = new ArrayList <String> ();
	   try (FileReader fr = new FileReader(filename);
			   BufferedReader br = new BufferedReader(fr)) {
		   String line = "";
		   while ((line = br.readLine()) != null && line.trim().length() > 0) {
			   result.add(line);
		   }
		   
	   } catch (IOException ioe) {
		   ioe.printStackTrace();
	   }
	   return result;
   }

   /**
    * Row 0 of the parsed file gives the column identifiers and also stays as the first data row,
    * so the header shows as a table row too.
    */
   public void setDataTable(String file, JTable table) {
	   String[][] data = parseTable(readTable(file));
	   
	   TableModel tm = new DefaultTableModel(
        		data, 
	 			data[0]);
	   for (int i = 0; i < data.length; i++) {
		   for (int j = 0; j < data[0].length; j++) {
			   tm.setValueAt(data[i][j], i, j);
		   }
	   }
	   // The filled model is handed to the table on the event thread.
	   SwingUtilities.invokeLater(() -> table.setModel(tm));
   }

  /**
   * At most 300000 lines are kept. Each row is split on tabs, so rows keep their own widths and
   * replace the one-element arrays allocated first.
   */
  private String[][] parseTable(ArrayList<String> table) {
       String[][] result = new String[Math.min(300000, table.size())][1];
       for (int i = 0; i < result.length; i++) {
           result[i] = table.get(i).split("\t");
       }
       return result;
   }
}
